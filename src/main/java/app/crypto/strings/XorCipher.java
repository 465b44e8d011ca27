package app.crypto.strings;

import java.nio.charset.StandardCharsets;

public class XorCipher {
    /**
     * 解密
     *
     * @param data 要解密的字节数组
     * @param key  密钥
     * @return 解密后的字符串
     */
    public static String xorDecode(byte data[], int key) {
        if (data.length == 0) {
            return "";
        }
        for (int i = data.length - 1; i > 0; --i) {
            data[i] = (byte) (data[i] ^ data[i - 1]);
        }
        data[0] = (byte) (Byte.valueOf((byte) key) ^ data[0]);
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String decrypt(byte[] data, int key) {
        return xorDecode(data, key);
    }

    public static String decode(byte[] data, int key) {
        return xorDecode(data, key);
    }
}
