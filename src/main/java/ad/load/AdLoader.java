/*
 * The single entry point used to start an ad load from a payload.
 */
package ad.load;

import ad.response.AdRequestPayload;

public interface AdLoader {
    void loadAd(AdRequestPayload payload);
}
