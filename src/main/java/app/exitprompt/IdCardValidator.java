/*
 * Checks a 15- or 18-character identity number step by step and returns a message string for the
 * first check it fails. validateIdCard widens a 15-character input to a 17-character body, then
 * runs it through isIdCardFormat, isValidBirthDate, range checks on year, month and day, a lookup
 * of its first two characters in the table getAreaCode builds, and a weighted-sum check character.
 * A number that passes every check, or any exception, reaches the final return. The helpers hold
 * no state and can be called alone.
 */
package app.exitprompt;

import app.crypto.strings.StringDecoder2.StringDecryptor;
import app.crypto.strings.StringDecoder2.XorCipher;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdCardValidator {
  /**
   * Returns on the first failed check, so the order of steps decides which message a bad input
   * gets. A null input throws on length() inside the try and ends at the final return.
   */
  public static String validateIdCard(String idcard) {

    // Eleven entries, one for each possible remainder of the weighted sum modulo 11.
    String[] ValCodeArr =
        {StringDecryptor.decrypt(new byte[]{}, 154),
            StringDecryptor.decrypt(new byte[]{}, 216),
            StringDecryptor.decrypt(new byte[]{}, 239),
            StringDecryptor.decrypt(new byte[]{}, 14),
            XorCipher.xorDecode(new byte[]{}, 214),
            XorCipher.xorDecode(new byte[]{}, 204),
            XorCipher.xorDecode(new byte[]{}, 42),
            XorCipher.xorDecode(new byte[]{}, 170),
            StringDecryptor.decrypt(new byte[]{}, 110),
            StringDecryptor.decrypt(new byte[]{}, 233),
            XorCipher.xorDecode(new byte[]{}, 232)};
    // Seventeen weights, one per character of the 17-character body; each is parsed with
    // Integer.parseInt in the sum loop, so each must be an integer string.
    String[] PowerArr = {StringDecryptor.decrypt(new byte[]{}, 8),
        StringDecryptor.decrypt(new byte[]{}, 196),
        StringDecryptor.decrypt(new byte[]{}, 123),
        XorCipher.xorDecode(new byte[]{}, 114),
        XorCipher.xorDecode(new byte[]{}, 252),
        XorCipher.xorDecode(new byte[]{}, 66),
        StringDecryptor.decrypt(new byte[]{}, 82),
        XorCipher.xorDecode(new byte[]{}, 255),
        XorCipher.xorDecode(new byte[]{}, 43),
        XorCipher.xorDecode(new byte[]{}, 23),
        StringDecryptor.decrypt(new byte[]{}, 104),
        XorCipher.xorDecode(new byte[]{}, 54),
        XorCipher.xorDecode(new byte[]{}, 46),
        XorCipher.xorDecode(new byte[]{}, 227),
        StringDecryptor.decrypt(new byte[]{}, 222),
        XorCipher.xorDecode(new byte[]{}, 227),
        XorCipher.xorDecode(new byte[]{}, 148)};
    try {
      // 1.验证位数
      if (idcard.length() != 15 && idcard.length() != 18)
        return StringDecryptor.decrypt(new byte[]{}, 55);
      // 给15位的身份转成18位
      String realIdcard = "";
      // An 18-character input drops its last character, which is recomputed later and compared
      // against. A 15-character input has a piece inserted after its first six characters, so the
      // date fields below are read at offsets 6 to 14 in both cases.
      if (idcard.length() == 18) {
        realIdcard = idcard.substring(0, 17);
      } else if (idcard.length() == 15) {
        realIdcard = idcard.substring(0, 6) + StringDecryptor.decrypt(new byte[]{}, 59)
            + idcard.substring(6, 15);
      }

      // 2.身份证格式正则表达式
      if (!isIdCardFormat(realIdcard)) {
        return XorCipher.xorDecode(new byte[]{}, 237);
      }
      // 3. 输入合适的身份证号码真实日期
      String date = realIdcard.substring(6, 10) + XorCipher.xorDecode(new byte[]{}, 222)
          + realIdcard.substring(10, 12) + XorCipher.xorDecode(new byte[]{}, 105)
          + realIdcard.substring(12, 14);
      if (!isValidBirthDate(date)) {
        return StringDecryptor.decrypt(new byte[]{}, 125);
      }
      // 4.校验身份证号码真实日期的合法性
      GregorianCalendar now = new GregorianCalendar();
      SimpleDateFormat f = new SimpleDateFormat(StringDecryptor.decrypt(new byte[]{}, 93));
      // Calendar field 1 is YEAR, so this is the current year minus the birth year read from
      // offsets 6 to 10; a difference of 151 fails the check below.
      int year = now.get(1) - Integer.parseInt(realIdcard.substring(6, 10));
      // 最大年龄150岁，最小年龄0岁
      if (year > 150 || now.getTime().getTime()
          - f.parse(realIdcard.substring(6, 10) + StringDecryptor.decrypt(new byte[]{}, 100)
              + realIdcard.substring(10, 12) + StringDecryptor.decrypt(new byte[]{}, 111)
              + realIdcard.substring(12, 14)).getTime() < 0L) {
        // Reached when the year difference exceeds 150, or when the parsed birth date lies after
        // now and the millisecond difference is negative. A date that f cannot parse throws and
        // skips to the catch instead.
        return StringDecryptor.decrypt(new byte[]{}, 63);
      }
      // Month 00 or 13 and above is rejected; day is only kept within 1 to 31, not checked against
      // the month's length, so 31 passes for any month here.
      if (Integer.parseInt(realIdcard.substring(10, 12)) > 12
          || Integer.parseInt(realIdcard.substring(10, 12)) == 0) {
        return XorCipher.xorDecode(new byte[]{}, 119);
      }
      if (Integer.parseInt(realIdcard.substring(12, 14)) > 31
          || Integer.parseInt(realIdcard.substring(12, 14)) == 0) {
        return StringDecryptor.decrypt(new byte[]{}, 242);
      }

      // 5. 判断出生地
      Hashtable table = getAreaCode();
      // Only key presence matters; the values in the table are not read here, and a new table is
      // built on every call.
      if (table.get(realIdcard.substring(0, 2)) == null) {
        return StringDecryptor.decrypt(new byte[]{}, 71);
      }
      // 6. 判断校验位
      int power = 0;
      for (int i = 0; i < 17; i++) {
        // Each body character is turned into its digit and multiplied by its weight; a non-digit
        // character throws NumberFormatException, which the catch below handles.
        power += Integer.parseInt(String.valueOf(realIdcard.charAt(i))) * Integer.parseInt(PowerArr[i]);

      }
      // 7.模11
      String vCode = ValCodeArr[power % 11];
      // power % 11 lies in 0 to 10, matching ValCodeArr's 11 slots; for example a sum of 145 gives
      // 145 % 11 = 2, so ValCodeArr[2] is appended to make 18 characters.
      realIdcard += vCode;
      // Only an 18-character input has a check character to compare; a 15-character input passes
      // this step with whatever was computed.
      if (idcard.length() == 18) {
        if (!realIdcard.equals(idcard)) {
          return XorCipher.xorDecode(new byte[]{}, 21);
        }
      }
    } catch (Exception e) {
      // Any exception from parsing or indexing is printed here and control falls through to the
      // final return.
      e.printStackTrace();
    }
    return StringDecryptor.decrypt(new byte[]{}, 248);
  }

  // 判断日期
  public static boolean isValidBirthDate(String birthDayStr) {

    String validDatePattern = StringDecryptor.decrypt(new byte[]{}, 107);
    // The pattern is compiled on every call, and matches() requires the whole date string, not a
    // substring, to fit.
    Pattern p = Pattern.compile(validDatePattern);
    Matcher m = p.matcher(birthDayStr);
    if (m.matches()) {
      return true;
    }
    return false;
  }

  // 初始化省对应编码
  public static Hashtable getAreaCode() {
    // Only keys two characters long can match, since validateIdCard looks up substring(0, 2). A
    // put with a key already present replaces the earlier value, as Hashtable.put does.
    Hashtable hashtable = new Hashtable<>();
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 24), XorCipher.xorDecode(new byte[]{}, 14));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 125), XorCipher.xorDecode(new byte[]{}, 5));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 159), XorCipher.xorDecode(new byte[]{}, 221));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 220), StringDecryptor.decrypt(new byte[]{}, 211));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 236), XorCipher.xorDecode(new byte[]{}, 208));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 111), StringDecryptor.decrypt(new byte[]{}, 15));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 167), StringDecryptor.decrypt(new byte[]{}, 27));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 56), XorCipher.xorDecode(new byte[]{}, 49));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 192), StringDecryptor.decrypt(new byte[]{}, 169));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 145), XorCipher.xorDecode(new byte[]{}, 119));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 19), StringDecryptor.decrypt(new byte[]{}, 26));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 212), StringDecryptor.decrypt(new byte[]{}, 90));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 5), XorCipher.xorDecode(new byte[]{}, 129));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 216), StringDecryptor.decrypt(new byte[]{}, 207));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 218), XorCipher.xorDecode(new byte[]{}, 133));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 107), StringDecryptor.decrypt(new byte[]{}, 199));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 93), XorCipher.xorDecode(new byte[]{}, 61));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 24), StringDecryptor.decrypt(new byte[]{}, 19));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 251), StringDecryptor.decrypt(new byte[]{}, 180));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 14), XorCipher.xorDecode(new byte[]{}, 86));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 162), XorCipher.xorDecode(new byte[]{}, 135));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 104), StringDecryptor.decrypt(new byte[]{}, 21));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 108), XorCipher.xorDecode(new byte[]{}, 218));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 125), StringDecryptor.decrypt(new byte[]{}, 155));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 128), StringDecryptor.decrypt(new byte[]{}, 93));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 14), StringDecryptor.decrypt(new byte[]{}, 37));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 52), XorCipher.xorDecode(new byte[]{}, 216));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 48), StringDecryptor.decrypt(new byte[]{}, 10));
    hashtable.put(StringDecryptor.decrypt(new byte[]{}, 207), StringDecryptor.decrypt(new byte[]{}, 239));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 38), StringDecryptor.decrypt(new byte[]{}, 100));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 165), StringDecryptor.decrypt(new byte[]{}, 172));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 111), XorCipher.xorDecode(new byte[]{}, 225));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 67), StringDecryptor.decrypt(new byte[]{}, 250));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 206), StringDecryptor.decrypt(new byte[]{}, 220));
    hashtable.put(XorCipher.xorDecode(new byte[]{}, 178), XorCipher.xorDecode(new byte[]{}, 189));
    return hashtable;
  }

  // 判断身份证结构
  public static boolean isIdCardFormat(String idCard) {
    String idCardPattern = StringDecryptor.decrypt(new byte[]{}, 77);
    // Applied to the 17-character body, not the raw input, so the pattern need not allow for the
    // check character; as with isValidBirthDate it is compiled per call and must match the whole
    // string.
    Pattern p = Pattern.compile(idCardPattern);
    Matcher m = p.matcher(idCard);
    if (m.matches()) {
      return true;
    }
    return false;
  }

}
