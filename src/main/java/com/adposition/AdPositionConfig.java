package com.adposition;

import ad.manager.AdManager2;
import ad.manager.XmlAssetConfig;
import app.cache.util.ThreadUtils;

/**
 * The game's ad places (adposition entries of the ad config): which ad position a place shows and the
 * parameters the game reads for it.
 */
public class AdPositionConfig {

    /**
     * The ad position for a game place: variant 0 is the place's ad, variant 1 the name itself when it
     * is an ad position; "" when there is none.
     */
    public static String queryAdKey(String place, int a, int b, int c, int d, int variant) {
        XmlAssetConfig config = AdManager2.obtain().config();
        if (variant == 0) {
            XmlAssetConfig.Position p = config.adPositions.get(place);
            return p == null ? "" : p.ad;
        }
        return config.getPosition(place) != null ? place : "";
    }

    /** The parameters (JSON) of a game place; the given JSON when the place has none. */
    public static String getAdPositionParam(String place, String json) {
        XmlAssetConfig.Position p = AdManager2.obtain().config().adPositions.get(place);
        if (p == null || p.param.isEmpty()) {
            return json == null ? "" : json;
        }
        return p.param;
    }

    /** Takes down the ad a game place shows. */
    public static void closeAutoPosition(final String place) {
        ThreadUtils.runOnMainThread(new Runnable() { // as setAutoPosition: on the main thread
            @Override
            public void run() {
                String name = queryAdKey(place, 0, 0, 0, 0, 0);
                AdManager2.obtain().closeAd(name.isEmpty() ? place : name);
            }
        });
    }
}
