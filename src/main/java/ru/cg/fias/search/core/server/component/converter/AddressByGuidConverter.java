/*
 * Turns a GUID into search terms by replacing its hyphens with spaces, then applies the inherited
 * comma-split conversion.
 */
package ru.cg.fias.search.core.server.component.converter;

public class AddressByGuidConverter extends AddressConverter{

	@Override
	public String convert(String str) {
		return super.convert(str.replace("-", " "));
	}
}
