/*
 * Encrypts and decrypts with a symmetric cipher. The key is given either as raw bytes or as the
 * default-charset bytes of a string, and the ciphertext is carried as Base64, as text from
 * ByteEncoder, or as plain bytes. The string helpers go through encryptToBytes or decryptWithKey,
 * which build a new SecretKeySpec and Cipher on each call and log any failure before returning
 * null. A KeyGenerator set up once in the static initializer supplies random keys through
 * generateKey. sortedHash stands apart from this: it sorts characters and hashes them through
 * HashUtils.
 */
package com.xiaomi.onetrack.crypto;

import android.util.Base64;

import com.xiaomi.onetrack.util.ByteEncoder;
import com.xiaomi.onetrack.util.Logger2;

import obfuscation.runtime.internal.strings.decoder.StringDecoder;
import obfuscation.runtime.internal.strings.decoder.StringDecoder2;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricCipher {

    private static final String keyAlgorithm;
    private static final String cipherTransformation;
    private static final String sortSuffix;
    private static KeyGenerator keyGenerator;

    static {
        try {
            keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, 107));
            // 128 is the key size in bits. If setup fails, keyGenerator stays null and generateKey
            // cannot work.
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger2.log(Logger2.tag(StringDecoder.decode(new byte[]{}, 217)), StringDecoder.decode(new byte[]{}, 128), e);
        }
        keyAlgorithm = StringDecoder2.decode(new byte[]{}, 214);
        cipherTransformation = StringDecoder2.decode(new byte[]{}, 83);
        sortSuffix = StringDecoder.decode(new byte[]{}, 173);
    }

    public static byte[] generateKey() {
        return keyGenerator.generateKey().getEncoded();
    }

    public static byte[] decrypt(byte[] message, byte[] key) {
        try {
            SecretKeySpec k = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, 62));
            Cipher cipher = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 12));
            // Mode 2 is Cipher.DECRYPT_MODE; because each call builds its own Cipher, threads
            // share no cipher state.
            cipher.init(2, k);
            return cipher.doFinal(message);
        } catch (Exception e) {
            // The log records the message and key lengths, not their contents.
            Logger2.log(StringDecoder.decode(new byte[]{}, 61), StringDecoder2.decode(new byte[]{}, 213), e);
            Logger2.log(StringDecoder2.decode(new byte[]{}, 186), StringDecoder.decode(new byte[]{}, 40) + message.length + StringDecoder.decode(new byte[]{}, 145) + key.length);
            return null;
        }
    }

    private static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.length() < 1) {
            return null;
        }
        // Two hex characters make one byte, and integer division drops an odd trailing character,
        // so "abc" yields one byte.
        byte[] result = new byte[(hexString.length() / 2)];
        for (int i = 0; i < hexString.length() / 2; i++) {
            int i2 = i * 2;
            // The value is the high digit times 16 plus the low digit: "ab" gives 10*16+11 = 171,
            // which the cast stores as -85. A non-hex character throws NumberFormatException,
            // which neither hex caller here catches.
            result[i] = (byte) ((Integer.parseInt(hexString.substring(i2, i2 + 1), 16) * 16) + Integer.parseInt(hexString.substring(i2 + 1, (i * 2) + 2), 16));
        }
        return result;
    }

    public static String decryptFromBase64(String message, String key) {
        // Flag 10 is Base64.URL_SAFE | NO_WRAP, the same flags encryptToBase64 uses. The plaintext
        // is rebuilt in the platform default charset, which matches encryptToBytes.
        byte[] decrypted = decryptWithKey(Base64.decode(message, 10), key);
        return decrypted != null ? new String(decrypted) : null;
    }

    public static String decryptFromHex(String message, String key) {
        byte[] decrypted = decryptWithKey(hexToBytes(message), key);
        return decrypted != null ? new String(decrypted) : null;
    }

    public static String encryptToBase64(String secret, String key) {
        return Base64.encodeToString(encryptToBytes(secret, key), 10);
    }

    public static String encryptToHex(String secret, String key) {
        return ByteEncoder.encode(encryptToBytes(secret, key));
    }

    private static byte[] encryptToBytes(String secret, String key) {
        // Both strings are converted with the platform default charset, and the key bytes serve
        // directly as the raw key, so the encoded length of the key string must suit the cipher.
        return encrypt(secret.getBytes(), key.getBytes());
    }

    private static byte[] decryptWithKey(byte[] message, String key) {
        try {
            // A null key makes toBytes return null; SecretKeySpec rejects that, and the catch
            // below turns it into a null result.
            SecretKeySpec k = new SecretKeySpec(toBytes(key), StringDecoder.decode(new byte[]{}, 34));
            Cipher cipher = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 118));
            cipher.init(2, k);
            return cipher.doFinal(message);
        } catch (Exception e) {
            Logger2.log(Logger2.tag(StringDecoder.decode(new byte[]{}, 146)), StringDecoder.decode(new byte[]{}, 8), e);
            return null;
        }
    }

    private static byte[] toBytes(String key) {
        return key != null ? key.getBytes() : null;
    }

    public static byte[] encrypt(byte[] message, byte[] key) {
        try {
            SecretKeySpec k = new SecretKeySpec(key, StringDecoder2.decode(new byte[]{}, 196));
            Cipher cipher = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 5));
            // Mode 1 is Cipher.ENCRYPT_MODE; on failure the method logs and returns null.
            cipher.init(1, k);
            return cipher.doFinal(message);
        } catch (Exception e) {
            Logger2.log(Logger2.tag(StringDecoder2.decode(new byte[]{}, 128)), StringDecoder2.decode(new byte[]{}, 197), e);
            return null;
        }
    }

    // Sorts the characters of the input plus the shared suffix, then hashes the result.
    public static String sortedHash(String s) {
        String resultStr = "";
        try {
            // When s is null, string concatenation inserts the text "null" instead of failing.
            char[] chars = (s + KeystoreCipher.empty).toCharArray();
            // This is an exchange sort. For each i, every slot j up to the second-to-last is
            // swapped with i when chars[i] is smaller, which leaves the array in ascending order;
            // for example c,a,b ends as a,b,c. The cost grows with the square of the length.
            for (int i = 0; i < chars.length; i++) {
                for (int j = 0; j < chars.length - 1; j++) {
                    if (chars[i] < chars[j]) {
                        char temp = chars[i];
                        chars[i] = chars[j];
                        chars[j] = temp;
                    }
                }
            }
            // hashString returns the empty string if the combined text is empty.
            resultStr = HashUtils.hashString(new String(chars));
            return resultStr;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(StringDecoder.decode(new byte[]{}, 144));
            Logger2.log(StringDecoder.decode(new byte[]{}, 212), stringBuilder.toString());
            // On any exception the method logs and returns the initial empty string.
            return resultStr;
        }
    }
}
