/*
 * Encrypts and decrypts short strings with an asymmetric key pair held in a KeyStore, and carries
 * the ciphertext as Base64 text. encrypt and decrypt each load the keystore and call ensureKeyPair
 * so that a pair exists before use. encrypt then uses the public key from the stored certificate,
 * and decrypt uses the stored private key. ensureKeyPair chooses how to generate the pair by SDK
 * level: the KeyPairGeneratorSpec builder on 18 to 22, a reflective builder on 23 and later, and
 * nothing below 18. Both public entry points hold the class lock, so key creation and key use run
 * one thread at a time.
 */
package com.xiaomi.onetrack.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.xiaomi.onetrack.util.Logger2;

import obfuscation.runtime.internal.strings.decoder.StringDecoder;
import obfuscation.runtime.internal.strings.decoder.StringDecoder2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeystoreCipher {

    /**
     * Built from zero bytes, so it is empty on both the success path and the fallback path;
     * SymmetricCipher.sortedHash appends it to its input.
     */
    public static final String empty = emptyString();
    private static final String keyAlgorithmName = StringDecoder2.decode(new byte[]{}, 167);
    private static final String cipherAlgorithm = StringDecoder.decode(new byte[]{}, 199);
    private static final String keyAlias = StringDecoder2.decode(new byte[]{}, 166);
    private static final String keyStoreType = StringDecoder2.decode(new byte[]{}, 189);

    public static synchronized String encrypt(Context context, String content) throws Exception {
        String str;
        // The synchronized method already holds this class monitor, and the block only re-enters
        // it.
        synchronized (KeystoreCipher.class) {
            Cipher inCipher = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 47));
            KeyStore keyStore = KeyStore.getInstance(StringDecoder2.decode(new byte[]{}, 104));
            // A KeyStore must be loaded before it can be queried; null supplies no input stream.
            keyStore.load(null);
            ensureKeyPair(context, keyStore);
            Certificate certificate = keyStore.getCertificate(StringDecoder.decode(new byte[]{}, 137));
            // A null certificate means that no pair exists, for example below SDK 18 or after a
            // generation failure that ensureKeyPair swallowed, and the method then returns null
            // instead of throwing.
            if (certificate == null) {
                str = null;
            } else {
                // Mode 1 is Cipher.ENCRYPT_MODE, which uses the public half of the pair.
                inCipher.init(1, certificate.getPublicKey());
                // Flag 0 is Base64.DEFAULT, which may insert line breaks; decrypt reads the text
                // back with the same flag.
                str = Base64.encodeToString(inCipher.doFinal(content.getBytes(StringDecoder.decode(new byte[]{}, 194))), 0);
            }
        }
        return str;
    }

    public static synchronized String decrypt(Context context, String content) throws Exception {
        String str;
        synchronized (KeystoreCipher.class) {
            Cipher output = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 251));
            KeyStore keyStore = KeyStore.getInstance(StringDecoder2.decode(new byte[]{}, 226));
            keyStore.load(null);
            ensureKeyPair(context, keyStore);
            // Mode 2 is Cipher.DECRYPT_MODE. Unlike encrypt, this method never returns null for a
            // missing key; any failure reaches the caller through the throws clause.
            output.init(2, (PrivateKey) keyStore.getKey(StringDecoder2.decode(new byte[]{}, 2), null));
            str = new String(output.doFinal(Base64.decode(content, 0)), StringDecoder.decode(new byte[]{}, 167));
        }
        return str;
    }

    private static String emptyString() {
        try {
            // Any failure, such as an unsupported charset name, is logged and replaced by the
            // literal empty string.
            return new String(new byte[0], StringDecoder.decode(new byte[]{}, 121));
        } catch (Exception e) {
            Logger2.log(StringDecoder2.decode(new byte[]{}, 80), e.getMessage());
            return "";
        }
    }

    private static void ensureKeyPair(Context context, KeyStore keyStore) {
        try {
            // A pair is generated only when the alias is absent, so later calls reuse the existing
            // pair.
            if (!keyStore.containsAlias(StringDecoder2.decode(new byte[]{}, 115))) {
                if (Build.VERSION.SDK_INT >= 18) {
                    if (Build.VERSION.SDK_INT < 23) {
                        createKeyPairWithSpec(context);
                    } else {
                        createKeyPairReflective();
                    }
                }
            }
        } catch (Throwable e) {
            // Every Throwable, including LinkageError from the reflective path, is logged and
            // swallowed. Callers notice the failure only as a missing certificate or key.
            Logger2.log(StringDecoder2.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 169), e);
        }
    }

    @TargetApi(18)
    private static void createKeyPairWithSpec(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        Calendar notBefore = new GregorianCalendar();
        Calendar notAfter = new GregorianCalendar();
        // Calendar field 1 is YEAR, so the certificate is valid from now until one year later.
        notAfter.add(1, 1);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(StringDecoder2.decode(new byte[]{}, 27)).setSubject(new X500Principal(StringDecoder2.decode(new byte[]{}, 106))).setSerialNumber(BigInteger.valueOf(1337)).setStartDate(notBefore.getTime()).setEndDate(notAfter.getTime()).build();
        KeyPairGenerator generator = KeyPairGenerator.getInstance(StringDecoder.decode(new byte[]{}, 181), StringDecoder2.decode(new byte[]{}, 27));
        generator.initialize(spec);
        // The returned pair is not kept here; encrypt and decrypt later look it up in the
        // keystore.
        generator.generateKeyPair();
    }

    // Builds the key generation spec and the generator through reflection.
    private static void createKeyPairReflective() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        Class<?> specBuilderClass = Class.forName(StringDecoder.decode(new byte[]{}, 44));
        if (specBuilderClass != null) {
            // The builder takes a string and an int, and the int is the bitwise OR of two static
            // int fields read from the second class.
            Constructor<?> specBuilderConstructor = specBuilderClass.getConstructor(new Class[]{String.class, Integer.TYPE});
            Class<?> propertiesClass = Class.forName(StringDecoder2.decode(new byte[]{}, 38));
            int baseFlag = propertiesClass.getDeclaredField(StringDecoder.decode(new byte[]{}, 169)).getInt(null);
            Object specBuilder = specBuilderConstructor.newInstance(new Object[]{StringDecoder.decode(new byte[]{}, 25), Integer.valueOf(propertiesClass.getDeclaredField(StringDecoder.decode(new byte[]{}, 242)).getInt(null) | baseFlag)});
            // Two configuration methods each take a String array filled from static String fields
            // of the same class, two values for the first call and one for the second. A method
            // with no arguments then produces the spec object.
            specBuilderClass.getMethod(StringDecoder2.decode(new byte[]{}, 80), new Class[]{String[].class}).invoke(specBuilder, new Object[]{new String[]{(String) propertiesClass.getDeclaredField(StringDecoder2.decode(new byte[]{}, 88)).get(null), (String) propertiesClass.getDeclaredField(StringDecoder2.decode(new byte[]{}, 107)).get(null)}});
            specBuilderClass.getMethod(StringDecoder2.decode(new byte[]{}, 73), new Class[]{String[].class}).invoke(specBuilder, new Object[]{new String[]{(String) propertiesClass.getDeclaredField(StringDecoder.decode(new byte[]{}, 62)).get(null)}});
            Object spec = specBuilderClass.getMethod(StringDecoder2.decode(new byte[]{}, 88), new Class[0]).invoke(specBuilder, new Object[0]);
            Class<?> generatorClass = Class.forName(StringDecoder.decode(new byte[]{}, 14));
            if (generatorClass != null) {
                // A static factory that takes two strings returns the KeyPairGenerator. It is
                // initialized through a method that takes an AlgorithmParameterSpec, and
                // generateKeyPair then creates the pair.
                KeyPairGenerator generator = (KeyPairGenerator) generatorClass.getMethod(StringDecoder.decode(new byte[]{}, 49), new Class[]{String.class, String.class}).invoke(null, new Object[]{StringDecoder.decode(new byte[]{}, 52), StringDecoder.decode(new byte[]{}, 138)});
                generatorClass.getMethod(StringDecoder2.decode(new byte[]{}, 213), new Class[]{AlgorithmParameterSpec.class}).invoke(generator, new Object[]{spec});
                generator.generateKeyPair();
            }
        }
    }
}
