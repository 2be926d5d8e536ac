/*
 * A mutable holder that readers fill one hit at a time and callers read back by attribute name;
 * nothing is checked on the way in.
 */
package ru.cg.fias.search.core.server.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * One search hit: document id, weight and attribute values kept by attribute name.
 */
public class SearchSphinxResult {

    private long id;
    private int weight;
    /**
     * Setting the same name twice keeps only the last value.
     */
    private Map<String, Object> values = new HashMap<String, Object>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /**
     * The value of the named attribute, cast to the caller's type, or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        // The cast is unchecked, so a wrong T fails only where the caller uses the result, with a
        // ClassCastException; an unknown name gives null.
        return (T) values.get(name);
    }
}
