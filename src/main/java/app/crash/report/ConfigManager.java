/*
 * Holds one shared instance's remotely supplied settings (mode, description, interval, delay,
 * extra text and two base URLs), read from a JSON string in a key-value store and refreshed over
 * the network. create gets the instance and calls fetch, which parses the stored JSON unless a
 * save has happened or a fetch has already started. loadMode builds a request URL from device data
 * and passes it to StatsReporter. The callback sends the reply through storeConfig into
 * saveConfig, which stores it and parses it again. The show methods join a resolved host, an index
 * and device fields into a URL and open it through ActivityNavigator.
 */
package app.crash.report;

import android.app.Activity;
import android.text.TextUtils;

import com.device.DeviceInfo;

import adsdk.activity.StatsReporter;
import app.base.AdSingletonBase;
import app.cache.util.LogUtils;
import app.util.KvStore;
import app.config.remote.SplashAdManager;
import app.navigation.ActivityNavigator;
import app.text.decode.AltStringDecoder;
import app.text.decode.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager extends AdSingletonBase {

    /**
     * A value of -1 means no mode is known yet. loadMode and its callback test for it to decide
     * whether to call the listener.
     */
    public int mode = -1;

    public String description = "";
    /**
     * These defaults are returned by resolvePrimaryHost and resolveBackupHost when no override is
     * set. parseConfig replaces them when the JSON has the matching key.
     */
    public String primaryUrl = StringDecoder.decode(new byte[]{}, 60);
    public String backupUrl = StringDecoder.decode(new byte[]{}, 186);
    public int interval = 1;
    /**
     * A value of -1 means getDelay still has to look up a stored value. parseConfig sets it to 0
     * once it gets past the earlier fields.
     */
    public int delay = -1;
    public String extraText = "";

    /**
     * Only saveConfig sets this, and only for non-empty input. Once it is true, fetch does nothing
     * and loadMode sends no request.
     */
    public boolean saved = false;
    /**
     * fetch sets this and nothing in this class clears it, so the stored string is parsed by fetch
     * at most once per instance.
     */
    public boolean requesting = false;

    public static ConfigManager create() {
        ConfigManager ret = ConfigManager.getInstance(ConfigManager.class);
        // Every call runs fetch, but only the first call that finds both flags false parses
        // anything.
        ret.fetch();
        return ret;
    }

    public boolean isSaved() {
        return saved;
    }

    public final void fetch() {
        if (!saved && !requesting) {
            requesting = true;
            // The default is an empty string, and parseConfig ignores empty text, so a missing
            // entry leaves the field defaults as they are.
            parseConfig(KvStore.getString(AltStringDecoder.decode(new byte[]{}, 37), ""));
        }
    }

    public int getInterval() {
        return interval;
    }

    public String getDescription() {
        return description;
    }

    public void loadMode(OnValueListener listener) {
        // A known mode goes to the listener at once, but a request is still sent below when no
        // config has been saved.
        if (mode != -1) {
            if (listener != null) {
                listener.onValue(mode);
            }
        }

        if (!saved) {
            final String url = DeviceInfo.computeSignature(AltStringDecoder.decode(new byte[]{}, 131), AltStringDecoder.decode(new byte[]{}, 187));
            // host is the text of url between the two decoded markers. It skips two characters
            // after the first marker and stops one character before the second. It is added as the
            // last part of path.
            String host = url.substring(url.indexOf(AltStringDecoder.decode(new byte[]{}, 10)) + 2, url.indexOf(AltStringDecoder.decode(new byte[]{}, 144)) - 1);
            String path = url + AltStringDecoder.decode(new byte[]{}, 97);
            path += DeviceInfo.getAppLabel();
            path += AltStringDecoder.decode(new byte[]{}, 216);
            path += DeviceInfo.getChannel();
            path += AltStringDecoder.decode(new byte[]{}, 137);
            path += DeviceInfo.getAppKey();
            path += AltStringDecoder.decode(new byte[]{}, 47);
            path += SplashAdManager.getDeviceInfo().getAppVersion();
            path += AltStringDecoder.decode(new byte[]{}, 227);
            path += host;
            StatsReporter.fetchConfig(path, new StatsReporter.Callback() {
                @Override
                public void onResult(String result) {
                    // Only report the fetched mode if none was known before
                    boolean callListener = (getModeOf(ConfigManager.this) == -1);
                    // An empty reply is dropped by saveConfig, so saved stays false and a later
                    // loadMode sends the request again.
                    storeConfig(ConfigManager.this, result);
                    if (listener != null && callListener) {
                        listener.onValue(getModeOf(ConfigManager.this));
                    }
                }
            });
        }
    }

    public String getExtraText() {
        return extraText;
    }

    /**
     * The URL is the backup host, then the index, the display name and the channel, each after its
     * own decoded separator. It is opened with a decoded extra and an empty string.
     */
    public void showDialog(Activity activity, int index) {
        String endpoint = resolveBackupHost();
        String url = endpoint + StringDecoder.decode(new byte[]{}, 71);
        url += index;
        url += StringDecoder.decode(new byte[]{}, 51);
        url += DeviceInfo.getAppDisplayName();
        url += AltStringDecoder.decode(new byte[]{}, 230);
        url += DeviceInfo.getChannel();
        ActivityNavigator.getSharedInstance().launchWithExtras(activity, url, StringDecoder.decode(new byte[]{}, 126), "");
    }

    public void showSecondaryDialog(Activity activity, int index) {
        String endpoint = resolvePrimaryHost();
        // Unlike showDialog, this URL puts the index in twice and starts from the primary host.
        String url = endpoint + AltStringDecoder.decode(new byte[]{}, 74);
        url += index;
        url += StringDecoder.decode(new byte[]{}, 197);
        url += DeviceInfo.getAppDisplayName();
        url += AltStringDecoder.decode(new byte[]{}, 104);
        url += index;
        url += StringDecoder.decode(new byte[]{}, 241);
        url += DeviceInfo.getChannel();
        ActivityNavigator.getSharedInstance().launchWithExtras(activity, url, AltStringDecoder.decode(new byte[]{}, 117), "");
    }

    public final void saveConfig(String config) {
        // Empty input returns early, so it neither sets saved nor replaces the stored entry.
        if (TextUtils.isEmpty(config))
            return;
        saved = true;
        KvStore.getMMKV().putString(AltStringDecoder.decode(new byte[]{}, 181), config);
        parseConfig(config);
    }

    public String resolveHost() {
        if (!TextUtils.isEmpty(SplashAdManager.getDeviceInfo().getHostOverride())) {
            return SplashAdManager.getDeviceInfo().getHostOverride();
        }
        // The fallback is a decoded constant, not a config field, so parseConfig never changes
        // what this returns.
        return StringDecoder.decode(new byte[]{}, 216);
    }

    public void showRewardDialog(Activity activity, int index) {
        // This uses the same layout as showSecondaryDialog, with the index twice, but takes its
        // host from resolveHost.
        String endpoint = resolveHost();
        String url = endpoint + AltStringDecoder.decode(new byte[]{}, 159);
        url += index;
        url += AltStringDecoder.decode(new byte[]{}, 242);
        url += DeviceInfo.getAppDisplayName();
        url += AltStringDecoder.decode(new byte[]{}, 191);
        url += index;
        url += StringDecoder.decode(new byte[]{}, 73);
        url += DeviceInfo.getChannel();
        ActivityNavigator.getSharedInstance().launchWithExtras(activity, url, AltStringDecoder.decode(new byte[]{}, 45), "");
    }

    public int getMode() {
        return mode;
    }

    public String resolveBackupHost() {
        if (!TextUtils.isEmpty(SplashAdManager.getDeviceInfo().getBackupHostOverride())) {
            return SplashAdManager.getDeviceInfo().getBackupHostOverride();
        }
        return backupUrl;
    }

    /**
     * A field is overwritten only when its key is present. An exception stops the parse but keeps
     * the fields already set. For example, a mode string that is not numeric makes parseInt throw.
     * The host fields are then kept, while mode, description, interval, delay and extraText stay
     * unchanged.
     */
    public final void parseConfig(String text) {
        LogUtils.logTrace(AltStringDecoder.decode(new byte[]{}, 67), AltStringDecoder.decode(new byte[]{}, 180) + text);
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject configObj = new JSONObject(text);
                if (configObj.has(AltStringDecoder.decode(new byte[]{}, 220))) {
                    primaryUrl = configObj.getString(StringDecoder.decode(new byte[]{}, 230));
                }
                if (configObj.has(StringDecoder.decode(new byte[]{}, 83))) {
                    backupUrl = configObj.getString(AltStringDecoder.decode(new byte[]{}, 111));
                }

                if (configObj.has(AltStringDecoder.decode(new byte[]{}, 123))) {
                    // The mode is read as a string and then parsed, so a quoted number such as "3"
                    // works.
                    mode = Integer.parseInt(configObj.getString(AltStringDecoder.decode(new byte[]{}, 238)));
                }

                if (configObj.has(StringDecoder.decode(new byte[]{}, 101))) {
                    description = configObj.getString(AltStringDecoder.decode(new byte[]{}, 129));
                }

                if (configObj.has(AltStringDecoder.decode(new byte[]{}, 30))) {
                    interval = configObj.getInt(AltStringDecoder.decode(new byte[]{}, 162));
                }

                if (configObj.has(AltStringDecoder.decode(new byte[]{}, 152))) {
                    configObj.getInt(StringDecoder.decode(new byte[]{}, 95));
                }

                // Each parse that gets this far clears delay and extraText first, so keys missing
                // from the new JSON wipe the old values. Because delay becomes 0 rather than -1,
                // getDelay stops checking the stored value.
                delay = 0;
                extraText = "";

                if (configObj.has(AltStringDecoder.decode(new byte[]{}, 51)))
                    delay = configObj.getInt(StringDecoder.decode(new byte[]{}, 207));

                if (configObj.has(AltStringDecoder.decode(new byte[]{}, 163)))
                    extraText = configObj.getString(AltStringDecoder.decode(new byte[]{}, 251));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public String resolvePrimaryHost() {
        if (!TextUtils.isEmpty(SplashAdManager.getDeviceInfo().getPrimaryHostOverride())) {
            return SplashAdManager.getDeviceInfo().getPrimaryHostOverride();
        }
        return primaryUrl;
    }

    public int getDelay() {
        // Resolved lazily; falls back to 2 when no value is stored
        if (delay == -1) {
            String delayStr = SplashAdManager.getDeviceInfo().setStoredValueB(StringDecoder.decode(new byte[]{}, 8));
            delay = TextUtils.isEmpty(delayStr) ? 2 : Integer.parseInt(SplashAdManager.getDeviceInfo().setStoredValueB(StringDecoder.decode(new byte[]{}, 196)));
        }
        return delay;
    }

    /**
     * The anonymous callback uses this static helper and getModeOf to reach the instance's
     * members.
     */
    public static void storeConfig(ConfigManager config, String data){
        config.saveConfig(data);
    }

    public static int getModeOf(ConfigManager config){
        return config.mode;
    }

    /**
     * The listener gets the mode from loadMode, either the one already known or the one from the
     * reply.
     */
    public interface OnValueListener {
        void onValue(int value);
    }
}
