/*
 * Holds one configuration entry both as typed fields and as a string-keyed map, built either from
 * an existing map or from separate arguments. Each constructor ends by calling updateText, which
 * derives the display text from mode, level and kind and stores it in the map. toString serializes
 * only the map, so a field change reaches that output only if the map is updated too.
 */
package app.sdk.bridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ad.manager.AdRequest;
import app.common.util.text.codec.StringDecoder;
import app.common.util.text.codec.StringDecoder2;

public class ConfigEntry {
    public String tag;

    public String name;
    public int type;
    public String label;
    public String title;
    public String kind;
    public String prefix;
    public int mode;
    public int priority;
    public int level;
    /**
     * Starts at 1 but both constructors overwrite it; when built from arguments, 1 means visible
     * and 0 hidden.
     */
    public int visible = 1;
    public String text;

    /**
     * Backing map for toString; the map constructor replaces this default instance with the
     * caller's own map, so later puts, such as the text entry, modify the caller's map.
     */
    public Map<String, Object> values = new HashMap<String, Object>();

    /**
     * Each int field is filled by casting to Integer and unboxing, so a missing key throws
     * NullPointerException and a non-Integer value throws ClassCastException; a missing String key
     * just leaves that field null.
     */
    public ConfigEntry(Map<String, Object> values) {
        this.values = values;
        this.name = (String) this.values.get(StringDecoder2.decode(new byte[]{}, 146));
        this.type = (Integer) this.values.get(StringDecoder.decode(new byte[]{}, 174));
        this.label = (String) this.values.get(StringDecoder2.decode(new byte[]{}, 119));
        this.title = (String) this.values.get(StringDecoder2.decode(new byte[]{}, 86));
        this.prefix = (String) this.values.get(StringDecoder.decode(new byte[]{}, 89));
        this.kind = (String) this.values.get(StringDecoder.decode(new byte[]{}, 200));
        this.mode = (Integer) this.values.get(StringDecoder2.decode(new byte[]{}, 223));
        this.priority = (Integer) this.values.get(StringDecoder2.decode(new byte[]{}, 159));
        this.level = (Integer) this.values.get(StringDecoder.decode(new byte[]{}, 94));
        this.tag = (String) this.values.get(StringDecoder2.decode(new byte[]{}, 25));
        this.visible = (Integer) this.values.get(StringDecoder.decode(new byte[]{}, 234));

        this.updateText();

    }

    public ConfigEntry(String name, int type, String label, String title, String prefix, String kind, int mode, int priority, int level, String tag, boolean hidden) {
        this.name = name;
        this.type = type;
        this.label = label;
        this.title = title;
        this.prefix = prefix;
        this.kind = kind;
        this.mode = mode;
        this.priority = priority;
        this.level = level;
        this.tag = tag;
        // the flag is inverted: true means not visible
        this.visible = !hidden ? 1 : 0;

        // Mirrors every field into the map so toString can emit it; the text entry is added
        // afterwards by updateText.
        this.values.put(StringDecoder2.decode(new byte[]{}, 221), this.name);
        this.values.put(StringDecoder.decode(new byte[]{}, 65), this.type);
        this.values.put(StringDecoder.decode(new byte[]{}, 90), this.label);
        this.values.put(StringDecoder2.decode(new byte[]{}, 70), this.title);
        this.values.put(StringDecoder.decode(new byte[]{}, 179), this.prefix);
        this.values.put(StringDecoder.decode(new byte[]{}, 28), this.kind);
        this.values.put(StringDecoder.decode(new byte[]{}, 217), this.mode);
        this.values.put(StringDecoder2.decode(new byte[]{}, 97), this.priority);
        this.values.put(StringDecoder2.decode(new byte[]{}, 43), this.level);
        this.values.put(StringDecoder2.decode(new byte[]{}, 132), this.tag);
        this.values.put(StringDecoder2.decode(new byte[]{}, 215), this.visible);

        updateText();
    }

    public String getText() {
        return this.text;
    }

    public int getMode() {
        return this.mode;
    }

    // In mode 0 the text is chosen by level and wrapped according to the kind, then stored in the values map
    public void updateText() {
        // Outside mode 0 the text is left unchanged, which right after construction means null,
        // and that null is still written to the map.
        if (this.mode == 0) {
            // Only an exact match with the request default level selects the first text; every
            // other level selects the second.
            if (this.level == AdRequest.DEFAULT_LEVEL) {
                this.text = StringDecoder2.decode(new byte[]{}, 92);
            } else {
                this.text = StringDecoder2.decode(new byte[]{}, 245);
            }

            // Kinds are tested in order and the first match wraps the text in its own prefix and
            // suffix; a kind that matches none leaves the level-based text unwrapped, and a null
            // kind throws NullPointerException here.
            if (this.kind.equals(StringDecoder.decode(new byte[]{}, 109))) {
                this.text = StringDecoder.decode(new byte[]{}, 161) + this.text + StringDecoder.decode(new byte[]{}, 76);
            } else if (this.kind.equals(StringDecoder.decode(new byte[]{}, 101))) {
                this.text = StringDecoder.decode(new byte[]{}, 88) + this.text + StringDecoder2.decode(new byte[]{}, 88);
            } else if (this.kind.equals(StringDecoder2.decode(new byte[]{}, 136))) {
                this.text = StringDecoder2.decode(new byte[]{}, 19) + this.text + StringDecoder.decode(new byte[]{}, 48);
            } else if (this.kind.equals(StringDecoder2.decode(new byte[]{}, 110))) {
                this.text = StringDecoder.decode(new byte[]{}, 71) + this.text + StringDecoder2.decode(new byte[]{}, 15);
            } else if (this.kind.equals(StringDecoder2.decode(new byte[]{}, 117))) {
                this.text = StringDecoder.decode(new byte[]{}, 66) + this.text + StringDecoder2.decode(new byte[]{}, 41);
            } else if (this.kind.equals(StringDecoder.decode(new byte[]{}, 92))) {
                this.text = StringDecoder.decode(new byte[]{}, 193) + this.text + StringDecoder.decode(new byte[]{}, 189);
            } else if (this.kind.equals(StringDecoder.decode(new byte[]{}, 88))) {
                this.text = StringDecoder.decode(new byte[]{}, 188) + this.text + StringDecoder.decode(new byte[]{}, 232);
            } else if (this.kind.equals(StringDecoder.decode(new byte[]{}, 148))) {
                this.text = StringDecoder2.decode(new byte[]{}, 215) + this.text + StringDecoder2.decode(new byte[]{}, 153);
            } else if (this.kind.equals(StringDecoder.decode(new byte[]{}, 70))) {
                this.text = StringDecoder2.decode(new byte[]{}, 60) + this.text + StringDecoder.decode(new byte[]{}, 137);
            } else if (this.kind.equals(StringDecoder2.decode(new byte[]{}, 207))) {
                this.text = StringDecoder2.decode(new byte[]{}, 0) + this.text + StringDecoder.decode(new byte[]{}, 186);
            } else if (this.kind.equals(StringDecoder2.decode(new byte[]{}, 8))) {
                this.text = StringDecoder2.decode(new byte[]{}, 132) + this.text + StringDecoder2.decode(new byte[]{}, 250);
            }
        }
        this.values.put(StringDecoder.decode(new byte[]{}, 193), this.text);
    }

    /**
     * Changes only the field, not the map entry, so toString keeps showing the previous text until
     * updateText runs, and in mode 0 that call replaces whatever was set here.
     */
    public void setText(String text) {
        this.text = text;

    }

    public int getVisible() {
        return this.visible;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getTag() {
        return this.tag;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getTitle() {
        return this.title;
    }

    public String getKind() {
        return this.kind;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Builds a new JSON object from the map on each call, so the output reflects the map at
        // that moment, including any extra keys the caller's map already held.
        return new JSONObject(this.values).toString();
    }
}
