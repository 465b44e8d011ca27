/*
 * Hashes bytes or strings with a MessageDigest whose algorithm name is decoded at runtime, then
 * renders the digest as lowercase text through a decoded format pattern. md5 turns null into an
 * empty string and hands its bytes to md5Hex. md5Hex returns an empty string on any failure
 * instead of throwing.
 */
package app.util;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Utils {
    public static String md5Hex(byte[] input) {
        BigInteger hash;
        try {
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 126));
            messageDigest.update(input);
            // A signum of 1 reads the digest as an unsigned magnitude, so a first byte of 0x80 or
            // above does not make the number negative.
            hash = new BigInteger(1, messageDigest.digest());
        } catch (Exception e) {
            return "";
        }
        String format;
        format = StringDecoder.decode(new byte[]{}, 67);
        try {
            return (String.format(format, hash)).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String s) {
        String input;
        if (s == null) {
            input = "";
        } else {
            input = s;
        }
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
        // that charset.
        return md5Hex(input.getBytes());
    }

    static {
        StringDecoder2.decode(new byte[]{}, 201);
        StringDecoder2.decode(new byte[]{}, 228);
        StringDecoder2.decode(new byte[]{}, 21);
        StringDecoder.decode(new byte[]{}, 73);
        StringDecoder2.decode(new byte[]{}, 170);
        StringDecoder2.decode(new byte[]{}, 152);
        StringDecoder2.decode(new byte[]{}, 134);
        StringDecoder2.decode(new byte[]{}, 188);
        StringDecoder2.decode(new byte[]{}, 3);
        StringDecoder.decode(new byte[]{}, 50);
        StringDecoder2.decode(new byte[]{}, 237);
        StringDecoder2.decode(new byte[]{}, 88);
        StringDecoder2.decode(new byte[]{}, 116);
        StringDecoder.decode(new byte[]{}, 190);
        StringDecoder.decode(new byte[]{}, 127);
        StringDecoder.decode(new byte[]{}, 147);
    }
}
