/*
 * Contract shared by the readers: set the data source, index, converter, offset and limit, then
 * call search with a query string plus reader-specific extra arguments whose number and types each
 * implementation checks.
 */
package ru.cg.fias.search.core.server.component.reader;

import java.util.List;

import ru.cg.fias.search.core.server.bean.SearchSphinxResult;
import ru.cg.fias.search.core.server.component.converter.Converter;
import ru.cg.fias.search.core.server.datasource.SphinxDataSource;
import ru.cg.fias.search.core.server.sphinx.SphinxException;

/**
 * Интерфейс чтения получаемых результатов поиска по SphinxClient.
 *
 * @param <T> тип результата поиска.
 */
public interface SphinxReader<T extends SearchSphinxResult> {

    void setDataSource(SphinxDataSource dataSource);

    SphinxDataSource getDataSource();
    
    void setIndex(String index);
    
    List<T> search(String str, Object... objects) throws SphinxException;
    
    void setConverter(Converter converter);
    
    void setLimit(int limit);
    
    void setOffset(int offset);

}
