/*
 * Hex-encoding and message-digest helpers. byteToHex maps a byte to two hexTable entries by its
 * high and low nibble, and toHex joins them for a whole array. hash digests its input under one
 * decoded algorithm name and encodes the result through that table. hashHex uses its own decoded
 * algorithm name and formats with Integer.toHexString instead.
 */
package app.cache.util;

import app.text.StringDecoder;
import app.text.StringDecoder2;

import java.security.MessageDigest;

public final class HashUtil {
  /**
   * Holds sixteen entries, indexed 0 to 15 by byteToHex, one per nibble value.
   */
  public static final String[] hexTable = { StringDecoder2.decode(new byte[]{}, 147),
          StringDecoder.decode(new byte[]{115}, 66), StringDecoder2.decode(new byte[]{}, 55),
          StringDecoder.decode(new byte[]{7}, 52), StringDecoder.decode(new byte[]{69}, 113),
          StringDecoder2.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{-96}, 150),
          StringDecoder.decode(new byte[]{51}, 4), StringDecoder2.decode(new byte[]{}, 91),
          StringDecoder.decode(new byte[]{-8}, 193), StringDecoder2.decode(new byte[]{}, 155),
          StringDecoder.decode(new byte[]{-73}, 213), StringDecoder2.decode(new byte[]{}, 132),
          StringDecoder.decode(new byte[]{111}, 11), StringDecoder2.decode(new byte[]{}, 65),
          StringDecoder2.decode(new byte[]{}, 1) };

  public static String toHex(byte[] bytes) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      buffer.append(byteToHex(bytes[i]));
    }
    return buffer.toString();
  }

  public static String hashHex(String param) {
    try {
      MessageDigest msgDigest = MessageDigest.getInstance(StringDecoder2.decode(new byte[]{
              82, 119, 77, 50, 10           }, 10));
      // getBytes uses the platform default charset, so non-ASCII input is digested in that
      // encoding.
      byte[] digest = msgDigest.digest(param.getBytes());
      StringBuilder hexString = new StringBuilder();
      for (byte aHash : digest) {
        // Because of precedence this is (0xFF & aHash) | 0xFFFFFF00, which forces eight hex
        // digits; substring(6) keeps the last two, so byte 0x0A gives "ffffff0a" and then "0a".
        hexString.append(Integer.toHexString(0xFF & aHash | 0xFFFFFF00).substring(6));
      }
      return hexString.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // This line is reached only when the digest steps throw, and the empty string then signals
    // failure.
    return "";
  }

  public static String byteToHex(byte b) {
    // The signed byte becomes a value from 0 to 255, so -1 becomes 255 and splits into h = 15 and
    // l = 15.
    int intBits = b < 0 ? (b + 256) : b;
    int h = intBits / 16;
    int l = intBits % 16;
    return hexTable[h] + hexTable[l];
  }

  public static String hash(String password) {
    String result = null;
    try {
      // If the MessageDigest lookup or the digest throws, result keeps this copy of the input; a
      // null password makes this line throw, and null is returned.
      result = new String(password);
      MessageDigest msgDigest = MessageDigest.getInstance(StringDecoder2.decode(new byte[]{}, 186));
      result = toHex(msgDigest.digest(result.getBytes()));
    } catch (Exception ignored) {
    }
    return result;
  }
}
