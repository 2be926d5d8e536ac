/*
 * Contract for rewriting a raw user query string before a reader sends it to Sphinx.
 */
package ru.cg.fias.search.core.server.component.converter;

public interface Converter {

	String convert(String str);
}
