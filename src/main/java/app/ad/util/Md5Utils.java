/*
 * Hashes text or bytes with MessageDigest and returns the digest as a lowercase string, or an
 * empty string when hashing fails.
 */
package app.ad.util;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Utils {
    // Decoded at class load; the results are not kept
    static {
        XorCipher.xorDecode(new byte[]{8}, 56);
        XorCipher.xorDecode(new byte[]{-73}, 134);
        XorCipher.xorDecode(new byte[]{-16}, 194);
        XorCipher.xorDecode(new byte[]{-72}, 139);
        StringDecryptor.decrypt2(new byte[]{}, 153);
        XorCipher.xorDecode(new byte[]{17}, 36);
        XorCipher.xorDecode(new byte[]{34}, 20);
        StringDecryptor.decrypt2(new byte[]{}, 236);
        StringDecryptor.decrypt2(new byte[]{}, 121);
        StringDecryptor.decrypt2(new byte[]{}, 222);
        StringDecryptor.decrypt2(new byte[]{}, 170);
        StringDecryptor.decrypt2(new byte[]{}, 31);
        XorCipher.xorDecode(new byte[]{-5}, 152);
        XorCipher.xorDecode(new byte[]{-50}, 170);
        XorCipher.xorDecode(new byte[]{51}, 86);
        XorCipher.xorDecode(new byte[]{-10}, 144);
    }

    public static String md5Text(String str) {
        // Null is hashed as an empty string rather than rejected. getBytes uses the platform
        // default charset, so non-ASCII text can hash differently across platforms.
        if (str == null) {
            str = "";
        }
        byte[] bytes = str.getBytes();
        return md5Hex(bytes);
    }

    public static String md5Hex(byte[] bytes) {
        String str;
        try {
            // A new MessageDigest is made on each call, so no digest state is shared between
            // threads.
            MessageDigest instance = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[]{}, 101));
            instance.update(bytes);
            // Signum 1 makes the digest a non-negative number whatever its top bit.
            BigInteger digest = new BigInteger(1, instance.digest());
            str = String.format(StringDecryptor.decrypt2(new byte[]{}, 82), digest);
        } catch (Exception unused) {
            str = "";
        }
        return str.toLowerCase();
    }
}
