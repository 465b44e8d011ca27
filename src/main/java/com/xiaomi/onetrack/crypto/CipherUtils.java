/*
 * Symmetric encryption helpers built on a javax.crypto Cipher, with Base64 and hex text wrappers.
 * The static block builds one shared KeyGenerator, which generateKey draws from. Encryption runs
 * encryptToBase64 or encryptToHex, then encryptText, then encrypt. Decryption runs
 * decryptFromBase64 or decryptFromHex, then decryptWithKeyText, whose key is the default-charset
 * bytes of a string. Failures inside the cipher calls are logged and become a null result instead
 * of an exception. sortAndHash is separate: it orders the characters of its input and passes them
 * to DigestUtils for a hex digest.
 */
package com.xiaomi.onetrack.crypto;

import android.util.Base64;

import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    private static final String keySeed = StringDecryptor.decrypt2(new byte[]{}, 44);
    private static final String saltText = StringDecryptor.decrypt2(new byte[]{}, 112);
    private static final String hashSalt = StringDecryptor.decrypt2(new byte[]{}, 4);
    /**
     * Set once in the static block below. If that setup throws, the field stays null and
     * generateKey cannot be used.
     */
    private static KeyGenerator keyGenerator;

    static {
        try {
            keyGenerator = KeyGenerator.getInstance(XorCipher.xorDecode(new byte[]{}, 154));
            // Fixes every generated key at 128 bits, so generateKey returns 16 bytes.
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger2.e(Logger2.formatTag(XorCipher.xorDecode(new byte[]{}, 175)), XorCipher.xorDecode(new byte[]{}, 202), e);
        }
    }

    public static byte[] generateKey() {
        return keyGenerator.generateKey().getEncoded();
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, XorCipher.xorDecode(new byte[]{}, 37));
            Cipher cipher = Cipher.getInstance(XorCipher.xorDecode(new byte[]{}, 171));
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger2.e(XorCipher.xorDecode(new byte[]{}, 19), StringDecryptor.decrypt2(new byte[]{}, 212), e);
            // The second log line records only the data and key lengths, not their contents.
            Logger2.e(StringDecryptor.decrypt2(new byte[]{}, 140), XorCipher.xorDecode(new byte[]{}, 223) + data.length + XorCipher.xorDecode(new byte[]{}, 40) + key.length);
            return null;
        }
    }

    /**
     * Each pair of hex digits becomes one byte, high digit times 16 plus low digit; "7f" gives
     * 7*16+15 = 127, and "ff" gives 255, which the cast stores as -1. Null or empty input gives
     * null. An odd trailing digit is dropped because the loop runs length/2 times. A non-hex
     * character makes Integer.parseInt throw NumberFormatException, and both letter cases parse.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() < 1) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            bytes[i] = (byte) (Integer.parseInt(hex.substring(i * 2, (i * 2) + 1), 16) * 16 + Integer.parseInt(hex.substring((i * 2) + 1, (i * 2) + 2), 16));
        }
        return bytes;
    }

    public static String decryptFromBase64(String text, String key) {
        // Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP, the same flags encryptToBase64 uses, so the
        // two round-trip.
        byte[] decrypted = decryptWithKeyText(Base64.decode(text, 10), key);
        // new String uses the platform default charset, mirroring getBytes in encryptText.
        return decrypted != null ? new String(decrypted) : null;
    }

    private static byte[] encryptText(String text, String key) {
        // Text and key both use the platform default charset. A key whose byte length the cipher
        // rejects makes encrypt log and return null.
        return encrypt(text.getBytes(), key.getBytes());
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, StringDecryptor.decrypt2(new byte[]{}, 191));
            Cipher cipher = Cipher.getInstance(XorCipher.xorDecode(new byte[]{}, 94));
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, keySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger2.e(Logger2.formatTag(StringDecryptor.decrypt2(new byte[]{}, 155)), StringDecryptor.decrypt2(new byte[]{}, 129), e);
            return null;
        }
    }

    /**
     * Same steps as decrypt, but the key comes from keyText. A null keyText yields a null key,
     * which SecretKeySpec rejects with IllegalArgumentException, so the catch logs it and returns
     * null.
     */
    private static byte[] decryptWithKeyText(byte[] data, String keyText) {
        try {
            byte[] key = stringToBytes(keyText);
            SecretKeySpec keySpec = new SecretKeySpec(key, XorCipher.xorDecode(new byte[]{}, 178));
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 13));
            cipher.init(2, keySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger2.e(Logger2.formatTag(XorCipher.xorDecode(new byte[]{}, 233)), StringDecryptor.decrypt2(new byte[]{}, 234), e);
            return null;
        }
    }

    private static byte[] stringToBytes(String text) {
        if (text != null) {
            return text.getBytes();
        }
        return null;
    }

    public static String decryptFromHex(String hexText, String key) {
        byte[] decrypted = decryptWithKeyText(hexToBytes(hexText), key);
        return decrypted != null ? new String(decrypted) : null;
    }

    public static String encryptToBase64(String text, String key) {
        return Base64.encodeToString(encryptText(text, key), 10);
    }

    public static String encryptToHex(String text, String key) {
        return IoUtils.toHexString(encryptText(text, key));
    }

    // Sorts the characters of the text joined with the default text, then hashes them.
    public static String sortAndHash(String text) {
        String result = "";
        try {
            // String concatenation turns a null text into the four characters "null" rather than
            // failing.
            char[] chars = (text + KeyStoreHelper.defaultText).toCharArray();
            // Exchange sort: each chars[i] is swapped with any earlier-scanned larger char, and
            // the array ends ascending. Tracing "cab": i=1 swaps to "acb", i=2 swaps to "abc".
            // Cost is quadratic in length.
            for (int i = 0; i < chars.length; i++) {
                for (int j = 0; j < chars.length - 1; j++) {
                    if (chars[i] < chars[j]) {
                        char temp = chars[i];
                        chars[i] = chars[j];
                        chars[j] = temp;
                    }
                }
            }
            result = DigestUtils.sha1HexOrEmpty(new String(chars));
        } catch (Exception e) {
            // On any exception, result keeps its initial empty value and that is returned.
            Logger2.e(XorCipher.xorDecode(new byte[]{}, 245), "" + StringDecryptor.decrypt2(new byte[]{}, 68));
        }
        return result;
    }
}
