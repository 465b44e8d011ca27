package app.config.settings;

import java.util.HashMap;

public class ServerSettings {

    public boolean         enabled;
    public boolean         active;

    public String          serverUrl, apiKey, userAgent, token, locale;
    public int             retryCount, timeoutMs, cacheSize;

    public ServerSettings(HashMap<String, String> values) {
        if (values != null) {
            serverUrl = getStringOr(values, sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 37), "");
            apiKey = getStringOr(values, sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 97), "");
            userAgent = getStringOr(values, sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 155), "");
            token = getStringOr(values, sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 175), "");
            locale = getStringOr(values, sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 38), "");
            retryCount = Integer.parseInt(getStringOr(values, sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 45), sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 104)));
            timeoutMs = Integer.parseInt(getStringOr(values, sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 254), sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 110)));
            cacheSize = Integer.parseInt(getStringOr(values, sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 146), sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 115)));
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setTimeout(long timeout) {
    }

    public int getTimeout() {
        return this.timeoutMs;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String getLocale() {
        return this.locale;
    }

    public int getCacheSize() {
        return this.cacheSize;
    }

    public final String getStringOr(HashMap<String, String> values, String key, String defaultValue) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return defaultValue;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getToken() {
        return this.token;
    }
}
