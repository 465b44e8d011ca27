/*
 * Checks an identity number of 15 or 18 characters and returns a decoded message string: a
 * rejection message from the first failing check, or the value in validDate when all checks pass.
 * A 15-character number is widened by inserting a decoded infix after its sixth character, while
 * an 18-character number is cut to its first 17. That body is then tested by matchesIdFormat, its
 * embedded date by isValidDateFormat and range checks, and its two-character prefix against the
 * table from getRegionCodes. Last, a weighted digit sum modulo 11 picks a check code that, for
 * 18-character input, must rebuild the input exactly.
 */
package app.idcard.validation;

import app.internal.protect.strings.codec.StringDecoder;
import app.internal.protect.strings.codec.StringDecoder2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * All members are static and keep no state between calls, so the region table and patterns are
 * built anew on every call.
 */
public class IdCardValidator {

    /**
     * Checks run in a fixed order and the first failure returns; later substring and parse steps
     * rely on the length and format checks having passed.
     */
    public static String validateIdNumber(String idNumber) {
        // Eleven entries, one for each remainder 0 through 10 of the weighted sum.
        String[] checkCodes = {StringDecoder.decode(new byte[]{}, 28), StringDecoder2.decode(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 59), StringDecoder2.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 116), StringDecoder2.decode(new byte[]{}, 195), StringDecoder2.decode(new byte[]{}, 243), StringDecoder2.decode(new byte[]{}, 165), StringDecoder.decode(new byte[]{}, 197), StringDecoder.decode(new byte[]{}, 19), StringDecoder2.decode(new byte[]{}, 184)};
        // Seventeen weights, one for each character of the body; each is parsed with
        // Integer.parseInt inside the sum loop.
        String[] paramsW = {StringDecoder2.decode(new byte[]{}, 199), StringDecoder.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 220), StringDecoder.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 24), StringDecoder.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 29), StringDecoder.decode(new byte[]{}, 74), StringDecoder2.decode(new byte[]{}, 61), StringDecoder2.decode(new byte[]{}, 184), StringDecoder2.decode(new byte[]{}, 27), StringDecoder2.decode(new byte[]{}, 128), StringDecoder2.decode(new byte[]{}, 240), StringDecoder2.decode(new byte[]{}, 45), StringDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 220), StringDecoder.decode(new byte[]{}, 68)};
        String validDate = StringDecoder2.decode(new byte[]{}, 130);

        try {
            // Only these two lengths are accepted, which also keeps the substring indices below in
            // range.
            if (!(idNumber.length() == 15 || idNumber.length() == 18)) {
                return StringDecoder.decode(new byte[]{}, 47);
            }

            String idNumber18;
            if (idNumber.length() == 18) {
                idNumber18 = idNumber.substring(0, 17);
            } else if (idNumber.length() == 15) {
                // The body is the first six characters, the decoded infix, then characters 6
                // through 14 of the input; matchesIdFormat then decides whether the result is
                // acceptable.
                idNumber18 = idNumber.substring(0, 6) + StringDecoder.decode(new byte[]{}, 118) + idNumber.substring(6, 15);
            } else {
                idNumber18 = "";
            }

            if (!matchesIdFormat(idNumber18)) {
                return StringDecoder.decode(new byte[]{}, 241);
            }

            // For a body such as 12345619900307123, year is 1990, month is 03 and day is 07, taken
            // from indices 6 to 9, 10 to 11 and 12 to 13.
            String year = idNumber18.substring(6, 10);
            String month = idNumber18.substring(10, 12);
            String day = idNumber18.substring(12, 14);
            // The parts are joined with decoded separators so the result can be tested against the
            // date pattern.
            String bith = year + StringDecoder.decode(new byte[]{}, 18) + month + StringDecoder.decode(new byte[]{}, 207) + day;

            if (!isValidDateFormat(bith)) {
                return StringDecoder2.decode(new byte[]{}, 62);
            }

            GregorianCalendar currentTime = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 100));
            // Rejects a year more than 150 below the current calendar year: current year minus 150
            // passes, minus 151 fails.
            if (currentTime.get(Calendar.YEAR) - Integer.parseInt(year) > 150) {
                return StringDecoder2.decode(new byte[]{}, 113);
            }

            // the birth date must not lie in the future
            if (currentTime.getTime().getTime() - sdf.parse(year + StringDecoder.decode(new byte[]{}, 2) + month + StringDecoder.decode(new byte[]{}, 153) + day).getTime() < 0) {
                return StringDecoder2.decode(new byte[]{}, 113);
            }

            // Month must lie in 1 to 12 and, below, day in 1 to 31.
            if (Integer.parseInt(month) > 12 || Integer.parseInt(month) == 0) {
                return StringDecoder2.decode(new byte[]{}, 9);
            }

            if (Integer.parseInt(day) > 31 || Integer.parseInt(day) == 0) {
                return StringDecoder2.decode(new byte[]{}, 39);
            }

            Hashtable regionCodes = getRegionCodes();
            // Only the first two characters of the body are looked up, and only whether a value
            // exists matters, not the value itself.
            if (regionCodes.get(idNumber18.substring(0, 2)) == null) {
                return StringDecoder2.decode(new byte[]{}, 200);
            }

            // weighted sum of the first 17 digits; the check code is picked by the sum modulo 11
            int TotalNum = 0;
            // Each character is parsed as a single digit; a non-digit would make Integer.parseInt
            // throw, which the catch block handles.
            for (int i = 0; i < 17; i++) {
                TotalNum = TotalNum + Integer.parseInt(String.valueOf(idNumber18.charAt(i))) * Integer.parseInt(paramsW[i]);
            }

            // The remainder indexes checkCodes and the chosen code is appended to the 17-character
            // body.
            int mod = TotalNum % 11;
            idNumber18 += checkCodes[mod];
            // Only 18-character input is compared, since a 15-character number carries no check
            // code and passes once it reaches this point.
            if (idNumber.length() == 18 && !idNumber18.equals(idNumber)) {
                return StringDecoder2.decode(new byte[]{}, 203);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return validDate;
        }
        return validDate;
    }

    /**
     * The whole string must match the decoded pattern, as matches() anchors both ends; the pattern
     * is compiled on every call.
     */
    public static boolean matchesIdFormat(String idNumber) {
        Pattern pattern = Pattern.compile(StringDecoder2.decode(new byte[]{}, 208));
        if (pattern.matcher(idNumber).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Tested against the joined year, month and day string built in validateIdNumber; the full
     * string must match the decoded pattern.
     */
    public static boolean isValidDateFormat(String dateStr) {
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, 31));
        if (pattern.matcher(dateStr).matches()) {
            return true;
        }
        return false;
    }

    // keyed by the two-digit region prefix of the id number
    public static Hashtable getRegionCodes() {
        // A fresh raw Hashtable keyed by decoded two-character strings; validateIdNumber looks
        // keys up by string equality and ignores the stored values.
        Hashtable regionCodes = new Hashtable();
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 67));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 127), StringDecoder2.decode(new byte[]{}, 219));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 125), StringDecoder.decode(new byte[]{}, 28));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 77), StringDecoder.decode(new byte[]{}, 158));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 110), StringDecoder2.decode(new byte[]{}, 5));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 35));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 113), StringDecoder.decode(new byte[]{}, 225));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 7), StringDecoder.decode(new byte[]{}, 219));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 53), StringDecoder.decode(new byte[]{}, 8));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 237), StringDecoder2.decode(new byte[]{}, 46));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 186), StringDecoder2.decode(new byte[]{}, 119));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 158), StringDecoder2.decode(new byte[]{}, 138));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 241));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 195), StringDecoder2.decode(new byte[]{}, 102));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 218), StringDecoder2.decode(new byte[]{}, 177));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 192), StringDecoder2.decode(new byte[]{}, 156));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 39));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 26), StringDecoder2.decode(new byte[]{}, 45));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 100), StringDecoder2.decode(new byte[]{}, 178));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 183), StringDecoder.decode(new byte[]{}, 23));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 193), StringDecoder2.decode(new byte[]{}, 176));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 215), StringDecoder2.decode(new byte[]{}, 168));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 195), StringDecoder2.decode(new byte[]{}, 14));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 193), StringDecoder2.decode(new byte[]{}, 68));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 153), StringDecoder2.decode(new byte[]{}, 60));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 193));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 158), StringDecoder2.decode(new byte[]{}, 123));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 199), StringDecoder.decode(new byte[]{}, 129));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 138), StringDecoder2.decode(new byte[]{}, 113));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 117), StringDecoder.decode(new byte[]{}, 208));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 254));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 51));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 164), StringDecoder2.decode(new byte[]{}, 63));
        regionCodes.put(StringDecoder.decode(new byte[]{}, 70), StringDecoder2.decode(new byte[]{}, 203));
        regionCodes.put(StringDecoder2.decode(new byte[]{}, 187), StringDecoder2.decode(new byte[]{}, 109));

        return regionCodes;
    }
}
