/*
 * Turns strings or byte arrays into message digests and renders them as hexadecimal text. String
 * inputs are first encoded with a named charset by getBytesWithCharset and then passed to one of
 * three private factories, each of which builds a fresh MessageDigest through getDigest. toHex
 * then maps every digest byte to two digit characters. formattedDigestHex takes a separate route:
 * it prints the digest as an unsigned BigInteger through a format pattern and lower-cases the
 * result, and hashString feeds it bytes in the platform default charset.
 */
package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;

import android.util.Log;

import obfuscation.runtime.internal.strings.decoder.StringDecoder;
import obfuscation.runtime.internal.strings.decoder.StringDecoder2;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static final String hashAlgorithm;
    private static final char[] hexDigitsLower = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] hexDigitsUpper = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    static {
        hashAlgorithm = StringDecoder2.decode(new byte[]{}, 191);
    }

    public static String digestHexOfText(String string) {
        return toHex(digestBytes(string), true);
    }

    public static String digestHexSecondary(String string) {
        return toHex(digestBytesSecondary(string), true);
    }

    /**
     * Wraps the checked NoSuchAlgorithmException in an unchecked RuntimeException that carries
     * only the message, so callers need no throws clause but lose the original cause.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * Each call returns a new MessageDigest, so concurrent callers never share digest state.
     */
    private static MessageDigest primaryDigest() {
        return getDigest(StringDecoder2.decode(new byte[]{}, 169));
    }

    private static MessageDigest secondaryDigest() {
        return getDigest(StringDecoder2.decode(new byte[]{}, 222));
    }

    private static MessageDigest secondaryDigestInstance() {
        return getDigest(StringDecoder2.decode(new byte[]{}, 70));
    }

    public static byte[] digestBytes(String data) {
        return digestBytesPrimary(getBytesWithCharset(data, StringDecoder2.decode(new byte[]{}, 248)));
    }

    public static byte[] digestBytesSecondary(String data) {
        return secondaryDigest().digest(getBytesWithCharset(data, StringDecoder.decode(new byte[]{}, 108)));
    }

    public static byte[] digestBytesPrimary(byte[] data) {
        return primaryDigest().digest(data);
    }

    public static byte[] digestBytesWithSecondary(byte[] data) {
        return secondaryDigestInstance().digest(data);
    }

    public static String toHex(byte[] bytes, boolean lowercase) {
        return new String(encodeHex(bytes, lowercase ? hexDigitsLower : hexDigitsUpper));
    }

    private static char[] encodeHex(byte[] data, char[] digits) {
        int l = data.length;
        // Two output characters per input byte, so 3 bytes give 6 characters and an empty array
        // gives an empty string.
        char[] out = new char[(l << 1)];
        int j = 0;
        for (int i = 0; i < l; i++) {
            int j2 = j + 1;
            // The mask 240 keeps the high nibble and discards sign extension, so a negative byte
            // still indexes 0..15; byte 0xAB gives index 10 here and 11 below, which produces "ab"
            // with the lower table.
            out[j] = digits[(data[i] & 240) >>> 4];
            j = j2 + 1;
            out[j2] = digits[data[i] & 15];
        }
        return out;
    }

    /**
     * Returns null both for a null string and for an unsupported charset name, so callers cannot
     * tell the two cases apart.
     */
    private static byte[] getBytesWithCharset(String string, String charset) {
        if (string == null) {
            return null;
        }
        try {
            return string.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String digestHexOfString(String string) {
        return toHex(digestBytesOfEncoded(string), true);
    }

    public static byte[] digestBytesOfEncoded(String data) {
        return digestBytesWithSecondary(getBytesWithCharset(data, StringDecoder2.decode(new byte[]{}, 199)));
    }

    public static String hashString(String msg) {
        // Null and empty input both return the empty string without hashing.
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        return formattedDigestHex(msg.getBytes());
    }

    public static String digestHexOfBytes(byte[] data) {
        return toHex(digestBytesWithSecondary(data), true);
    }

    public static String digestHexBytes(byte[] data) {
        return toHex(digestBytesPrimary(data), true);
    }

    public static String formattedDigestHex(byte[] bytes) {
        String temp = "";
        if (bytes != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder2.decode(new byte[]{}, 215));
                messageDigest.update(bytes);
                // Signum 1 makes BigInteger read the digest as an unsigned magnitude, so a first
                // byte with its top bit set does not yield a negative number.
                temp = String.format(StringDecoder.decode(new byte[]{}, 170), new Object[]{new BigInteger(1, messageDigest.digest())});
            } catch (Exception e) {
                // Any failure, such as an unknown algorithm or a bad pattern, is logged at debug
                // level and gives an empty result instead of an exception.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(StringDecoder2.decode(new byte[]{}, 99));
                stringBuilder.append(e);
                Log.d(StringDecoder.decode(new byte[]{}, 186), stringBuilder.toString());
                temp = "";
            }
        }
        // A null input skips the try block, so the result is the empty string.
        return temp.toLowerCase();
    }
}
