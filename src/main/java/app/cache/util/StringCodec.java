/*
 * Converts strings to and from Base64 through Base64Codec using the platform default charset; a
 * null decode result becomes an empty string.
 */
package app.cache.util;

public final class StringCodec {
    public static String encode(String value) {
        return Base64Codec.encode(value.getBytes());
    }

    public static String decode(String encodedValue) {
        byte[] decoded = Base64Codec.decode(encodedValue);
        return decoded != null ? new String(decoded) : "";
    }
}
