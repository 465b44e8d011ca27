package app.crypto.strings;

import app.runtime.checks.NullChecks;

public final class StringDecryptor {
    public static final String decrypt2(byte[] src, int k) {
        NullChecks.checkParameterNotNull(src, "src");
        String result = XorCipher.xorDecode(Base64Decoder.Codec.decode(src, 0), k);
        NullChecks.checkValueNotNull(result, "decrypt(b64Decode,k)");
        return result;
    }

    public static String decrypt(byte[] src, int k) {
        return decrypt2(src, k);
    }

    public static String decode(byte[] src, int k) {
        return decrypt2(src, k);
    }
}
