/*
 * Converts a string to and from the text form made by ConfigManager.encode, and returns an empty
 * string when decoding fails.
 */
package app.util;

public final class AdCacheManager {

    public static String encode(String address) {
        return ConfigManager.encode(address.getBytes());
    }

    public static String decode(String address) {
        byte[] decodeBytes = ConfigManager.decode(address);
        if (decodeBytes != null) {
            return new String(decodeBytes);
        }
        return "";
    }
}
