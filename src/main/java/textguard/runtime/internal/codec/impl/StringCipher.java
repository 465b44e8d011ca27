package textguard.runtime.internal.codec.impl;

// Stands for the hidden-string decoder of the original build: it decodes nothing and answers "" for every hidden string.
public final class StringCipher {
    public static String decrypt(byte[] data, int key) {
        return "";
    }
}
