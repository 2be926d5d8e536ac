/*
 * Supplies the host and port used to connect to Sphinx.
 */
package ru.cg.fias.search.core.server.datasource;

public interface SphinxDataSource {

    String getHost();

    Integer getPort();
}
