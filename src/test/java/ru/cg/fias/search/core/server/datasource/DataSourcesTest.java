/*
 * Checks that a reader reaches searchd through each form of JNDI binding that SphinxJndiDataSource
 * accepts. It also checks that a port with no server gives a SphinxException naming that port.
 */
package ru.cg.fias.search.core.server.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.Test;

import ru.cg.fias.search.core.client.bean.ObjectLevel;
import ru.cg.fias.search.core.server.component.reader.SphinxAddressReader;
import ru.cg.fias.search.core.server.datasource.jndi.HostPortSource;
import ru.cg.fias.search.core.server.datasource.jndi.SphinxJndiDataSource;
import ru.cg.fias.search.core.server.sphinx.SphinxException;

public class DataSourcesTest {

    @Test
    public void jndiNameMayHoldBeanPropertiesOrJson() throws Exception {
        // An in-memory JNDI provider; the shared setting lets every new InitialContext see the
        // same bindings, so the data source's own lookup finds what the test bound.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
        System.setProperty("org.osjava.sj.jndi.shared", "true");
        // As in a container, closing a looked-up context keeps the shared bindings.
        System.setProperty("org.osjava.sj.jndi.ignoreClose", "true");
        HostPortSource bean = new HostPortSource();
        bean.setHost("localhost");
        bean.setPort(9312);
        Properties properties = new Properties();
        properties.setProperty("host", "localhost");
        properties.setProperty("port", "9312");
        InitialContext context = new InitialContext();
        context.bind("sphinxBean", bean);
        context.bind("sphinxProperties", properties);
        context.bind("sphinxJson", "{\"host\":\"localhost\",\"port\":9312}");
        // A bare number is bound to check that a binding of an unusable type is refused.
        context.bind("sphinxNumber", 9312);

        for (String name : new String[]{"sphinxBean", "sphinxProperties", "sphinxJson"}) {
            // A fresh data source and reader for each name, so nothing carries over between the
            // three bindings.
            SphinxJndiDataSource dataSource = new SphinxJndiDataSource();
            dataSource.setJndiName(name);
            SphinxAddressReader reader = new SphinxAddressReader();
            reader.setDataSource(dataSource);
            assertEquals(name, 1, reader.search("Набережные", ObjectLevel.LEVEL_4, ObjectLevel.LEVEL_4).size());
        }
        // The lookup happens inside setJndiName, which is where the NamingException is thrown.
        assertThrows(NamingException.class, () -> new SphinxJndiDataSource().setJndiName("sphinxNumber"));
    }

    @Test
    public void portWithNoServerGivesSphinxException() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SphinxAddressReader reader = new SphinxAddressReader();
        reader.setDataSource(new SphinxPropertiesDataSource("localhost", port));
        SphinxException e = assertThrows(SphinxException.class,
                () -> reader.search("Казань", ObjectLevel.LEVEL_1, ObjectLevel.LEVEL_7));
        // The connect failure text from SphinxClient includes the port, and the reader passes it
        // on in the exception message.
        assertTrue(e.getMessage(), e.getMessage().contains(String.valueOf(port)));
    }
}
