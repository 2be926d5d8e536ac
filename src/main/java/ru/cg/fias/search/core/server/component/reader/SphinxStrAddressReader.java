/*
 * Queries the str_address index with a per-call result limit and formats a hit as one address
 * line. The varargs search needs an Integer limit as its first argument.
 */
package ru.cg.fias.search.core.server.component.reader;

import java.util.List;

import ru.cg.fias.search.core.server.bean.AddressSphinx;
import ru.cg.fias.search.core.server.sphinx.SphinxClient;
import ru.cg.fias.search.core.server.sphinx.SphinxException;

public class SphinxStrAddressReader extends AbstractSphinxReader<AddressSphinx> {

    public SphinxStrAddressReader() {
        index = "str_address";
    }

    /**
     * Overrides the limits from getDefaultClient with the reader's offset and the given limit;
     * stored filters and the converter still apply.
     */
    public List<AddressSphinx> search(String address, Integer limit) throws SphinxException {
        SphinxClient client = getDefaultClient();
        client.SetLimits(offset, limit);
        return search(client, address);
    }

    /**
     * Arguments after the first are ignored; a missing or non-Integer limit raises
     * IllegalArgumentException.
     */
    public List<AddressSphinx> search(String str, Object... objects) throws SphinxException {
        if (objects == null || objects.length == 0) {
            throw new IllegalArgumentException("You must specify limit!");
        } else if (!(objects[0] instanceof Integer)) {
            throw new IllegalArgumentException("Limit must be Integer!");
        }
        return search(str, (Integer) objects[0]);
    }

    /**
     * Joins the non-empty s6 down to s1 with ", ", then appends "," and hm if present; e.g.
     * s2="A", s1="B" gives "A, B".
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
