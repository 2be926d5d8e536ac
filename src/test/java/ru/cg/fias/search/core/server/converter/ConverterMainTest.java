/*
 * Drives the interactive ConverterMain with scripted console input and checks the CSV file it
 * writes. It also tests the helper that cuts an address down to its postal code and street.
 */
package ru.cg.fias.search.core.server.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConverterMainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainReplacesAddressColumnByStreetGuid() throws Exception {
        File csv = folder.newFile("in.csv");
        Files.write(csv.toPath(), Arrays.asList("id;address",
                "1;Республика Татарстан, г. Казань, ул. Баумана, д. 5",
                "2;РТ, г. Набережные Челны, ул. Пушкина, дом 12а",
                "3;г. Москва, ул. Тверская, 1"), StandardCharsets.UTF_8);
        // The answers come in the order main asks for them: input file, address column, host,
        // port.
        String answers = csv.getPath() + "\naddress\nlocalhost\n9312\n";
        InputStream in = System.in;
        // System.in is swapped for the scripted answers and restored in finally, so later tests
        // read the real stream.
        System.setIn(new ByteArrayInputStream(answers.getBytes(StandardCharsets.UTF_8)));
        try {
            ConverterMain.main(new String[0]);
        } finally {
            System.setIn(in);
        }
        // Rows found in the index have their address replaced by the street GUID, even when the
        // region is abbreviated, while a row with no match is kept as it was. The output is
        // csv_out.csv next to the input.
        assertEquals(Arrays.asList("id;address",
                "1;c1ea2d2b-5b0f-4d8a-9d63-2b1c6a0e7f11",
                "2;e3a8b1d5-7f4c-4d2f-9a1b-4b6c8d0e2f33",
                "3;г. Москва, ул. Тверская, 1"),
                Files.readAllLines(new File(folder.getRoot(), "csv_out.csv").toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void getAddressUsesIndexNeedsPostalCodeAndStreet() {
        // The city and house number are dropped and the street is kept; without a leading postal
        // code the result is null.
        assertEquals("420111, ул Баумана",
                ConverterMain.getAddressUsesIndex("420111, г. Казань, ул.Баумана, д. 5"));
        assertEquals("423800, пр-кт Мира б-р",
                ConverterMain.getAddressUsesIndex("423800, пр-кт Мира б-р, 12"));
        assertNull(ConverterMain.getAddressUsesIndex("г. Казань, ул.Баумана"));
    }
}
