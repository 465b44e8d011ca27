/*
 * Hashes strings with MessageDigest and renders bytes as text, two characters per byte. byteToHex
 * splits one byte into two indexes into HEX_DIGITS, bytesToHex joins those for a whole array, and
 * digestHex passes its digest through bytesToHex. digestBytesHex formats its own digest with
 * Integer.toHexString instead.
 */
package app.util;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.security.MessageDigest;

public final class HashUtils {

    /**
     * Sixteen entries, one per nibble value 0 to 15; byteToHex depends on there being exactly
     * sixteen.
     */
    public static final String[] HEX_DIGITS = { XorCipher.xorDecode(new byte[] {-113}, 191), XorCipher.xorDecode(new byte[] {-59}, 244),
		StringDecryptor.decrypt2(new byte[] {}, 132), XorCipher.xorDecode(new byte[] {-87}, 154),
		StringDecryptor.decrypt2(new byte[] {}, 109), XorCipher.xorDecode(new byte[] {28}, 41),
		StringDecryptor.decrypt2(new byte[] {}, 72), StringDecryptor.decrypt2(new byte[] {}, 131),
		XorCipher.xorDecode(new byte[] {-101}, 163), StringDecryptor.decrypt2(new byte[] {}, 232),
		StringDecryptor.decrypt2(new byte[] {}, 130), StringDecryptor.decrypt2(new byte[] {}, 36),
		StringDecryptor.decrypt2(new byte[] {}, 43), XorCipher.xorDecode(new byte[] {82}, 54),
		XorCipher.xorDecode(new byte[] {-49}, 170), StringDecryptor.decrypt2(new byte[] {}, 247) };

    public static String bytesToHex(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        // An empty array gives an empty string.
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHex(b[i]));
        }
        return resultSb.toString();
    }

    public static String byteToHex(byte b) {
        int n = b;
        // A byte widens to -128..127, so negatives get 256 added to land in 128..255, e.g. -1
        // becomes 255.
        if (n < 0) {
            n += 256;
        }
        // High nibble first, then low: 255 gives 15 and 15, and 60 gives 3 and 12.
        int d1 = n / 16;
        int d2 = n % 16;
        return (HEX_DIGITS[d1] + HEX_DIGITS[d2]);
    }

    public static String digestHex(String origin) {
        String resultString = null;
        try {
            // Set first so that, if the digest step throws, the input text is returned; a null
            // origin throws here and null is returned.
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[] {}, 36));
            resultString = bytesToHex(md.digest(resultString.getBytes()));
        } catch (Exception ex) {

        }
        return resultString;
    }

    public static String digestBytesHex(String origin) {
        try {
            MessageDigest instance = MessageDigest.getInstance(XorCipher.xorDecode(new byte[] { -98, -38, -17 }, 211));

            byte[] data = instance.digest(origin.getBytes());

            StringBuilder stringBuffer = new StringBuilder();
            for (byte b : data) {
                // (b & 0xFF) | 0xFFFFFF00 always gives eight hex characters, so substring(6) keeps
                // the last two with zero padding, e.g. byte 0x0A becomes "ffffff0a", then "0a".
                stringBuffer.append(Integer.toHexString(b & 0xFF | 0xFFFFFF00).substring(6));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
