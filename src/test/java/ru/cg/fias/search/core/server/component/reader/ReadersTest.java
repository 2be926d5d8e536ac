/*
 * Runs each reader against a live searchd over the sample data and checks what comes back:
 * ordering by level, houses under one street, historic names by date, limits, lookup by GUID, raw
 * index access with filters, how searchd errors surface, and argument checks. searchd must be
 * running before these tests start.
 */
package ru.cg.fias.search.core.server.component.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import ru.cg.fias.search.core.client.bean.ObjectLevel;
import ru.cg.fias.search.core.server.bean.AddressSphinx;
import ru.cg.fias.search.core.server.bean.SearchSphinxResult;
import ru.cg.fias.search.core.server.component.converter.AddressByGuidConverter;
import ru.cg.fias.search.core.server.component.converter.AddressConverter;
import ru.cg.fias.search.core.server.sphinx.SphinxException;

/**
 * Runs against searchd started from sphinx/sphinx.conf on the sample data.
 */
public class ReadersTest {

    /**
     * GUID of one sample house, used by two tests.
     */
    private static final String BAUMANA_5 = "a1c3e5f7-1111-4a2b-8c3d-000000000001";

    @Test
    public void addressSearchIsSortedByLevel() throws Exception {
        SphinxAddressReader reader = new SphinxAddressReader();
        reader.setConverter(new AddressConverter());
        List<String> found = new ArrayList<String>();
        for (AddressSphinx a : reader.search("Казань", ObjectLevel.LEVEL_4, ObjectLevel.LEVEL_91)) {
            found.add(a.get("level") + " " + SphinxAddressReader.fullAddress(a));
        }
        // Only the first hit, at the lowest level, has a fixed place. The rest share one level and
        // come back in no set order, so they are sorted before comparing.
        Collections.sort(found.subList(1, found.size()));
        assertEquals(Arrays.asList("4 Респ Татарстан, г Казань",
                "7 Респ Татарстан, г Казань, ул Баумана",
                "7 Респ Татарстан, г Казань, ул Пушкина"), found);
        // Setting both bounds to LEVEL_90 limits the search to that single level.
        List<AddressSphinx> territory = reader.search("Ромашка", ObjectLevel.LEVEL_90, ObjectLevel.LEVEL_90);
        assertEquals("f4b9c2e6-8a5d-4e3a-8b2c-5c7d9e1f3a44", territory.get(0).get("guid"));
    }

    @Test
    public void houseSearchKeepsToOneAddressObject() throws Exception {
        SphinxAddressReader streets = new SphinxAddressReader();
        // HouseAddressReader takes the street's document id as its parent, so houses with the same
        // number on other streets are left out.
        long baumana = streets.search("Баумана", ObjectLevel.LEVEL_7, ObjectLevel.LEVEL_7).get(0).getId();
        List<AddressSphinx> houses = new HouseAddressReader().search("5", baumana);
        assertEquals(1, houses.size());
        assertEquals(BAUMANA_5, houses.get(0).get("guid"));
    }

    @Test
    public void historicSearchFollowsRenaming() throws Exception {
        SphinxHistoricAddressReader reader = new SphinxHistoricAddressReader();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // A date before the renaming returns the old street name, whose end_date is the renaming
        // day; a date from that day on returns only the new name.
        List<AddressSphinx> before = reader.search("Казань", format.parse("2009-12-31"), ObjectLevel.LEVEL_7, ObjectLevel.LEVEL_7);
        assertEquals(1, before.size());
        assertEquals("ул Ленина", before.get(0).get("s1"));
        Calendar end = Calendar.getInstance();
        // Only year, month and day are compared, so the time of day and time zone of end_date do
        // not matter.
        end.setTime((Date) before.get(0).get("end_date"));
        assertEquals(Arrays.asList(2010, Calendar.JANUARY, 1),
                Arrays.asList(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE)));
        List<AddressSphinx> after = reader.search("Казань", format.parse("2010-01-01"), ObjectLevel.LEVEL_7, ObjectLevel.LEVEL_7);
        assertEquals(1, after.size());
        assertEquals("ул Кремлевская", after.get(0).get("s1"));
    }

    @Test
    public void strAddressSearchTakesItsLimit() throws Exception {
        SphinxStrAddressReader reader = new SphinxStrAddressReader();
        reader.setConverter(new AddressConverter());
        // The second argument caps the hits: two exist, and a limit of 1 returns one. Either
        // street may come first, so only the common prefix is checked.
        assertEquals(2, reader.search("Казань, 5", 5).size());
        List<AddressSphinx> one = reader.search("Казань, 5", 1);
        assertEquals(1, one.size());
        assertTrue(SphinxStrAddressReader.fullAddress(one.get(0)).startsWith("Респ Татарстан, г Казань, ул "));
    }

    @Test
    public void addressByGuid() throws Exception {
        SphinxStrAddressByGuidReader reader = new SphinxStrAddressByGuidReader();
        reader.setConverter(new AddressByGuidConverter());
        // The converter turns the GUID into words, so the house is found through its GUID text; a
        // limit of 10 is well above the single hit.
        List<AddressSphinx> found = reader.search(BAUMANA_5, 10);
        assertEquals(1, found.size());
        assertEquals("Респ Татарстан, г Казань, ул Баумана,5", SphinxStrAddressByGuidReader.fullAddress(found.get(0)));
    }

    @Test
    public void baseReaderTakesCallersIndexFiltersLimitAndOffset() throws Exception {
        SphinxBaseReader reader = new SphinxBaseReader();
        reader.setIndex("address");
        assertEquals(Arrays.asList("level", "guid", "s1", "s2", "s3", "s4", "s5", "s6"),
                new ArrayList<String>(reader.getAttrNames()));
        // An Integer array matches any of the listed levels; offset 1 and limit 2 then skip the
        // first such document and keep the next two, ids 4 and 8.
        reader.addFilter("level", new Integer[]{4, 9});
        reader.setOffset(1);
        reader.setLimit(2);
        List<Long> ids = new ArrayList<Long>();
        for (SearchSphinxResult r : reader.search("")) {
            ids.add(r.getId());
        }
        assertEquals(Arrays.asList(4L, 8L), ids);
        // Offset and limit are reset so that the counts below depend only on the filters.
        reader.setOffset(0);
        reader.setLimit(20);
        reader.addFilter("level", 7);
        assertEquals(3, reader.search("").size());
        reader.addFilter("level", new int[]{1, 3});
        assertEquals(2, reader.search("").size());
    }

    @Test
    public void searchdErrorsComeBackAsSphinxException() {
        SphinxBaseReader reader = new SphinxBaseReader();
        reader.setIndex("missing");
        // The message searchd gives for an unknown index is carried inside the SphinxException,
        // and an unbalanced parenthesis likewise surfaces as searchd's syntax error.
        SphinxException missing = assertThrows(SphinxException.class, () -> reader.search("Казань"));
        assertTrue(missing.getMessage(), missing.getMessage().contains("unknown local index 'missing'"));
        reader.setIndex("address");
        SphinxException syntax = assertThrows(SphinxException.class, () -> reader.search("(Казань"));
        assertTrue(syntax.getMessage(), syntax.getMessage().contains("syntax error"));
    }

    @Test
    public void searchChecksItsArguments() {
        // Each reader checks the number and types of its search arguments. Too few arguments give
        // IllegalArgumentException, and so does an Integer passed as the house reader's parent id.
        // The historic reader fails with NullPointerException on a null date and
        // ClassCastException on a String date.
        assertThrows(IllegalArgumentException.class, () -> new SphinxAddressReader().search("x", ObjectLevel.LEVEL_1));
        assertThrows(IllegalArgumentException.class, () -> new HouseAddressReader().search("x", (Object) 5));
        SphinxHistoricAddressReader historic = new SphinxHistoricAddressReader();
        assertThrows(IllegalArgumentException.class, () -> historic.search("x", new Date(), ObjectLevel.LEVEL_1));
        assertThrows(NullPointerException.class, () -> historic.search("x", (Object) null, ObjectLevel.LEVEL_1, ObjectLevel.LEVEL_7));
        assertThrows(ClassCastException.class, () -> historic.search("x", "2010", ObjectLevel.LEVEL_1, ObjectLevel.LEVEL_7));
        // String readers require their limit, and a String given as the limit is rejected.
        assertThrows(IllegalArgumentException.class, () -> new SphinxStrAddressReader().search("x"));
        assertThrows(IllegalArgumentException.class, () -> new SphinxStrAddressByGuidReader().search("x", "1"));
    }
}
