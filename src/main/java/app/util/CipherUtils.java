/*
 * Decrypts Base64 text with a symmetric cipher. The key is the secret key's bytes padded or cut to
 * 16 bytes, and the same 16 bytes also serve as the IV. The String overload decodes the Base64 and
 * then calls the byte overload. Failures come back as "" or null instead of an exception.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密接口 android
 */
public class CipherUtils {
    /**
     * Used only by toKeyBytes, to turn the key string into bytes.
     */
    public static Charset charset = Charset.forName(StringDecryptor.decrypt(new byte[]{}, 163));

    static {
        XorCipher.decrypt(new byte[]{}, 33);
        XorCipher.decrypt(new byte[]{}, 209);
    }

    public static String decrypt(String content, String secretKey) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String result = "";
        try {
            // base64 解码
            byte[] crypted = Base64.decode(content.getBytes(), Base64.NO_WRAP);
            if (crypted != null) {
                byte[] output = decrypt(crypted, secretKey);
                if (output != null) {
                    // The plaintext bytes are turned into text with the platform default charset,
                    // not with charset.
                    result = new String(output);
                }
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Always returns 16 bytes. For example, a key that encodes to 3 bytes keeps those 3 and gets
     * 13 bytes of value 48 (the character '0'). A key longer than 16 bytes keeps only its first
     * 16.
     */
    public static byte[] toKeyBytes(String keyString) {
        byte keyBytes[] = keyString.getBytes(charset);
        byte keyByte[] = new byte[16]; // 指定密钥长度
        int i;
        for (i = 0; i < keyByte.length; i++) { // 16位密钥不足部分用字符'0'补
            if (keyBytes.length > i) {
                keyByte[i] = keyBytes[i];
            } else {
                keyByte[i] = 48;
            }
        }
        return keyByte;
    }

    public static byte[] decrypt(byte[] content, String secretKey) {
        try {
            byte[] secKey = toKeyBytes(secretKey);
            SecretKeySpec key = new SecretKeySpec(secKey, StringDecryptor.decrypt(new byte[]{}, 199));
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt(new byte[]{}, 7));
            // The IV is the key bytes themselves, so data can only be decrypted if it was
            // encrypted with that same key-as-IV pair.
            IvParameterSpec iv = new IvParameterSpec(secKey);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(content); // 明文
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
