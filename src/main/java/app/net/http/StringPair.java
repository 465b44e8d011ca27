package app.net.http;

import android.util.Pair;

import app.crypto.strings.StringDecryptor;

/**
 * 键和值都不能为 null 的字符串键值对
 * @see Pair
 */
public class StringPair extends Pair<String, String> {

    /**
     * Constructor for a Pair.
     *
     * @param first the first object in the Pair
     * @param second the second object in the pair
     */
    public StringPair(String first, String second) {
        super(first, second);

        if (first == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(new byte[]{}, 222));
        }

        if (second == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(new byte[]{}, 52));
        }
    }

    /**
     * @return the second argument of this Pair
     */
    public String getSecond() {
        return second;
    }

    /**
     * @return the first argument of this Pair
     */
    public String getFirst() {
        return first;
    }
}
