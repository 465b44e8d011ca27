/*
 * Reads a text file into a static map of named Properties sections and answers key lookups by
 * section name; load must run before getValue, which reads sections, and parseLine uses the shared
 * sections and currentSection that load and earlier lines set.
 */
package app.settings.ini;

import app.common.util.text.codec.StringDecoder;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Objects;
import java.util.Properties;

public class IniParser {
    /**
     * A repeated header name replaces the earlier section with a new empty one.
     */
    public static HashMap<String, Properties> sections;
    /**
     * Key-value lines read while this is null are dropped.
     */
    public static Properties currentSection;

    public static String getValue(String key, String section) {
        // Returns null when the section or the key is absent.
        if(!sections.containsKey(section)) {
            return null;
        }
        if(!sections.get(section).containsKey(key)) {
            return null;
        }
        return String.valueOf(Objects.requireNonNull(sections.get(section)).get(key));
    }

    public static void load(File file) throws IOException {
        // Each load discards sections from earlier loads.
        sections = new HashMap<>();
        FileInputStream fis = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));

        String line;
        while ((line = br.readLine()) != null) {
            parseLine(line);
        }

        fis.close();
    }

    // A matching header line opens a new section; later matching lines are split at the first '=' into that section.
    public static void parseLine(String line) {
        line = line.trim();

        if (line.matches(StringDecoder.decode(new byte[]{}, 205))) {
            String sectionName = line.replaceFirst(StringDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 153));
            currentSection = new Properties();
            sections.put(sectionName, currentSection);
        } else if (line.matches(StringDecoder.decode(new byte[]{}, 178)) && currentSection != null) {
            // Splitting at the first '=' turns an accepted line "a = b = c" into key "a" and value
            // "b = c"; a repeated key overwrites the earlier value.
            int equalsSignIndex = line.indexOf("=");
            String key = line.substring(0, equalsSignIndex).trim();
            String value = line.substring(equalsSignIndex + 1).trim();
            currentSection.put(key, value);
        }
    }
}
