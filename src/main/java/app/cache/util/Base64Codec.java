/*
 * Converts between bytes and standard Base64 text (A–Z, a–z, 0–9, '+', '/', '=' padding) using
 * lookup tables that the static block builds once and every call shares. encode turns each 3-byte
 * group into four characters and pads a final partial group. decode first compacts whitespace out
 * with stripWhitespace, then validates each 4-character group with isBase64Char and handles
 * padding in the last group with isPaddingChar. Null input gives null, and decode also returns
 * null for malformed text instead of throwing.
 */
package app.cache.util;

/**
 * Base64 编解码工具类
 *
 * <p>实现标准的 Base64 编码和解码算法。
 */
public final class Base64Codec {

  /** Base64 解码表 */
  public static final byte[] DECODE_TABLE = new byte[128];

  /** Base64 编码表 */
  public static final char[] ENCODE_TABLE = new char[64];

  static {
    // 初始化解码表
    for (int i = 0; i < DECODE_TABLE.length; i++) {
      // Filling with -1 first leaves every code not assigned below, including '=' and whitespace,
      // marked invalid.
      DECODE_TABLE[i] = -1;
    }
    for (int i = 'Z'; i >= 'A'; i--) {
      DECODE_TABLE[i] = (byte) (i - 'A');
    }
    for (int i = 'z'; i >= 'a'; i--) {
      DECODE_TABLE[i] = (byte) (i - 'a' + 26);
    }
    for (int i = '9'; i >= '0'; i--) {
      DECODE_TABLE[i] = (byte) (i - '0' + 52);
    }

    DECODE_TABLE['+'] = 62;
    DECODE_TABLE['/'] = 63;

    // 初始化编码表
    for (int i = 0; i <= 25; i++) {
      ENCODE_TABLE[i] = (char) ('A' + i);
    }
    for (int i = 26, j = 0; i <= 51; i++, j++) {
      ENCODE_TABLE[i] = (char) ('a' + j);
    }
    for (int i = 52, j = 0; i <= 61; i++, j++) {
      ENCODE_TABLE[i] = (char) ('0' + j);
    }
    ENCODE_TABLE[62] = '+';
    ENCODE_TABLE[63] = '/';
  }

  /**
   * 字节数组编码为 Base64 字符串
   *
   * @param binaryData 要编码的字节数组
   * @return Base64 编码字符串
   */
  public static String encode(byte[] binaryData) {
    if (binaryData == null) {
      return null;
    }

    // Works in bits. For example, 5 bytes give 40 bits, which is 1 full triplet plus 16 leftover
    // bits, so outputLength is (1 + 1) * 4 = 8.
    int lengthDataBits = binaryData.length * 8;
    if (lengthDataBits == 0) {
      return "";
    }

    int fewerThan24bits = lengthDataBits % 24;
    int numberTriplets = lengthDataBits / 24;
    int outputLength = (fewerThan24bits != 0) ? (numberTriplets + 1) * 4 : numberTriplets * 4;
    char[] encodedData = new char[outputLength];

    byte k, l, b1, b2, b3;
    int encodedIndex = 0;
    int dataIndex = 0;

    // Encode data into complete 24-bit triplets
    for (int i = 0; i < numberTriplets; i++) {
      b1 = binaryData[dataIndex++];
      b2 = binaryData[dataIndex++];
      b3 = binaryData[dataIndex++];

      l = (byte) (b2 & 0x0F);
      k = (byte) (b1 & 0x03);

      // Bytes shift as sign-extended ints, so a negative byte brings 1 bits into the top and the
      // XOR clears them. For example, 0xFF >> 2 is still 0xFF, and XOR 0xC0 leaves 63.
      byte val1 =
          ((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
      byte val2 =
          ((b2 & 0x80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);
      byte val3 =
          ((b3 & 0x80) == 0) ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xFC);

      // Traced for "Man" (0x4D 0x61 0x6E): 19, then 6 | (1 << 4) = 22, then (1 << 2) | 1 = 5, then
      // 0x6E & 0x3F = 46, giving "TWFu".
      encodedData[encodedIndex++] = ENCODE_TABLE[val1];
      encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
      encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
      encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3F];
    }

    // Encode bits in one additional byte up to a multiple of 6 bits
    if (fewerThan24bits == 8) {
      b1 = binaryData[dataIndex];
      k = (byte) (b1 & 0x03);
      byte val1 =
          ((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
      encodedData[encodedIndex++] = ENCODE_TABLE[val1];
      encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
      encodedData[encodedIndex++] = '=';
      encodedData[encodedIndex++] = '=';
    }

    // Encode bits in two additional bytes up to a multiple of 6 bits
    else if (fewerThan24bits == 16) {
      b1 = binaryData[dataIndex++];
      b2 = binaryData[dataIndex];
      k = (byte) (b1 & 0x03);
      l = (byte) (b2 & 0x0F);
      byte val1 =
          ((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
      byte val2 =
          ((b2 & 0x80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);
      encodedData[encodedIndex++] = ENCODE_TABLE[val1];
      encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
      encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
      encodedData[encodedIndex] = '=';
    }

    return new String(encodedData);
  }

  /**
   * 从字符数组中去除空白字符
   *
   * @param data 字符数组
   * @return 去除空白后的有效字符数量
   */
  public static int stripWhitespace(char[] data) {
    // Compacts in place and returns how many leading entries are valid; entries past that count
    // keep stale characters.
    if (data == null) {
      return 0;
    }
    int tempPos = 0;
    for (char ch : data) {
      if (isWhitespaceChar(ch)) {
        continue;
      }
      data[tempPos++] = ch;
    }
    return tempPos;
  }

  /**
   * 判断字符是否为有效的 Base64 字符
   *
   * @param ch 要判断的字符
   * @return 如果是有效的 Base64 字符返回 true
   */
  public static boolean isBase64Char(char ch) {
    return (ch < 128) && (DECODE_TABLE[ch] != -1);
  }

  /**
   * Base64 字符串解码为字节数组
   *
   * @param base64Data Base64 编码字符串
   * @return 解码后的字节数组
   */
  public static byte[] decode(String base64Data) {
    if (base64Data == null) {
      return null;
    }

    char[] encodedData = base64Data.toCharArray();
    int len = stripWhitespace(encodedData);

    // After whitespace removal the text must split into whole 4-character groups.
    if (len % 4 != 0) {
      return null;
    }

    int numberQuadruple = len / 4;
    if (numberQuadruple == 0) {
      return new byte[0];
    }

    byte[] decodedData = new byte[numberQuadruple * 3];
    byte b1 = 0;
    byte b2 = 0;
    byte b3 = 0;
    byte b4 = 0;
    char d1, d2, d3, d4;
    int i = 0;
    int encodedIndex = 0;
    int dataIndex = 0;

    // Decode all but the last set of four input characters
    for (; i < numberQuadruple - 1; i++) {
      d1 = encodedData[dataIndex++];
      d2 = encodedData[dataIndex++];
      d3 = encodedData[dataIndex++];
      d4 = encodedData[dataIndex++];
      if (!isBase64Char(d1)
          || !isBase64Char(d2)
          || !isBase64Char(d3)
          || !isBase64Char(d4)) {
        return null;
      }

      b1 = DECODE_TABLE[d1];
      b2 = DECODE_TABLE[d2];
      b3 = DECODE_TABLE[d3];
      b4 = DECODE_TABLE[d4];
      decodedData[encodedIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
      decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
      decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);

    }

    d1 = encodedData[dataIndex++];
    d2 = encodedData[dataIndex++];
    if (!isBase64Char(d1) || !isBase64Char(d2)) {
      return null;
    }
    d3 = encodedData[dataIndex++];
    d4 = encodedData[dataIndex++];
    b1 = DECODE_TABLE[d1];
    b2 = DECODE_TABLE[d2];
    // The last group may end in "==" (one byte) or one '=' (two bytes); any other non-alphabet
    // ending yields null.
    if (!isBase64Char(d3) || !isBase64Char(d4)) {
      if (isPaddingChar(d3) && isPaddingChar(d4)) {
        // With "==" only b2's top 2 bits are data, so nonzero low bits are rejected. For example,
        // "TQ==" gives b2 = 16 and a byte of (19 << 2) | 1 = 77.
        if ((b2 & 0xf) != 0) {
          return null;
        }

        byte[] tmp = new byte[i * 3 + 1];
        System.arraycopy(decodedData, 0, tmp, 0, i * 3);
        tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
        return tmp;
      } else if (!isPaddingChar(d3) && isPaddingChar(d4)) {
        b3 = DECODE_TABLE[d3];

        // With one '=' only b3's top 4 bits are data, so its low 2 bits must be zero.
        if ((b3 & 0x3) != 0) {
          return null;
        }

        byte[] tmp = new byte[1 + i * 3 + 1];
        System.arraycopy(decodedData, 0, tmp, 0, i * 3);
        tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
        tmp[encodedIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
        return tmp;
      }
      return null;

    } else {
      // No PAD e.g 3cQl
      b3 = DECODE_TABLE[d3];
      b4 = DECODE_TABLE[d4];
      decodedData[encodedIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
      decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
      decodedData[encodedIndex++] = (byte) (b4 | (b3 << 6));
    }

    return decodedData;
  }

  /**
   * 判断字符是否为填充字符 '='
   *
   * @param ch 要判断的字符
   * @return 如果是填充字符返回 true
   */
  public static boolean isPaddingChar(char ch) {
    return ch == '=';
  }

  /**
   * 判断字符是否为空白字符
   *
   * @param ch 要判断的字符
   * @return 如果是空白字符返回 true
   */
  public static boolean isWhitespaceChar(char ch) {
    return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
  }
}
