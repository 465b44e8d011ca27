/*
 * Tells whether an ad uses one of a fixed set of templates. One method compares the raw template
 * type string from BaseAdInfo; the other maps the ad to an InterstitialTemplateType and checks
 * four enum constants. Null ad info, a missing type or an unmatched value all give false.
 */
package app.ad.util;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class AdTemplateChecker {

    public static boolean isCdTemplate(BaseAdInfo baseAdInfo) {
        if (baseAdInfo == null) {
            return false;
        }

        String templateType = baseAdInfo.getTemplateType();
        if (TextUtils.isEmpty(templateType)) {
            return false;
        }

        // Matches the hash first, then confirms with equals
        switch (templateType.hashCode()) {
            // equals is still needed because different strings can share a hash code. A colliding
            // string lands in a case and returns false instead of matching.
            case -791633789:
                return templateType.equals(XorCipher.xorDecode(new byte[]{}, 140));
            case -791633788:
                return templateType.equals(StringDecryptor.decrypt2(new byte[]{}, 211));
            case -791633787:
                return templateType.equals(StringDecryptor.decrypt2(new byte[]{}, 52));
            case -791633786:
                return templateType.equals(XorCipher.xorDecode(new byte[]{}, 32));
            case 1733928085:
                return templateType.equals(XorCipher.xorDecode(new byte[]{}, 99));
            case 1733928086:
                return templateType.equals(StringDecryptor.decrypt2(new byte[]{}, 16));
            case 1733928087:
                return templateType.equals(StringDecryptor.decrypt2(new byte[]{}, 35));
            case 1733928088:
                return templateType.equals(XorCipher.xorDecode(new byte[]{}, 80));
            default:
                return false;
        }
    }

    public static boolean isCdInterstitial(BaseAdInfo baseAdInfo) {
        if (baseAdInfo == null) {
            return false;
        }

        // A null result from typeOf counts as no match.
        InterstitialTemplateType templateType = InterstitialTemplateType.typeOf(baseAdInfo);
        if (templateType == null) {
            return false;
        }

        // Only the four listed constants count; every other constant falls to default.
        switch (templateType) {
            case TEMPLATE_CD:
            case TEMPLATE_CD_HORIZONTAL:
            case TEMPLATE_DEFAULT_CD:
            case TEMPLATE_DEFAULT_CD_HORIZONTAL:
                return true;
            default:
                return false;
        }
    }
}
