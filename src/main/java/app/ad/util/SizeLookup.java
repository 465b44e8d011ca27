/*
 * Turns short string values into Android resource ids, pixel sizes, screen dimensions and yes/no
 * answers, all by the same two-step lookup. A switch on String.hashCode picks one candidate,
 * String.equals against a string from StringDecryptor.smallinit or XorCipher.smallinit confirms
 * it, and a second switch maps the resulting label to an output. The resolve methods pass a key
 * string to ResourceUtils.getTypeOneId, and the size methods go through DisplayUtils.getGlDpToPix
 * or DeviceInfo screen queries. The three boolean methods test the same hash-code groups that the
 * resolvers use. No state is kept between calls, so the static methods can be called in any order.
 */
package app.ad.util;

import android.content.Context;
import android.text.TextUtils;

import app.device.info.DeviceInfo;
import app.ad.util.display.DisplayUtils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * Has only static methods and no fields; every string it compares against is produced by a
 * smallinit call each time a method runs, not held in a constant.
 */
public class SizeLookup {

    /**
     * Maps value to a resource id through ResourceUtils.getTypeOneId, using five candidates with
     * hash codes -336959851 to -336959847. Labels 1 and 2 share one key, and labels 0 and 3 each
     * have their own. Label 4 falls through to the same default key as any unrecognised value, so
     * matching it does not change the result.
     */
    public static int resolveTypeCode(String value) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches value.hashCode below;
        // both get the key from a separate smallinit call with argument 160.
        if (TextUtils.isEmpty(value)) {
            return ResourceUtils.getTypeOneId(StringDecryptor.smallinit(new byte[]{}, 160));
        }

        // -1 means no match and always lands in the default branch of the second switch; the
        // numbers assigned below are only labels for that switch, not ranks.
        int resultMapping = -1;

        // The hash code only narrows the choice to one candidate and the equals call decides, so a
        // different string that shares the hash code keeps label -1.
        switch (value.hashCode()) {
            case -336959851:
                // Labels are not assigned in hash order: the lowest hash code gets label 4, which
                // the second switch sends to the default key.
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 130))) {
                    resultMapping = 4;
                }
                break;
            case -336959850:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 144))) {
                    resultMapping = 0;
                }
                break;
            case -336959849:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 2))) {
                    resultMapping = 1;
                }
                break;
            case -336959848:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 172))) {
                    resultMapping = 3;
                }
                break;
            case -336959847:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 25))) {
                    resultMapping = 2;
                }
                break;
            default:
                break;
        }
        String key;
        switch (resultMapping) {
            case 0:
                key = StringDecryptor.smallinit(new byte[]{}, 219);
                break;
            // Labels 1 and 2 are grouped, so the candidates under hash codes -336959849 and
            // -336959847 resolve to the same key.
            case 1:
            case 2:
                key = XorCipher.smallinit(new byte[]{}, 131);
                break;
            case 3:
                key = StringDecryptor.smallinit(new byte[]{}, 221);
                break;
            // Reached by label -1 and by label 4; both use the key from XorCipher.smallinit with
            // argument 201.
            default:
                key = XorCipher.smallinit(new byte[]{}, 201);
                break;
        }
        // Whatever key was chosen, the result is exactly what ResourceUtils.getTypeOneId returns
        // for it, with no further check here.
        return ResourceUtils.getTypeOneId(key);
    }

    /**
     * Runs the same two-step lookup over sixteen candidates, with hash codes -791633793 to
     * -791633786 and 1733928081 to 1733928088. Labels 0, 1 and 2 each have their own key, and
     * labels 3 through 14 all share one key. Label 15 joins unmatched values in the default key.
     * For example, a value confirmed under hash 1733928083 gets label 3 and the shared key.
     */
    public static int resolveLayoutCode(String value) {
        // Null or empty input takes the key from smallinit argument 120 and skips hashing.
        if (TextUtils.isEmpty(value)) {
            return ResourceUtils.getTypeOneId(StringDecryptor.smallinit(new byte[]{}, 120));
        }

        int resultMapping = -1;
        // The hash codes form two runs of eight consecutive integers, and labels are assigned out
        // of order across them, so read a label's key from the second switch, not from its
        // position here.
        switch (value.hashCode()) {
            case -791633793:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 182))) {
                    resultMapping = 1;
                }
                break;
            case -791633792:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 73))) {
                    resultMapping = 2;
                }
                break;
            case -791633791:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 52))) {
                    resultMapping = 5;
                }
                break;
            case -791633790:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 16))) {
                    resultMapping = 6;
                }
                break;
            case -791633789:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 110))) {
                    resultMapping = 11;
                }
                break;
            case -791633788:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 150))) {
                    resultMapping = 12;
                }
                break;
            case -791633787:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 127))) {
                    resultMapping = 13;
                }
                break;
            case -791633786:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 223))) {
                    resultMapping = 14;
                }
                break;
            case 1733928081:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 129))) {
                    resultMapping = 15;
                }
                break;
            case 1733928082:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 37))) {
                    resultMapping = 0;
                }
                break;
            case 1733928083:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 255))) {
                    resultMapping = 3;
                }
                break;
            case 1733928084:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 206))) {
                    resultMapping = 4;
                }
                break;
            case 1733928085:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 70))) {
                    resultMapping = 7;
                }
                break;
            case 1733928086:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 116))) {
                    resultMapping = 8;
                }
                break;
            case 1733928087:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 229))) {
                    resultMapping = 9;
                }
                break;
            case 1733928088:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 184))) {
                    resultMapping = 10;
                }
                break;
            default:
                break;
        }
        String key;
        switch (resultMapping) {
            case 0:
                key = XorCipher.smallinit(new byte[]{}, 39);
                break;
            case 1:
                key = StringDecryptor.smallinit(new byte[]{}, 239);
                break;
            case 2:
                key = XorCipher.smallinit(new byte[]{}, 134);
                break;
            // Twelve labels collapse onto one key; to put another candidate in this group, it
            // needs a case in the first switch and a label in this list.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                key = XorCipher.smallinit(new byte[]{}, 178);
                break;
            // Label 15 has no case of its own, so it resolves exactly like an unrecognised value.
            default:
                key = StringDecryptor.smallinit(new byte[]{}, 151);
                break;
        }
        return ResourceUtils.getTypeOneId(key);
    }

    /**
     * Resolves six candidates with hash codes -158236773 to -158236771 and 543108269 to 543108271.
     * Labels 0 and 1 share a key and label 2 has its own. Labels 3, 4 and 5 take the default key
     * together with unmatched input, so only three keys plus the empty-input key can reach
     * ResourceUtils.getTypeOneId.
     */
    public static int resolveAlignCode(String value) {
        if (TextUtils.isEmpty(value)) {
            return ResourceUtils.getTypeOneId(StringDecryptor.smallinit(new byte[]{}, 191));
        }

        int resultMapping = -1;
        switch (value.hashCode()) {
            case -158236773:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 175))) {
                    resultMapping = 0;
                }
                break;
            case -158236772:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 33))) {
                    resultMapping = 1;
                }
                break;
            case -158236771:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 88))) {
                    resultMapping = 2;
                }
                break;
            case 543108269:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 89))) {
                    resultMapping = 3;
                }
                break;
            case 543108270:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 148))) {
                    resultMapping = 4;
                }
                break;
            case 543108271:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 47))) {
                    resultMapping = 5;
                }
                break;
            default:
                break;
        }
        String key;
        switch (resultMapping) {
            case 0:
            case 1:
                key = XorCipher.smallinit(new byte[]{}, 86);
                break;
            case 2:
                key = StringDecryptor.smallinit(new byte[]{}, 119);
                break;
            // Labels 3 to 5 are not listed and end here, along with -1.
            default:
                key = StringDecryptor.smallinit(new byte[]{}, 59);
                break;
        }
        return ResourceUtils.getTypeOneId(key);
    }

    /**
     * Uses the same sixteen hash codes as resolveLayoutCode, but compares against strings from
     * different smallinit calls and assigns labels in another order. Labels pair off onto keys: 0
     * and 1, 2 and 3, 4 and 5, 6 and 7. Labels 8 to 15 and unmatched values share the default key.
     */
    public static int resolveModeCode(String value) {
        if (TextUtils.isEmpty(value)) {
            return ResourceUtils.getTypeOneId(XorCipher.smallinit(new byte[]{}, 163));
        }

        int resultMapping = -1;

        // For instance, hash 1733928085 gives label 0 and hash -791633789 gives label 1; despite
        // sitting in different runs, both end up with the same key below.
        switch (value.hashCode()) {
            case -791633793:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 208))) {
                    resultMapping = 10;
                }
                break;
            case -791633792:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 70))) {
                    resultMapping = 11;
                }
                break;
            case -791633791:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 48))) {
                    resultMapping = 14;
                }
                break;
            case -791633790:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 84))) {
                    resultMapping = 15;
                }
                break;
            case -791633789:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 91))) {
                    resultMapping = 1;
                }
                break;
            case -791633788:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 196))) {
                    resultMapping = 3;
                }
                break;
            case -791633787:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 224))) {
                    resultMapping = 5;
                }
                break;
            case -791633786:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 251))) {
                    resultMapping = 7;
                }
                break;
            case 1733928081:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 177))) {
                    resultMapping = 8;
                }
                break;
            case 1733928082:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 230))) {
                    resultMapping = 9;
                }
                break;
            case 1733928083:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 41))) {
                    resultMapping = 12;
                }
                break;
            case 1733928084:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 107))) {
                    resultMapping = 13;
                }
                break;
            case 1733928085:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 236))) {
                    resultMapping = 0;
                }
                break;
            case 1733928086:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 164))) {
                    resultMapping = 2;
                }
                break;
            case 1733928087:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 9))) {
                    resultMapping = 4;
                }
                break;
            case 1733928088:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 60))) {
                    resultMapping = 6;
                }
                break;
            default:
                break;
        }
        String key;
        switch (resultMapping) {
            case 0:
            case 1:
                key = StringDecryptor.smallinit(new byte[]{}, 218);
                break;
            case 2:
            case 3:
                key = StringDecryptor.smallinit(new byte[]{}, 46);
                break;
            case 4:
            case 5:
                key = StringDecryptor.smallinit(new byte[]{}, 118);
                break;
            case 6:
            case 7:
                key = StringDecryptor.smallinit(new byte[]{}, 145);
                break;
            // Eight recognised labels, 8 through 15, reach this default along with unmatched and
            // hash-colliding values.
            default:
                key = XorCipher.smallinit(new byte[]{}, 196);
                break;
        }
        return ResourceUtils.getTypeOneId(key);
    }

    /**
     * Returns {width, height} in that order. The value picks which side is clamped and how high
     * its floor is. Only the clamped side reads its parameter (w or h), and the other side is
     * always derived from it. value must not be null: there is no TextUtils.isEmpty guard here, so
     * null reaches value.hashCode and throws NullPointerException.
     */
    public static int[] computeSize16x9(String value, int w, int h) {
        int width;
        int height;

        int resultMapping = -1;

        // Labels 0 to 3 give a result wider than tall, labels 4 and 5 a taller one with a 650
        // floor, and labels 6, 7 and unmatched values a taller one with a 1000 floor.
        switch (value.hashCode()) {
            case -791633789:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 163))) {
                    resultMapping = 2;
                }
                break;
            case -791633788:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 91))) {
                    resultMapping = 3;
                }
                break;
            case -791633787:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 192))) {
                    resultMapping = 6;
                }
                break;
            case -791633786:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 144))) {
                    resultMapping = 7;
                }
                break;
            case 1733928085:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 59))) {
                    resultMapping = 0;
                }
                break;
            case 1733928086:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 75))) {
                    resultMapping = 1;
                }
                break;
            case 1733928087:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 164))) {
                    resultMapping = 4;
                }
                break;
            case 1733928088:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 142))) {
                    resultMapping = 5;
                }
                break;
            default:
                break;
        }
        // Clamp one side to a minimum and derive the other with a 9:16 ratio
        switch (resultMapping) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Width is raised to at least 650 and then drives height. Example: w = 400 gives
                // width 650 and height 650 * 9 / 16 = 5850 / 16 = 365, with the fraction dropped
                // by integer division; w = 1280 gives height 720.
                width = w < 650 ? 650 : w;
                height = width * 9 / 16;
                break;
            case 4:
            case 5:
                // Here height is the clamped side and width is derived from it. Example: h = 500
                // becomes 650 and width = 650 * 9 / 16 = 365; h = 1600 stays 1600 and width = 900.
                height = h < 650 ? 650 : h;
                width = height * 9 / 16;
                break;
            case 6:
            case 7:
            default:
                // Every value not confirmed by equals lands here as well, with a 1000 floor.
                // Example: h = 800 becomes 1000 and width = 9000 / 16 = 562; h = 1920 gives width
                // 1080. The multiply runs before the divide, so a side above Integer.MAX_VALUE / 9
                // overflows int.
                height = h < 1000 ? 1000 : h;
                width = height * 9 / 16;
                break;
        }
        // A new two-element array is built on every call, so a caller can change it without
        // affecting other results.
        return new int[]{width, height};
    }

    /**
     * Turns one of eight recognised strings into a dp width, passes it through
     * DisplayUtils.getGlDpToPix and doubles the result. Null, empty and unrecognised values return
     * 0 without touching ctx. The hash codes are the same eight that getSizeForLabel uses, but the
     * compared strings and the widths differ. Here the -791633789 group yields the small widths 10
     * and 60, and the 1733928085 group yields 177 and 270.
     */
    public static int getSizeForLabelStart(Context ctx, String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        int width;
        int resultMapping = -1;

        switch (value.hashCode()) {
            case -791633789:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 22))) {
                    resultMapping = 0;
                }
                break;
            case -791633788:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 156))) {
                    resultMapping = 1;
                }
                break;
            case -791633787:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 233))) {
                    resultMapping = 2;
                }
                break;
            case -791633786:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 229))) {
                    resultMapping = 3;
                }
                break;
            case 1733928085:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 61))) {
                    resultMapping = 4;
                }
                break;
            case 1733928086:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 164))) {
                    resultMapping = 5;
                }
                break;
            case 1733928087:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 224))) {
                    resultMapping = 6;
                }
                break;
            case 1733928088:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 145))) {
                    resultMapping = 7;
                }
                break;
            default:
                break;
        }
        // default is written first, but Java matches labels regardless of their position, so only
        // label -1 returns 0; each width is shared by a pair of labels.
        switch (resultMapping) {
            default:
                return 0;
            case 0:
            case 1:
                width = 10;
                break;
            case 2:
            case 3:
                width = 60;
                break;
            case 4:
            case 5:
                width = 177;
                break;
            case 6:
            case 7:
                width = 270;
                break;
        }
        // Doubling is applied to the converted value, not to the dp number: if getGlDpToPix
        // returns 90 for 60, the method returns 180.
        return DisplayUtils.getGlDpToPix(ctx, width) * 2;
    }

    /**
     * Same shape as getSizeForLabelStart, with the sizes reversed: the -791633789 group maps to
     * 295 and 190 dp, and the 1733928085 group to 60 and 12 dp. Empty and unmatched input again
     * returns 0, and the converted value is again doubled.
     */
    public static int getSizeForLabel(Context ctx, String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        int width;
        int resultMapping = -1;

        switch (value.hashCode()) {
            case -791633789:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 120))) {
                    resultMapping = 0;
                }
                break;
            case -791633788:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 58))) {
                    resultMapping = 1;
                }
                break;
            case -791633787:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 59))) {
                    resultMapping = 2;
                }
                break;
            case -791633786:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 238))) {
                    resultMapping = 3;
                }
                break;
            case 1733928085:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 233))) {
                    resultMapping = 4;
                }
                break;
            case 1733928086:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 126))) {
                    resultMapping = 5;
                }
                break;
            case 1733928087:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 108))) {
                    resultMapping = 6;
                }
                break;
            case 1733928088:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 56))) {
                    resultMapping = 7;
                }
                break;
            default:
                break;
        }
        // Only labels 0 to 7 assign width, and every other path returns first; that is what lets
        // Java accept the read of width after the switch.
        switch (resultMapping) {
            default:
                return 0;
            case 0:
            case 1:
                width = 295;
                break;
            case 2:
            case 3:
                width = 190;
                break;
            case 4:
            case 5:
                width = 60;
                break;
            case 6:
            case 7:
                width = 12;
                break;
        }
        return DisplayUtils.getGlDpToPix(ctx, width) * 2;
    }

    /**
     * Recognises four strings, with hash codes -791633791, -791633790, 1733928083 and 1733928084.
     * Only labels 0 and 1 get a key of their own. Labels 2 and 3 fall to the same default key as
     * unmatched input, so at most three lookups can happen: empty, labels 0 and 1, and everything
     * else.
     */
    public static int resolveFlagCode(String value) {
        if (TextUtils.isEmpty(value)) {
            return ResourceUtils.getTypeOneId(XorCipher.smallinit(new byte[]{}, 9));
        }

        int resultMapping = -1;
        switch (value.hashCode()) {
            case -791633791:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 136))) {
                    resultMapping = 0;
                }
                break;
            case -791633790:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 79))) {
                    resultMapping = 1;
                }
                break;
            case 1733928083:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 178))) {
                    resultMapping = 2;
                }
                break;
            case 1733928084:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 210))) {
                    resultMapping = 3;
                }
                break;
            default:
                break;
        }
        String key;
        switch (resultMapping) {
            case 0:
            case 1:
                key = StringDecryptor.smallinit(new byte[]{}, 210);
                break;
            default:
                key = StringDecryptor.smallinit(new byte[]{}, 42);
                break;
        }
        return ResourceUtils.getTypeOneId(key);
    }

    /**
     * Chooses between the screen height and the screen width that DeviceInfo reports. The four
     * candidates in the 1733928085 to 1733928088 group return the height. The four in the
     * -791633789 group, unrecognised strings and hash collisions return the width. There is no
     * empty check: an empty string hashes to 0, matches no case and gets the width, while null
     * throws NullPointerException at hashCode.
     */
    public static int getBarSize(Context ctx, String value) {
        int resultMapping = -1;

        switch (value.hashCode()) {
            case -791633789:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 237))) {
                    resultMapping = 4;
                }
                break;
            case -791633788:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 140))) {
                    resultMapping = 5;
                }
                break;
            case -791633787:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 223))) {
                    resultMapping = 6;
                }
                break;
            case -791633786:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 46))) {
                    resultMapping = 7;
                }
                break;
            case 1733928085:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 219))) {
                    resultMapping = 0;
                }
                break;
            case 1733928086:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 70))) {
                    resultMapping = 1;
                }
                break;
            case 1733928087:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 229))) {
                    resultMapping = 2;
                }
                break;
            case 1733928088:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 240))) {
                    resultMapping = 3;
                }
                break;
            default:
                break;
        }
        // Labels 4 to 7 return the same as an unmatched value, so confirming one of those strings
        // makes no difference to the result.
        switch (resultMapping) {
            case 0:
            case 1:
            case 2:
            case 3:
                return DeviceInfo.getScreenHeight(ctx);
            default:
                return DeviceInfo.getScreenWidth(ctx);
        }
    }

    /**
     * Returns false for null, for empty input and for each of sixteen strings compared under the
     * hash codes that resolveLayoutCode and resolveModeCode use; any other string returns true.
     * Because empty input also gives false, this method alone does not reject a missing value.
     */
    public static boolean isUnsupportedKey(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        int resultMapping = -1;
        // Every hash code in this switch is distinct, as Java requires of case labels. A new
        // candidate whose hash is already listed has to be added to that case's equals test rather
        // than given a case of its own.
        switch (value.hashCode()) {
            case -791633793:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 19))) {
                    resultMapping = 0;
                }
                break;
            case -791633792:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 48))) {
                    resultMapping = 1;
                }
                break;
            case -791633791:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 243))) {
                    resultMapping = 2;
                }
                break;
            case -791633790:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 102))) {
                    resultMapping = 3;
                }
                break;
            case -791633789:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 39))) {
                    resultMapping = 4;
                }
                break;
            case -791633788:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 120))) {
                    resultMapping = 5;
                }
                break;
            case -791633787:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 187))) {
                    resultMapping = 6;
                }
                break;
            case -791633786:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 206))) {
                    resultMapping = 7;
                }
                break;
            case 1733928081:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 194))) {
                    resultMapping = 8;
                }
                break;
            case 1733928082:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 206))) {
                    resultMapping = 9;
                }
                break;
            case 1733928083:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 9))) {
                    resultMapping = 10;
                }
                break;
            case 1733928084:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 137))) {
                    resultMapping = 11;
                }
                break;
            case 1733928085:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 184))) {
                    resultMapping = 12;
                }
                break;
            case 1733928086:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 160))) {
                    resultMapping = 13;
                }
                break;
            case 1733928087:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 186))) {
                    resultMapping = 14;
                }
                break;
            case 1733928088:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 11))) {
                    resultMapping = 15;
                }
                break;
            default:
                break;
        }
        // All sixteen labels lead to the same false, so which label a match received has no
        // effect; only whether equals confirmed a candidate matters.
        switch (resultMapping) {
            default:
                return true;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return false;
        }
    }

    /**
     * Same shape as isUnsupportedKey, over the five hash codes -336959851 to -336959847 that
     * resolveTypeCode uses. Null, empty and the five confirmed strings give false; anything else
     * gives true.
     */
    public static boolean isInvalidKey(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        int resultMapping = -1;
        switch (value.hashCode()) {
            case -336959851:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 47))) {
                    resultMapping = 0;
                }
                break;
            case -336959850:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 194))) {
                    resultMapping = 1;
                }
                break;
            case -336959849:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 11))) {
                    resultMapping = 2;
                }
                break;
            case -336959848:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 56))) {
                    resultMapping = 3;
                }
                break;
            case -336959847:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 59))) {
                    resultMapping = 4;
                }
                break;
            default:
                break;
        }
        switch (resultMapping) {
            default:
                return true;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
        }
    }

    /**
     * Applies the same rule over the six hash codes that resolveAlignCode uses. It returns false
     * for null, empty or a confirmed candidate, and true for any other string, including one that
     * shares a candidate's hash code but not its text.
     */
    public static boolean isNotKnownKey(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        int resultMapping = -1;

        switch (value.hashCode()) {
            case -158236773:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 20))) {
                    resultMapping = 0;
                }
                break;
            case -158236772:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 176))) {
                    resultMapping = 1;
                }
                break;
            case -158236771:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 58))) {
                    resultMapping = 2;
                }
                break;
            case 543108269:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 161))) {
                    resultMapping = 3;
                }
                break;
            case 543108270:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 145))) {
                    resultMapping = 4;
                }
                break;
            case 543108271:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 237))) {
                    resultMapping = 5;
                }
                break;
            default:
                break;
        }
        switch (resultMapping) {
            default:
                return true;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return false;
        }
    }

    /**
     * Inverse of getBarSize: the 1733928085 to 1733928088 group returns the screen width, and
     * every other outcome, unmatched strings included, returns the screen height. The equals
     * targets come from different smallinit calls than in getBarSize, so the two methods need not
     * recognise the same strings. value must be non-null, because hashCode is called without a
     * guard.
     */
    public static int getBarSizeForKey(Context ctx, String value) {
        int resultMapping = -1;

        // Labels follow getBarSize's layout: 0 to 3 belong to the 1733928085 group and 4 to 7 to
        // the -791633789 group.
        switch (value.hashCode()) {
            case -791633789:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 230))) {
                    resultMapping = 4;
                }
                break;
            case -791633788:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 123))) {
                    resultMapping = 5;
                }
                break;
            case -791633787:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 80))) {
                    resultMapping = 6;
                }
                break;
            case -791633786:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 150))) {
                    resultMapping = 7;
                }
                break;
            case 1733928085:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 154))) {
                    resultMapping = 0;
                }
                break;
            case 1733928086:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 107))) {
                    resultMapping = 1;
                }
                break;
            case 1733928087:
                if (value.equals(XorCipher.smallinit(new byte[]{}, 54))) {
                    resultMapping = 2;
                }
                break;
            case 1733928088:
                if (value.equals(StringDecryptor.smallinit(new byte[]{}, 19))) {
                    resultMapping = 3;
                }
                break;
            default:
                break;
        }
        // ctx is read only here, by whichever DeviceInfo call the label selects.
        switch (resultMapping) {
            case 0:
            case 1:
            case 2:
            case 3:
                return DeviceInfo.getScreenWidth(ctx);
            default:
                return DeviceInfo.getScreenHeight(ctx);
        }
    }
}
