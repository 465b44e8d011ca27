/*
 * Message-digest helpers that hash strings or byte arrays and render the result as hex. String
 * overloads convert text through getBytesInCharset and then call the byte-array overloads. Those
 * overloads ask getMessageDigest for a fresh MessageDigest on every call, so no digest state is
 * shared between callers. toHex maps each byte to two characters from one of two 16-symbol tables.
 * hexDigestOf instead formats a BigInteger and logs rather than throws when hashing fails.
 */
package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    private static final String defaultCharset = StringDecryptor.decrypt2(new byte[]{}, 233);
    /**
     * Lookup tables indexed by a 4-bit value 0..15; index 10 gives 'a' or 'A'.
     */
    private static final char[] lowerHexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] upperHexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception as unchecked, so every helper going through this method
            // fails with RuntimeException when the algorithm is unavailable.
            throw new RuntimeException(e.getMessage());
        }
    }

    public static byte[] md5Bytes(String data) {
        return md5Bytes(getBytesInCharset(data, StringDecryptor.decrypt2(new byte[]{}, 21)));
    }

    public static String md5Hex(String data) {
        // Passing true selects lowerHexChars.
        return toHex(md5Bytes(data), true);
    }

    public static String sha256Hex(String data) {
        return toHex(sha256Bytes(data), true);
    }

    public static String sha1Hex(String data) {
        return toHex(sha1Bytes(data), true);
    }

    public static byte[] sha1Bytes(String data) {
        return sha1Bytes(getBytesInCharset(data, XorCipher.xorDecode(new byte[]{}, 161)));
    }

    public static byte[] sha256Bytes(String data) {
        MessageDigest digest = sha256Digest();
        return digest.digest(getBytesInCharset(data, StringDecryptor.decrypt2(new byte[]{}, 25)));
    }

    public static String sha1HexOrEmpty(String text) {
        // TextUtils.isEmpty treats both null and zero-length text as empty.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Converts with the platform default charset, unlike the string overloads above, which
        // name a charset.
        String sha1 = hexDigestOf(text.getBytes());
        return sha1;
    }

    public static String md5HexOf(byte[] data) {
        return toHex(md5Bytes(data), true);
    }

    private static MessageDigest sha256Digest() {
        return getMessageDigest(XorCipher.xorDecode(new byte[]{}, 147));
    }

    public static String sha1HexOf(byte[] data) {
        return toHex(sha1Bytes(data), true);
    }

    public static String hexDigestOf(byte[] data) {
        String hex = "";
        if (data != null) {
            try {
                MessageDigest mDigest = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[]{}, 137));
                mDigest.update(data);
                // Signum 1 reads the digest as a non-negative number, so a leading byte such as
                // 0xff does not add a minus sign.
                BigInteger number = new BigInteger(1, mDigest.digest());
                hex = String.format(StringDecryptor.decrypt2(new byte[]{}, 214), number);
            } catch (Exception e) {
                Logger2.e(StringDecryptor.decrypt2(new byte[]{}, 100), XorCipher.xorDecode(new byte[]{}, 71) + e);
            }
        }
        // On null data or a caught exception, hex is still the empty string it started as.
        return hex.toLowerCase();
    }

    private static MessageDigest md5Digest() {
        return getMessageDigest(StringDecryptor.decrypt2(new byte[]{}, 31));
    }

    private static MessageDigest sha1Digest() {
        return getMessageDigest(StringDecryptor.decrypt2(new byte[]{}, 58));
    }

    public static byte[] sha1Bytes(byte[] data) {
        MessageDigest digest = sha1Digest();
        return digest.digest(data);
    }

    public static byte[] md5Bytes(byte[] data) {
        MessageDigest digest = md5Digest();
        return digest.digest(data);
    }

    public static String toHex(byte[] bytes, boolean toLowerCase) {
        return new String(encodeHex(bytes, toLowerCase ? lowerHexChars : upperHexChars));
    }

    /**
     * Writes two characters per byte, high nibble first: 0x3c gives symbols[3] then symbols[12],
     * which is "3c" in lowercase. The output is len << 1 characters, exactly twice the input. Null
     * data throws on data.length.
     */
    private static char[] encodeHex(byte[] data, char[] symbols) {
        int len = data.length;
        char[] chars = new char[len << 1];
        int j = 0;
        for (int i = 0; i < len; i++) {
            int j2 = j + 1;
            // The & 240 keeps the top four bits before the unsigned shift, so negative bytes still
            // index 0..15.
            chars[j] = symbols[(data[i] & 240) >>> 4];
            chars[j2] = symbols[data[i] & 15];
            j = j2 + 1;
        }
        return chars;
    }

    /**
     * Returns null instead of throwing, for null text or an unsupported charset name.
     */
    private static byte[] getBytesInCharset(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
