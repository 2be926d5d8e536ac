/*
 * Searches the address index for objects whose level lies in a given ObjectLevel range, ordered by
 * the level attribute, and formats a hit as one address line. The varargs search accepts exactly
 * two ObjectLevel arguments and delegates.
 */
package ru.cg.fias.search.core.server.component.reader;

import java.util.List;

import ru.cg.fias.search.core.client.bean.ObjectLevel;
import ru.cg.fias.search.core.server.bean.AddressSphinx;
import ru.cg.fias.search.core.server.sphinx.SphinxClient;
import ru.cg.fias.search.core.server.sphinx.SphinxException;

public class SphinxAddressReader extends AbstractSphinxReader<AddressSphinx> {

	/**
	 * Конструктор по умолчанию.
	 */
	public SphinxAddressReader() {
		index = "address";
	}

    /**
	 * Выполняет поиск адреса.
	 * @param address искомая строка.
	 * @return результат поиска.
	 * @throws SphinxException при ошибках поиска.
	 */
    public List<AddressSphinx> search(String address, ObjectLevel minLevel, ObjectLevel maxLevel) throws SphinxException {
        SphinxClient client = getDefaultClient();
        // Replaces the relevance sort from getDefaultClient with ordering by the level attribute.
        client.SetSortMode(2, "level");
        // Goes into the reader's filter map, replacing any earlier level filter and staying for
        // later searches; e.g. LEVEL_0 to LEVEL_2 allows levels 0, 1 and 2.
        addFilter("level", ObjectLevel.getInterval(minLevel, maxLevel));
        return search(client, address);
    }

    public List<AddressSphinx> search(String str, Object... objects) throws SphinxException {
        if (objects.length == 2 && objects[0] instanceof ObjectLevel && objects[1] instanceof ObjectLevel) {
            return search(str, (ObjectLevel) objects[0], (ObjectLevel) objects[1]);
        }
        // Any other count or argument type is rejected here.
        throw new IllegalArgumentException("objects must be minLevel and maxLevel");
    }

    /**
     * Joins the non-empty s6 down to s1 values with ", " and appends hm after a bare comma; null
     * gives "". E.g. s3="X", s1="Y", hm="5" gives "X, Y,5".
     */
    public static String fullAddress(AddressSphinx addressSphinx) {
        if (addressSphinx == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        if (!isEmpty(addressSphinx.get("s6"))) {
            sb.append((Object) addressSphinx.get("s6")).append(", ");
        }
        if (!isEmpty(addressSphinx.get("s5"))) {
            sb.append((Object) addressSphinx.get("s5")).append(", ");
        }
        if (!isEmpty(addressSphinx.get("s4"))) {
            sb.append((Object) addressSphinx.get("s4")).append(", ");
        }
        if (!isEmpty(addressSphinx.get("s3"))) {
            sb.append((Object) addressSphinx.get("s3")).append(", ");
        }
        if (!isEmpty(addressSphinx.get("s2"))) {
            sb.append((Object) addressSphinx.get("s2")).append(", ");
        }
        if (!isEmpty(addressSphinx.get("s1"))) {
            sb.append((Object) addressSphinx.get("s1"));
        }
        if (!isEmpty(addressSphinx.get("hm"))) {
            sb.append(",").append((String) addressSphinx.get("hm"));
        }
        return sb.toString();
    }

}
