package app.common.strings;

// Stands for the hidden-string decoder of the original build: it decodes nothing and answers "" for every hidden string.
public final class SecondaryStringDecoder {
    public static String decode(byte[] data, int key) {
        return "";
    }
}
