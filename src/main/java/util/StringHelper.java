/*
 * Thin static wrapper passing the query to SettingsReader.withPrefix and returning its result.
 */
package util;

import app.cache.util.SettingsReader;

public class StringHelper {

    public static String resolve(String query) {
        return SettingsReader.withPrefix(query);
    }

}
