/*
 * Holds one search hit: its document id, its weight, and a list of attribute values, which starts
 * empty.
 */
package ru.cg.fias.search.core.server.sphinx;

import java.util.ArrayList;

public class SphinxMatch {

	public long docId;
	public int weight;
	public ArrayList attrValues;

	public SphinxMatch (final long doc, final int weight) {
		this.docId = doc;
		this.weight = weight;
		this.attrValues = new ArrayList ();
	}
}
