package app.crypto.strings;

// Stands for the Base64 step of the hidden-string decoder: it hands the bytes on undecoded.
public final class Base64Decoder {
    public static final class Codec {
        public static byte[] decode(byte[] data, int flags) {
            return data;
        }
    }
}
