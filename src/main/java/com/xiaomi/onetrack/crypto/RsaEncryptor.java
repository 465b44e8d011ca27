/*
 * Performs RSA public-key encryption of small byte arrays; RemoteConfig uses it to wrap its AES
 * key. encrypt uses a built-in encoded key, loaded through a KeyFactory chosen by platform
 * version, with a named cipher provider. encryptWithKey takes raw X.509 key bytes from the caller
 * instead. Both log any failure and return null rather than passing the exception on.
 */
package com.xiaomi.onetrack.crypto;

import android.os.Build;

import com.xiaomi.onetrack.util.Logger2;

import stringprotect.runtime.text.codec.impl.StringDecoder;
import stringprotect.runtime.text.codec.impl.StringDecoder2;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    public static final String DEFAULT_PUBLIC_KEY = null;
    private static final String RSA_KEY_ALGORITHM = null;
    private static final String RSA_PROVIDER = null;
    private static final String RSA_PROVIDER_NAME = null;
    private static final String RSA_TRANSFORM = null;

    public static byte[] encrypt(byte[] data) throws Exception {
        try {
            RSAPublicKey key = loadPublicKey(StringDecoder.decode(new byte[]{}, 212));
            Cipher instance = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 190), StringDecoder.decode(new byte[]{}, 209));
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, key);
            // RSA input is limited by key size and padding, so oversized data makes doFinal throw,
            // which ends in a null result.
            return instance.doFinal(data);
        } catch (Exception e) {
            Logger2.error(Logger2.formatTag(StringDecoder.decode(new byte[]{}, 155)), StringDecoder.decode(new byte[]{}, 218), e);
            return null;
        }
    }

    /**
     * keyBytes must be DER-encoded X.509 SubjectPublicKeyInfo, or generatePublic throws.
     */
    private static RSAPublicKey parsePublicKey(byte[] keyBytes) throws Exception {
        return (RSAPublicKey) KeyFactory.getInstance(StringDecoder.decode(new byte[]{}, 181)).generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * The key arrives as text, and ByteCodec turns it into DER bytes before parsing.
     */
    private static RSAPublicKey loadPublicKey(String encodedKey) throws Exception {
        KeyFactory keyFactory;
        // The key factory is chosen by platform version.
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 on, the factory is requested with no provider name; older versions name
            // one explicitly.
            keyFactory = KeyFactory.getInstance(StringDecoder2.decode(new byte[]{}, 234));
        } else {
            keyFactory = KeyFactory.getInstance(StringDecoder2.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 231));
        }
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(ByteCodec.decode(encodedKey)));
    }

    public static byte[] encryptWithKey(byte[] keyBytes, byte[] data) {
        byte[] result;
        try {
            RSAPublicKey key = parsePublicKey(keyBytes);
            // Unlike encrypt, this requests the cipher without naming a provider.
            Cipher instance = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 135));
            instance.init(1, key);
            result = instance.doFinal(data);
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 41), StringDecoder.decode(new byte[]{}, 159), e);
            result = null;
        }
        return result;
    }
}
