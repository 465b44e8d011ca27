/*
 * Declares a type whose constructor takes a string-to-string attribute map and stores nothing from
 * it.
 */
package app.config.remote;

import java.util.HashMap;

public class MapRule {
    public MapRule(HashMap<String, String> attrMap) {
    }
}
