/*
 * Resolves the Sphinx host and port through a JNDI lookup that runs when the name is set.
 * setJndiName accepts a HostPortSource as it is, a Properties object with "host" and "port" keys,
 * or a JSON string that Gson maps to HostPortSource; any other object raises NamingException.
 * getHost and getPort read from the stored bean, so setJndiName must be called first.
 */
package ru.cg.fias.search.core.server.datasource.jndi;

import com.google.gson.Gson;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import ru.cg.fias.search.core.server.datasource.SphinxDataSource;

public class SphinxJndiDataSource implements SphinxDataSource {

    private String jndiName;
    private HostPortSource bean;

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(final String jndiName) throws NamingException {
        this.jndiName = jndiName;
        Context initCtx = new InitialContext();
        Object obj;
        try {
            obj = initCtx.lookup(jndiName);
        } finally {
            initCtx.close();
        }
        if (obj instanceof HostPortSource) {
            bean = (HostPortSource) obj;
        } else if (obj instanceof Properties) {
            Properties properties = (Properties) obj;
            bean = new HostPortSource();
            bean.setHost(properties.getProperty("host"));
            // A missing or non-numeric "port" property makes Integer.valueOf throw
            // NumberFormatException.
            bean.setPort(Integer.valueOf(properties.getProperty("port")));
        } else if (obj instanceof String) {
            bean = new Gson().fromJson((String) obj, HostPortSource.class);
        } else {
            throw new NamingException("object can be " + HostPortSource.class.getName()
                    + " or " + Properties.class.getName());
        }
    }

    @Override
    public String getHost() {
        return bean.getHost();
    }

    @Override
    public Integer getPort() {
        return bean.getPort();
    }
}
