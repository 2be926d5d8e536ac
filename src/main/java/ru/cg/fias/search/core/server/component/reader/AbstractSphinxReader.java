/*
 * Base for readers that query one Sphinx index and turn each match into a bean of the subclass's
 * type argument. A subclass builds a client with getDefaultClient, which applies the data source,
 * weights, match mode, limits and sort kept on the reader, then adds its own settings and calls
 * search(client, query). search converts the query with the optional Converter, applies the stored
 * attribute filters, runs the query and fills one new bean per match with id, weight and typed
 * attributes. The filters map is never cleared, so a filter added for one search still applies to
 * later searches on the same reader.
 */
package ru.cg.fias.search.core.server.component.reader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.cg.fias.search.core.server.bean.SearchSphinxResult;
import ru.cg.fias.search.core.server.component.converter.Converter;
import ru.cg.fias.search.core.server.datasource.SphinxDataSource;
import ru.cg.fias.search.core.server.datasource.SphinxPropertiesDataSource;
import ru.cg.fias.search.core.server.sphinx.SphinxClient;
import ru.cg.fias.search.core.server.sphinx.SphinxException;
import ru.cg.fias.search.core.server.sphinx.SphinxMatch;
import ru.cg.fias.search.core.server.sphinx.SphinxResult;

public abstract class AbstractSphinxReader<T extends SearchSphinxResult> implements SphinxReader<T> {

    /**
     * When true, attributes with an unhandled type code are left unset instead of failing the
     * whole search with IllegalArgumentException.
     */
    protected boolean skippErrorInReading = true;
    /**
     * Index to query; subclasses set it in their constructors, and search passes it straight to
     * Query.
     */
    protected String index = null;
    /**
     * Cache for getBeanClass, resolved on first use.
     */
    private Class<T> beanClass;

    protected int mode = 6;//Extended2
    protected int offset = 0;
    protected int limit = 20;
    /**
     * Passed with offset and limit to SetLimits in getDefaultClient.
     */
    protected int maxMatches = 20;
    protected int sortMode = 0;//By Relevance
    protected String sortClause = "";
    /**
     * Optional; when null, search sends the query text unchanged.
     */
    protected Converter converter;
    /**
     * If still null when getDefaultClient runs, a SphinxPropertiesDataSource is created and kept
     * for later calls.
     */
    protected SphinxDataSource sphinxDataSource;

    /**
     * Filters keyed by attribute name in insertion order; adding the same name again replaces its
     * earlier values.
     */
    protected Map<String, int[]> filters = new LinkedHashMap<String, int[]>();

    public void setDataSource(SphinxDataSource sphinxDataSource) {
        this.sphinxDataSource = sphinxDataSource;
    }

    public SphinxDataSource getDataSource() {
        return sphinxDataSource;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Offset and limit take effect only when getDefaultClient next builds a client.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }

    /**
     * Builds a fresh client on each call from the reader's current settings, so setters must run
     * before this to affect a query.
     */
    protected SphinxClient getDefaultClient() throws SphinxException {

        SphinxClient client = new SphinxClient();
        if (sphinxDataSource == null) {
            sphinxDataSource = new SphinxPropertiesDataSource();
        }
        client.SetServer(sphinxDataSource.getHost(), sphinxDataSource.getPort());

        // Per-field weights in index field order: the first field weighs 100, the second 1.
        client.SetWeights(new int[]{
            100,
            1
        });
        client.SetMatchMode(mode);
        client.SetLimits(offset, limit, maxMatches);
        client.SetSortMode(sortMode, sortClause);
        return client;
    }

    /**
     * Runs a match-all "*" query only to read the attribute names the server reports, keeping
     * their order; a null result raises SphinxException with the client's last error.
     */
    public Set<String> getAttrNames() throws SphinxException {
        SphinxClient client = getDefaultClient();
        SphinxResult res = client.Query("*", index);
        if (res == null) {
            throw new SphinxException(client.GetLastError());
        }
        Set<String> attrNames = new LinkedHashSet<String>();
        for (String val : res.attrNames) {
            attrNames.add(val);
        }
        return attrNames;
    }

    /**
     * The Integer is unboxed here, so a null value throws NullPointerException.
     */
    public void addFilter(String attrName, Integer value) {
        filters.put(attrName, new int[]{value});
    }

    /**
     * Copies the boxed values into an int array; a null element throws NullPointerException on
     * unboxing.
     */
    public void addFilter(String attrName, Integer[] values) {
        int[] array = new int[values.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = values[i];
        }
        addFilter(attrName, array);
    }

    /**
     * Stores the caller's array itself, so later changes to it change the stored filter.
     */
    public void addFilter(String attrName, int[] values) {
        filters.put(attrName, values);
    }

    /**
     * Applies every stored filter in insertion order as an include filter, beside the filters
     * already set on the client.
     */
    protected void addFilter(SphinxClient client, String query) throws SphinxException {
        for (String attrName : filters.keySet()) {
            client.SetFilter(attrName, filters.get(attrName), false);
        }

    }

    /**
     * Converts the query, applies stored filters, queries the index and maps each match to a bean;
     * a null result raises SphinxException carrying the client's last error.
     */
    protected List<T> search(SphinxClient client, String query) throws SphinxException {
        //если определен конвертер
        if (converter != null) {
            query = converter.convert(query);
        }
        // Checked only when assertions are enabled.
        assert index != null;

        addFilter(client, query);
        SphinxResult res = client.Query(query, index);
        if (res == null) {
            throw new SphinxException(client.GetLastError());
        }

        List<T> findList = new ArrayList<T>();
        for (int i = 0; i < res.matches.length; i++) {
            SphinxMatch info = res.matches[i];
            T t = null;
            try {
                // Beans need a no-argument constructor; any reflection failure becomes a
                // RuntimeException that ends the whole search.
                t = getBeanClass().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
            assert t != null;
            t.setId(info.docId);
            t.setWeight(info.weight);

            if (res.attrNames == null || res.attrTypes == null) {
                continue;
            }
            for (int a = 0; a < res.attrNames.length; a++) {
                // Type codes handled: 1 and 6 as Long, 2 as a packed yyyyMMdd date, 5 as Float, 7
                // as String.
                switch (res.attrTypes[a]) {
                    case 1:
                        t.set(res.attrNames[a], (Long) info.attrValues.get(a));
                        break;
                    case 2:
                        // дата хранится как число вида yyyyMMdd
                        Long iStamp = (Long) info.attrValues.get(a);
                        Calendar calendar = Calendar.getInstance();
                        // E.g. 20150317: iStamp % 10000 = 317, year = (20150317 - 317) / 10000 =
                        // 2015, month = (317 - 17) / 100 = 3, day = 17.
                        Long year = (iStamp - (iStamp % 10000)) / 10000;
                        Long month = ((iStamp % 10000) - (iStamp % 10000) % 100) / 100;
                        Long day = (iStamp % 100);

                        // Calendar months start at zero, hence month - 1; hours, minutes and
                        // seconds keep the current time from getInstance.
                        calendar.set(Calendar.YEAR, year.intValue());
                        calendar.set(Calendar.MONTH, month.intValue() - 1);
                        calendar.set(Calendar.DATE, day.intValue());
                        t.set(res.attrNames[a], calendar.getTime());
                        break;
                    case 5:
                        t.set(res.attrNames[a], (Float) info.attrValues.get(a));
                        break;
                    case 6:
                        t.set(res.attrNames[a], (Long) info.attrValues.get(a));
                        break;
                    case 7:
                        t.set(res.attrNames[a], (String) info.attrValues.get(a));
                        break;

                    default:
                        if (!skippErrorInReading) {
                            throw new IllegalArgumentException("Unknown type " + res.attrTypes[a]);
                        }
                        break;
                }
            }
            findList.add(t);
        }
        return findList;
    }

    /**
     * Reads T from the generic superclass of the runtime class, e.g. AddressSphinx for
     * SphinxAddressReader; a type-variable argument falls back to its first bound. The cast needs
     * the runtime class to extend a parameterized type directly, so a subclass of a concrete
     * reader would throw ClassCastException here.
     */
    @SuppressWarnings("unchecked")
    protected final Class<T> getBeanClass() {
        if (beanClass == null) {
            ParameterizedType thisType = (ParameterizedType) this.getClass().getGenericSuperclass();
            Type genericType = thisType.getActualTypeArguments()[0];
            if (genericType instanceof Class) {
                beanClass = (Class<T>) genericType;
            } else {
                beanClass = (Class<T>) ((TypeVariable) genericType).getBounds()[0];
            }
        }
        return beanClass;
    }

    public void setSkippErrorInReading(boolean skippErrorInReading) {
        this.skippErrorInReading = skippErrorInReading;
    }

    /**
     * Null-safe emptiness test used by the subclasses' fullAddress helpers.
     */
    public static boolean isEmpty(String obj) {
        return obj == null || obj.isEmpty();
    }
}
