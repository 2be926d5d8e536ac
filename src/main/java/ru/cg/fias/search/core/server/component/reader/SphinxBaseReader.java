/*
 * Generic reader returning plain SearchSphinxResult beans; no index is set here, so setIndex must
 * be called before searching.
 */
package ru.cg.fias.search.core.server.component.reader;

import java.util.List;

import ru.cg.fias.search.core.server.bean.SearchSphinxResult;
import ru.cg.fias.search.core.server.sphinx.SphinxException;

public class SphinxBaseReader extends AbstractSphinxReader<SearchSphinxResult> {

    /**
     * Extra arguments are ignored; only the default client settings and stored filters apply.
     */
    public List<SearchSphinxResult> search(String str, Object... objects) throws SphinxException {
        return search(getDefaultClient(), str);
    }
}
