package app.sdk.ad.manager;

/** What onAdStateChange tells about the result: its track id is the failure reason (empty on success). */
public class EventTracker {
    public final String trackId;

    public EventTracker(String trackId) {
        this.trackId = trackId == null ? "" : trackId;
    }

    public String getTrackId() {
        return trackId;
    }
}
