/*
 * Like BaseConverter, but each trimmed comma part becomes "(part)" with no prefix wildcard, and
 * parts are joined by "&"; e.g. "a, b" gives (a)&(b).
 */
package ru.cg.fias.search.core.server.component.converter;

public class EqualsConverter extends BaseConverter {

	@Override
	public String convert(String str) {
		String[] array = str.split(",");
		StringBuffer buffer = new StringBuffer();
		for(String s : array) {
			s = s.trim();
			if(!s.isEmpty()) {
				buffer.append("(").append(s).append(")&");
			}
		}
		
		return buffer.length() == 0 ? "" : buffer.substring(0, buffer.length()-1);
	}

}
