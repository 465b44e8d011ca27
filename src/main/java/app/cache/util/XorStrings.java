package app.cache.util;

public class XorStrings {

    public static final String ENCODED_1 = new String(xorDecode(new byte[]{}, 0));

    public static final String ENCODED_2 = new String(xorDecode(new byte[]{}, 38));

    public static final String ENCODED_3 = new String(xorDecode(new byte[]{}, 159));

    // Decoded but not kept.
    static {
        new String(xorDecode(new byte[]{}, 132));
    }

    public static final String ENCODED_4 = new String(xorDecode(new byte[]{}, 112));

    // Decoded but not kept.
    static {
        new String(xorDecode(new byte[]{}, 112));
    }

    public static final String ENCODED_5 = new String(xorDecode(new byte[]{}, 46));

    public static final String ENCODED_6 = new String(xorDecode(new byte[]{}, 143));

    public static final String ENCODED_7 = new String(xorDecode(new byte[]{}, 84));

    // Decoded but not kept.
    static {
        new String(xorDecode(new byte[]{}, 90));
    }

    // Undoes the chained XOR in place; the first byte is XORed with the key.
    public static byte[] xorDecode(byte[] data, Integer key){
        for(int i=data.length-1;i>0;i--){
            data[i] ^= data[i-1];
        }
        data[0] ^= key;
        return data;
    }
}
