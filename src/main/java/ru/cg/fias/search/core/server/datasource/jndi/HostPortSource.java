/*
 * A plain bean with no checks: both fields stay null until set, and DataSourcesTest binds one
 * under a JNDI name.
 */
package ru.cg.fias.search.core.server.datasource.jndi;

/**
 * Host and port of a Sphinx server, as bound in JNDI or read from JSON.
 */
public class HostPortSource {

    private String host;
    private Integer port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
