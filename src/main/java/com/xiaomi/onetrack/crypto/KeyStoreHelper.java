/*
 * Encrypts and decrypts strings with an asymmetric key pair held in an Android key store, carrying
 * ciphertext as Base64 text. Both public methods hold the class lock and load the key store. They
 * call ensureKeyPair, which creates a pair when its alias is absent. They then use a certificate's
 * public key to encrypt or a private key to decrypt. ensureKeyPair does nothing below API 18, uses
 * KeyPairGeneratorSpec on API 18 to 22, and builds its spec by reflection from API 23.
 * Pair-creation errors are only logged, so the later key lookup may find nothing.
 */
package com.xiaomi.onetrack.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import android.util.Log;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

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

public class KeyStoreHelper {
    private static final String aliasName = StringDecryptor.decrypt2(new byte[]{}, 57);
    /**
     * Built from a zero-length byte array by newEmptyText; CipherUtils.sortAndHash appends it to
     * its input.
     */
    public static final String defaultText = newEmptyText();
    private static final String keyStoreName = StringDecryptor.decrypt2(new byte[]{}, 21);
    private static final String providerName = XorCipher.xorDecode(new byte[]{}, 185);
    private static final String transformName = StringDecryptor.decrypt2(new byte[]{}, 124);

    /**
     * A static synchronized method already holds the KeyStoreHelper.class lock, so the inner block
     * re-enters the same lock.
     */
    public static synchronized String encryptWithKeyStore(Context context, String text) throws Exception {
        String encryptedString;
        synchronized (KeyStoreHelper.class) {
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 226));
            KeyStore keyStore = KeyStore.getInstance(StringDecryptor.decrypt2(new byte[]{}, 159));
            // An Android key store is opened with load(null), since it needs no stream or
            // password.
            keyStore.load(null);
            // Must run before the certificate lookup so that the first call has a pair to use.
            ensureKeyPair(context, keyStore);
            Certificate certificate = keyStore.getCertificate(XorCipher.xorDecode(new byte[]{}, 19));
            // With no certificate, for example when creation failed or was skipped below API 18,
            // the method returns null instead of throwing.
            if (certificate != null) {
                cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
                byte[] encryptedBytes = cipher.doFinal(text.getBytes(XorCipher.xorDecode(new byte[]{}, 254)));
                // Base64.DEFAULT may insert line breaks; decryptWithKeyStore decodes with the same
                // flag.
                encryptedString = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } else {
                encryptedString = null;
            }
        }
        return encryptedString;
    }

    public static synchronized String decryptWithKeyStore(Context context, String text) throws Exception {
        String textToReturn;
        synchronized (KeyStoreHelper.class) {
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 196));
            KeyStore keyStore = KeyStore.getInstance(XorCipher.xorDecode(new byte[]{}, 216));
            keyStore.load(null);
            ensureKeyPair(context, keyStore);
            // If no key is stored, privateKey is null and cipher.init throws, which propagates to
            // the caller.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(StringDecryptor.decrypt2(new byte[]{}, 245), null);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            textToReturn = new String(decryptedBytes, StringDecryptor.decrypt2(new byte[]{}, 209));
        }
        return textToReturn;
    }

    /**
     * Decodes a zero-length byte array in the named charset. If the charset name is rejected, it
     * logs and falls back to a literal empty string.
     */
    private static String newEmptyText() {
        String text;
        byte[] bytes = new byte[0];
        try {
            text = new String(bytes, StringDecryptor.decrypt2(new byte[]{}, 74));
        } catch (Exception e) {
            Log.e(StringDecryptor.decrypt2(new byte[]{}, 72), e.getMessage());
            text = "";
        }
        return text;
    }

    // Creates the key pair when the alias is not yet in the key store.
    private static void ensureKeyPair(Context context, KeyStore keyStore) {
        try {
            if (!keyStore.containsAlias(XorCipher.xorDecode(new byte[]{}, 129))) {
                // Below API 18 nothing is created, so later lookups find no key.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return;
                }
                // API 18 to 22 use KeyPairGeneratorSpec directly; API 23 and later take the
                // reflective path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    createKeyPairSpec(context);
                } else {
                    createKeyPairReflective();
                }
            }
        } catch (Throwable throwable) {
            // Catching Throwable also absorbs reflection failures and LinkageError, so callers
            // never see a creation failure here.
            Log.e(StringDecryptor.decrypt2(new byte[]{}, 199), XorCipher.xorDecode(new byte[]{}, 94), throwable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void createKeyPairSpec(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        // Field 1 is Calendar.YEAR, so the certificate runs from now until one year later.
        end.add(1, 1);
        KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context);
        // Every certificate built here gets serial number 1337 and the start and end dates above.
        KeyPairGeneratorSpec spec = builder.setAlias(StringDecryptor.decrypt2(new byte[]{}, 17)).setSubject(new X500Principal(StringDecryptor.decrypt2(new byte[]{}, 235))).setSerialNumber(BigInteger.valueOf(1337L)).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
        KeyPairGenerator gen = KeyPairGenerator.getInstance(XorCipher.xorDecode(new byte[]{}, 221), StringDecryptor.decrypt2(new byte[]{}, 240));
        gen.initialize(spec);
        // The generated pair is kept by the key store provider, so the returned object is not
        // needed.
        gen.generateKeyPair();
    }

    // Builds the key pair spec and generator through reflection on newer API levels.
    private static void createKeyPairReflective() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        // Loads a builder class and a properties class by name. It constructs the builder from a
        // string and the OR of two int constants, then sets two String-array options from static
        // String fields of the properties class. After building the spec, it gets a generator from
        // a static two-string factory method, initializes the generator with the spec and
        // generates the pair.
        Class<?> specCls = Class.forName(XorCipher.xorDecode(new byte[]{}, 56));
        if (specCls != null) {
            Constructor<?> constructor = specCls.getConstructor(String.class, Integer.TYPE);
            Class<?> kpCls = Class.forName(XorCipher.xorDecode(new byte[]{}, 17));
            int directionEncrypt = kpCls.getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 158)).getInt(null);
            int directionDecrypt = kpCls.getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 237)).getInt(null);
            // The second constructor argument is the bitwise OR of the two int fields read above.
            Object specBuilder = constructor.newInstance(StringDecryptor.decrypt2(new byte[]{}, 167), Integer.valueOf(directionEncrypt | directionDecrypt));
            specCls.getMethod(StringDecryptor.decrypt2(new byte[]{}, 121), String[].class)
                    .invoke(specBuilder, new Object[]{new String[]{(String) kpCls.getDeclaredField(XorCipher.xorDecode(new byte[]{}, 88)).get(null),
                            (String) kpCls.getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 23)).get(null)}});
            specCls.getMethod(XorCipher.xorDecode(new byte[]{}, 176), String[].class)
                    .invoke(specBuilder, new Object[]{new String[]{(String) kpCls.getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 60)).get(null)}});
            Object instance = specCls.getMethod(XorCipher.xorDecode(new byte[]{}, 136)).invoke(specBuilder);
            Class<?> generator = Class.forName(XorCipher.xorDecode(new byte[]{}, 118));
            if (generator != null) {
                KeyPairGenerator gen = (KeyPairGenerator) generator.getMethod(StringDecryptor.decrypt2(new byte[]{}, 109), String.class, String.class)
                        .invoke(null, XorCipher.xorDecode(new byte[]{}, 174), StringDecryptor.decrypt2(new byte[]{}, 38));
                // The initializer is looked up by its AlgorithmParameterSpec parameter type, and
                // the built spec object is passed as that argument.
                generator.getMethod(XorCipher.xorDecode(new byte[]{}, 29), AlgorithmParameterSpec.class).invoke(gen, instance);
                gen.generateKeyPair();
            }
        }
    }
}
