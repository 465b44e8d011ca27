/*
 * Builds the AdInfoRequest that AdLoadQueue loads through, picking one of two constructor
 * arguments by whether AppContext has logging enabled.
 */
package app.ad.request;

import app.util.AppContext;
import lib.strings.StringDecoder;
import lib.strings.StringDecoder2;

public class AnimatorFactory {
    public static AdInfoRequest create() {
        if (AppContext.isLoggingEnabled()) {
            return new AdInfoRequest(StringDecoder2.decode(new byte[]{}, 135));
        } else {
            return new AdInfoRequest(StringDecoder.decode(new byte[]{}, 31));
        }
    }
}
