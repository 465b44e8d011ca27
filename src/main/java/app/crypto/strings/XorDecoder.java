package app.crypto.strings;

// Stands for the hidden-string decoder of the original build: it decodes nothing and answers "" for every hidden string.
public final class XorDecoder {
    public static String xorDecode(byte[] data, int key) {
        return "";
    }
}
