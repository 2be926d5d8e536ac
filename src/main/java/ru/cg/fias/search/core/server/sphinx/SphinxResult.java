/*
 * SphinxClient.answer fills this field by field; until then all three arrays are null.
 */
package ru.cg.fias.search.core.server.sphinx;

/**
 * The answer to one query: the attribute schema and the matches, whose values follow its order.
 */
public class SphinxResult {

	public String[] attrNames;
	public int[] attrTypes;
	public SphinxMatch[] matches;
}
