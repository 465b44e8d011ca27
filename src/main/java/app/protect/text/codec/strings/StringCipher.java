package app.protect.text.codec.strings;

// Stands for the hidden-string decoder of the original build: it decodes nothing and answers "" for every hidden string.
public final class StringCipher {
    public static String decode(byte[] data, int key) {
        return "";
    }
}
