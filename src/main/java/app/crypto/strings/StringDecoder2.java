package app.crypto.strings;

// Stands for the hidden-string decoder of the original build: it decodes nothing and answers "" for every hidden string.
public final class StringDecoder2 {
    public static String decode(byte[] data, int key) {
        return "";
    }

    public static final class StringDecryptor {
        public static String decrypt(byte[] data, int key) {
            return "";
        }
        public static String decrypt2(byte[] data, int key) {
            return "";
        }
    }

    public static final class XorCipher {
        public static String xorDecode(byte[] data, int key) {
            return "";
        }
    }
}
