package app.sdk.ad.manager;

/** The result state of an opened ad, as AdManager2.AdStatusListener.onAdStateChange reports it. */
public enum AdState {
    /** the ad was shown and closed normally (a video: watched to its reward) */
    CLOSED,
    /** the ad could not be opened or shown, or was left before its reward */
    FAILED
}
