package app.sdk.module.stats.session;

/** Holds the time (ms) of the stats session's last update (RemoteConfigStore.markUpdateTime). */
public class SessionHolder {
    private static final SessionHolder INSTANCE = new SessionHolder();

    public long timestamp;

    public static SessionHolder getInstance() {
        return INSTANCE;
    }
}
