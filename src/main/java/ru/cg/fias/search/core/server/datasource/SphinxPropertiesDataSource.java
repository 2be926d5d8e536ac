/*
 * Readers get host and port from this through SphinxDataSource; the no-argument constructor reads
 * them once at construction, and neither value changes afterwards.
 */
package ru.cg.fias.search.core.server.datasource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import ru.cg.fias.search.core.server.sphinx.SphinxException;

/**
 * Host and port given directly, or read from "host" and "port" of sphinx.properties on the
 * classpath.
 */
public class SphinxPropertiesDataSource implements SphinxDataSource {

    private String host;
    private Integer port;

    public SphinxPropertiesDataSource() throws SphinxException {
        Properties properties = new Properties();
        // Try-with-resources closes the stream whether or not loading succeeds.
        try (InputStream in = SphinxPropertiesDataSource.class.getResourceAsStream("/sphinx.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // Only the message is carried over; the IOException itself is dropped.
            throw new SphinxException(e.getMessage());
        }
        host = properties.getProperty("host");
        // The port text must parse as an int, otherwise an unchecked NumberFormatException leaves
        // the constructor.
        port = Integer.valueOf(properties.getProperty("port"));
    }

    /**
     * Neither argument is checked, so a null port reaches getPort unchanged.
     */
    public SphinxPropertiesDataSource(String host, Integer port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public Integer getPort() {
        return port;
    }
}
