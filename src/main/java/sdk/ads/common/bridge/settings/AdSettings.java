package sdk.ads.common.bridge.settings;

/**
 * Ad display settings: closeStyle 0 shows the close button at the corner, another value the left-hand close icon.
 */
public class AdSettings {
    private static final AdSettings instance = new AdSettings();

    public int closeStyle;

    public static AdSettings getInstance() {
        return instance;
    }

    public int getCloseStyle() {
        return closeStyle;
    }
}
