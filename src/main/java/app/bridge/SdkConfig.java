package app.bridge;

import java.util.HashMap;
import java.util.Map;

/** A plug-in's answer: a result code (0 = done), a text and named values. */
public class SdkConfig {
    private final int version;
    private final String source;
    private final HashMap<String, String> extras = new HashMap<>();

    public SdkConfig(int code, String text, Map<String, String> values) {
        version = code;
        source = text == null ? "" : text;
        if (values != null) extras.putAll(values);
    }

    public String getSource() {
        return source;
    }

    public int getVersion() {
        return version;
    }

    public void applyExtras(HashMap<String, String> extra) {
        extra.putAll(extras);
    }

    // The names the callers use: code, text, and the named values copied into their map
    public int getInt() {
        return version;
    }

    public String getString() {
        return source;
    }

    public String getValue() {
        return source;
    }

    public void fillParams(Map<String, ? super String> params) {
        params.putAll(extras);
    }

    @Override
    public String toString() {
        return version + " " + source + " " + extras;
    }
}
