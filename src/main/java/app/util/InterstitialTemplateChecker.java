/*
 * Classifies an ad's interstitial template by two separate routes. isKnownTemplateType compares
 * the raw template type string against eight fixed codes. isCdTemplate resolves the ad through
 * InterstitialTemplateType.typeOf and accepts four CD enum values. Both return false for a null
 * ad.
 */
package app.util;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import text.codec.StringDecoder;
import text.codec.TextDecoder;

public class InterstitialTemplateChecker {
    // Whether the ad's template type is one of the known template codes.
    public static boolean isKnownTemplateType(BaseAdInfo info) {
        if (info == null) {
            return false;
        }
        String templateCode = info.getTemplateType();
        if (TextUtils.isEmpty(templateCode)) {
            return false;
        }
        // Matching is exact and case-sensitive, and the empty check above guarantees templateCode
        // is non-null as the receiver of equals.
        if (templateCode.equals(TextDecoder.decode(new byte[]{}, 240))
                || templateCode.equals(TextDecoder.decode(new byte[]{}, 236))
                || templateCode.equals(StringDecoder.decode(new byte[]{}, 149))
                || templateCode.equals(StringDecoder.decode(new byte[]{}, 108))
                || templateCode.equals(StringDecoder.decode(new byte[]{}, 120))
                || templateCode.equals(StringDecoder.decode(new byte[]{}, 227))
                || templateCode.equals(StringDecoder.decode(new byte[]{}, 171))
                || templateCode.equals(TextDecoder.decode(new byte[]{}, 77))) {
            return true;
        }
        return false;
    }

    public static boolean isCdTemplate(BaseAdInfo info) {
        if (info == null) {
            return false;
        }
        // A null result from typeOf counts as not a CD template.
        InterstitialTemplateType templateType = InterstitialTemplateType.typeOf(info);
        if (templateType == null) {
            return false;
        }
        // Any other enum value falls through the switch and returns false.
        switch (templateType) {
            case TEMPLATE_CD:
            case TEMPLATE_CD_HORIZONTAL:
            case TEMPLATE_DEFAULT_CD:
            case TEMPLATE_DEFAULT_CD_HORIZONTAL: {
                return true;
            }
        }
        return false;
    }
}
