/*
 * Searches the historic_address index for objects valid on a given date within a level range. The
 * date is packed as yyyyMMdd, and each start/end pair, the object's own and the p1 to p5 ones,
 * must have its start on or before that date and its end after it. The varargs search checks for
 * three non-null arguments typed Date, ObjectLevel, ObjectLevel before delegating.
 */
package ru.cg.fias.search.core.server.component.reader;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.cg.fias.search.core.client.bean.ObjectLevel;
import ru.cg.fias.search.core.server.bean.AddressSphinx;
import ru.cg.fias.search.core.server.sphinx.SphinxClient;
import ru.cg.fias.search.core.server.sphinx.SphinxException;

public class SphinxHistoricAddressReader extends AbstractSphinxReader<AddressSphinx> {

    /**
     * Конструктор по умолчанию.
     */
    public SphinxHistoricAddressReader() {
        index = "historic_address";
    }

    /**
     * Выполняет поиск исторического адреса.
     *
     * @param searchAddress искомая строка.
     * @return результат поиска.
     * @throws SphinxException при ошибках поиска.
     */
    public List<AddressSphinx> search(String searchAddress,
            Date historicDate,
            ObjectLevel minLevel,
            ObjectLevel maxLevel) throws SphinxException {
        SphinxClient client = getDefaultClient();
        // Orders matches by the level attribute instead of by relevance.
        client.SetSortMode(2, "level");
        // Stored in the reader's filter map, so it persists to later searches, while the date
        // ranges below are set on this client only.
        addFilter("level", ObjectLevel.getInterval(minLevel, maxLevel));

        // E.g. 17 March 2015 packs to 20150317, so each start date must fall between 0 and
        // 20150317 and each end date between 20150318 and 99999999.
        int packedDate = toInt(historicDate);
        client.SetFilterRange("start_date", 0, packedDate, false);
        client.SetFilterRange("end_date", packedDate + 1, 99999999, false);
        client.SetFilterRange("p1_start_date", 0, packedDate, false);
        client.SetFilterRange("p1_end_date", packedDate + 1, 99999999, false);
        client.SetFilterRange("p2_start_date", 0, packedDate, false);
        client.SetFilterRange("p2_end_date", packedDate + 1, 99999999, false);
        client.SetFilterRange("p3_start_date", 0, packedDate, false);
        client.SetFilterRange("p3_end_date", packedDate + 1, 99999999, false);
        client.SetFilterRange("p4_start_date", 0, packedDate, false);
        client.SetFilterRange("p4_end_date", packedDate + 1, 99999999, false);
        client.SetFilterRange("p5_start_date", 0, packedDate, false);
        client.SetFilterRange("p5_end_date", packedDate + 1, 99999999, false);

        return search(client, searchAddress);
    }

    /**
     * Checks run in order: count, then nulls, then types, so a wrong count gives
     * IllegalArgumentException before any null check.
     */
    public List<AddressSphinx> search(String str, Object... objects) throws SphinxException {
        if (objects.length != 3) {
            throw new IllegalArgumentException("Argument count must be 3, Date,ObjectLevel,ObjectLevel");
        }
        if (objects[0] == null || objects[1] == null || objects[2] == null) {
            throw new NullPointerException("Parameters cannot be null");
        }
        if (!(objects[0] instanceof Date)) {
            throw new ClassCastException("First argument must be Date, cannot be cast " + Date.class.getName() + " to " + objects[0].getClass().getName());
        }
        if (!(objects[1] instanceof ObjectLevel)) {
            throw new ClassCastException("First argument must be ObjectLevel, cannot be cast " + ObjectLevel.class.getName() + " to " + objects[1].getClass().getName());
        }
        if (!(objects[2] instanceof ObjectLevel)) {
            throw new ClassCastException("First argument must be ObjectLevel, cannot be cast " + ObjectLevel.class.getName() + " to " + objects[2].getClass().getName());
        }
        return search(str, (Date) objects[0], (ObjectLevel) objects[1], (ObjectLevel) objects[2]);
    }

    /**
     * Packs the date in the default time zone as year*10000 + month*100 + day, e.g. 2015-03-17
     * gives 20150317, the same form the base reader decodes for type 2 attributes.
     */
    private Integer toInt(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return (calendar.get(Calendar.YEAR) * 10000) + ((calendar.get(Calendar.MONTH) + 1) * 100) + (calendar.get(Calendar.DAY_OF_MONTH));
    }
}
