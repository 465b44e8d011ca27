package app.base.lang.text.cipher;

// Stands for the hidden-string decoder of the original build: it decodes nothing and answers "" for every hidden string.
public final class StringDecryptor {
    public static String decrypt(byte[] data, int key) {
        return "";
    }
}
