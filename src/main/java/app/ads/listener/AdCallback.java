/*
 * Callback contract that hands one ad request's data to its implementer.
 */
package app.ads.listener;

import app.ads.response.AdData;

public interface AdCallback {
    void onAdLoaded(AdData info);
}
