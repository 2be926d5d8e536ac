/*
 * Rewrites a comma-separated query into a Sphinx expression where each non-blank part matches
 * exactly or as a prefix, with all parts joined by AND.
 */
package ru.cg.fias.search.core.server.component.converter;

public class BaseConverter implements Converter{
	
	
	@Override
	public String convert(String str) {
		String[] array = str.split(",");
		StringBuffer buffer = new StringBuffer();
		for(String s : array) {
			s = s.trim();
			if(!s.isEmpty()) {
				buffer.append("(").append(s).append("|").append(s).append("*)&");
			}
		}
		
		// Drops the trailing "&"; e.g. "moscow, lenina" becomes (moscow|moscow*)&(lenina|lenina*),
		// and blank input gives "".
		return buffer.length() == 0 ? "" : buffer.substring(0, buffer.length()-1);
	}
}
