/*
 * Converts a semicolon-separated UTF-8 CSV by replacing the free-form addresses in one column with
 * the guid of the first Sphinx search hit. main reads the file name, column name and Sphinx host
 * and port from standard input, and builds a SphinxAddressReader. It then streams rows to
 * csv_out.csv beside the input, copying the other columns unchanged. Each address first passes
 * through getAddress, which strips region names, house numbers and digits and rewrites words to
 * short forms. getAddressUsesIndex builds a "postal code, street" query from comma-separated parts
 * instead.
 */
package ru.cg.fias.search.core.server.converter;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.cg.fias.search.core.client.bean.ObjectLevel;
import ru.cg.fias.search.core.server.bean.AddressSphinx;
import ru.cg.fias.search.core.server.component.converter.AddressConverter;
import ru.cg.fias.search.core.server.component.reader.SphinxAddressReader;
import ru.cg.fias.search.core.server.datasource.SphinxPropertiesDataSource;
import ru.cg.fias.search.core.server.sphinx.SphinxException;

public class ConverterMain {

    /**
     * Used with matches(), so a part counts as a postal code only if it holds digits and nothing
     * else.
     */
    private static Pattern postalCodePattern = Pattern.compile("\\d+");
    /**
     * Matches a whole part made of digit-free text with "ул" plus one punctuation mark, or "б-р",
     * either before or after that text.
     */
    private static Pattern streetPattern = Pattern.compile("((ул\\p{Punct}|б-р)(\\D+))|((\\D+)(ул\\p{Punct}|б-р))");

    public static void main(String[] args) throws IOException, SphinxException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

        System.out.println("Please enter csvFileName");
        String csvFileName = reader.readLine();
        System.out.println("Please enter columnName");
        String columnName = reader.readLine();
        System.out.println("Please enter Sphinx connection host");
        String sphinxConnectionHost = reader.readLine();
        System.out.println("Please enter Sphinx connection port");
        String sphinxConnectionPort = reader.readLine();

        SphinxAddressReader sphinxAddressReader = new SphinxAddressReader();
        sphinxAddressReader.setConverter(new AddressConverter());
        // Integer.valueOf throws NumberFormatException if the port line is not a whole number.
        sphinxAddressReader.setDataSource(new SphinxPropertiesDataSource(sphinxConnectionHost, Integer.valueOf(sphinxConnectionPort)));


        CsvReader csvReader = new CsvReader(csvFileName, ';', Charset.forName("utf-8"));
        // Headers must be read first, because each value is later fetched by header name and the
        // header row is copied to the output.
        csvReader.readHeaders();
        // The output name is fixed, and the file goes in the same directory as the input file.
        CsvWriter csvWriter = new CsvWriter(new File(csvFileName).getAbsoluteFile().getParent() + File.separator + "csv_out.csv", ';', Charset.forName("utf-8"));
        csvWriter.writeRecord(csvReader.getHeaders());

        try {
            while (csvReader.readRecord()) {

                List<String> values = new ArrayList<>();
                for (String header : csvReader.getHeaders()) {
                    String value = csvReader.get(header);
                    if (header.equals(columnName)) {
                        // the address column is replaced by the guid of the best match, if any
                        List<AddressSphinx> list = sphinxAddressReader.search(getAddress(value), ObjectLevel.LEVEL_7, ObjectLevel.LEVEL_91);
                        if (list == null) {
                            System.out.println("ERROR sphinxAddressReader return null");
                            // A null result ends the run at once, and the finally block still
                            // closes both files.
                            return;
                        }
                        // With no hits, the original address text is written unchanged.
                        if (list.size() >= 1) {
                            value = list.get(0).get("guid");
                        }
                    }
                    values.add(value);
                }
                // Values follow header order, so output rows line up with the copied header row.
                csvWriter.writeRecord(values.toArray(new String[values.size()]));
            }
            csvWriter.flush();
        } finally {
            csvWriter.close();
            csvReader.close();
        }

    }


    // Normalizes a free-form address into the abbreviations used by the search index.
    public static String getAddress(String address) {
        address = address.replace("РТ", "")
                .replace(" район", " р-н ")
                .replace("Российская Федерация", "")
                .replace("Республика Татарстан", "")
                .replace("Рф", "")
                .replace("РФ", "")
                .replace("РТ", "");

        // Drops " д" plus a punctuation mark only when a non-digit follows it; a "д." directly
        // before a number is left for the next step.
        address = address.replaceAll(" д\\p{Punct}(?=\\D)", "");
        // Removes "д." with its house number, and through (\d+)(.+) also everything after the
        // number, so "д.5, кв.3" disappears whole.
        address = address.replaceAll("д\\.(((\\d+)(.+)|(\\d+))|(\\s\\d+))", "");
        // Removes a digit together with the one non-digit after it, such as "5а"; the next step
        // then drops every remaining digit, so all later steps see digit-free text.
        address = address.replaceAll("\\d\\D", "");
        address = address.replaceAll("(\\d+)", "");
        address = address.replace("проспект", "пр-кт");
        // The match also takes the character before "с. ", and that character is replaced by the
        // single space.
        address = address.replaceAll("\\Dс\\. ", " ");
        address = address.replace("бульвар", "б-р");
        // "поселок" must go before "пос" is rewritten, otherwise it would become "пгтелок".
        address = address.replace("поселок", "");
        // The dotted form is removed first so its dot is not left behind when the bare word is
        // removed.
        address = address.replace(".Микрорайон", "");
        address = address.replace("Микрорайон", "");
        address = address.replace("пос", "пгт");
        address = address.replace("переулок", "пер");
        address = address.replace("ул.", "ул ");
        address = address.replace("Н.Челны", "Набережные Челны");
        address = address.replace("Наб.Челны", "Набережные Челны");
        address = address.replace("ж/д станция", "ж ст");
        address = address.replace("Левобулачная", "Лево-Булачная");
        address = address.replace("Маломосковская", "Мало-Московская");
        address = address.replace("Республика  Татарстан", "");
        address = address.replace(" муниципальный ", " ");
        address = address.replace(" пом.", "");
        address = address.replace("оф.", "");
        address = address.replace("ж/д ст.", "");
        address = address.replace(" Шоссе", " ш");
        address = address.replace(" корп.", " ");
        address = address.replace("РОССИЯ", "");
        address = address.replace(",п ", ",пгт ");
        address = address.replace(" п ", " пгт ");
        address = address.replace("ево,", ",");
        address = address.replace("дом", "");
        address = address.replace("п.г.т", "");

        return address;
    }

    // Returns "postal code, street" when both parts are found, otherwise null.
    public static String getAddressUsesIndex(String address) {
        // Trace: "420000, Казань, ул.Баумана" gives postal code "420000" and street "ул.Баумана",
        // which is returned as "420000, ул Баумана".
        String[] addresses = address.split(",");
        String postalCode = "", streetCode = "";
        for (String s : addresses) {
            s = s.trim();
            // Only the first all-digit part becomes the postal code; when several parts match the
            // street pattern, the last one wins.
            if (postalCode.isEmpty() && postalCodePattern.matcher(s).matches()) {
                postalCode = s;
                continue;
            }
            if (streetPattern.matcher(s).matches()) {
                streetCode = s;
            }
        }
        if (postalCode.isEmpty() || streetCode.isEmpty()) {
            return null;
        }
        streetCode = streetCode.replace("ул.", "ул ");
        streetCode = streetCode.replace(".Микрорайон", "");
        streetCode = streetCode.replace("Микрорайон", "");
        return postalCode + ", " + streetCode;
    }
}
