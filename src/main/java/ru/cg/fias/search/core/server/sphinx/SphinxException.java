/*
 * Checked exception for Sphinx failures, with or without a message.
 */
package ru.cg.fias.search.core.server.sphinx;

public class SphinxException extends Exception {
	
	public SphinxException() {
		super();
	}
	
	public SphinxException(final String message) {
		super(message);
	}
}
