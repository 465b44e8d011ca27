package textguard.runtime.internal.codec.impl;

// Stands for the hidden-string decoder of the original build: it decodes nothing and answers "" for every hidden string.
public final class StringDecoder {
    public static String decode(byte[] data, int key) {
        return "";
    }
}
