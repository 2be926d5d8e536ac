/*
 * Checks the query text each converter builds from the user's input.
 */
package ru.cg.fias.search.core.server.component.converter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvertersTest {

    @Test
    public void addressConverterAsksForExactOrPrefix() {
        // Input is split on commas and trimmed, and blank parts are dropped; each part becomes
        // exact-or-prefix, the parts are joined with &, and input with no words gives an empty
        // string.
        assertEquals("(г Казань|г Казань*)&(Баумана|Баумана*)", new AddressConverter().convert(" г Казань, ,Баумана "));
        assertEquals("", new AddressConverter().convert(" , "));
    }

    @Test
    public void equalsConverterAsksForExactTerms() {
        assertEquals("(г Казань)&(Баумана)", new EqualsConverter().convert("г Казань, Баумана,"));
    }

    @Test
    public void guidConverterSplitsHyphens() {
        // Hyphens become spaces, so GUID pieces are searched as separate words.
        assertEquals("(0c5b2444 70a0|0c5b2444 70a0*)", new AddressByGuidConverter().convert("0c5b2444-70a0"));
    }
}
