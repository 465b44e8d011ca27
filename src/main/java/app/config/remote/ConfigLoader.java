/*
 * Loads a JSON configuration from a bundled asset or from a string inside an XML file in the app's
 * files directory, and turns it into lists of categories, actions and rules. load reads the asset
 * first, then the XML copy. fromJson builds a fresh ConfigLoader and calls parseRoot, which clears
 * and refills the three lists through the per-section parsers and sets the enabled flag. Each
 * nested type reads its own fields from one JSON object. After loading, findOption looks up an
 * option by category title and option name, both compared ignoring case.
 */
package app.config.remote;

import android.content.Context;
import android.text.TextUtils;

import app.cache.util.JsonUtils;

import app.text.codec.StringCipher;
import app.text.codec.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfigLoader {
    /**
     * Set only by fromJson, and only after parseRoot succeeded; loaders created directly keep null
     * here.
     */
    public String rawJson;

    public final CategoryList categories = new CategoryList();
    public final ActionList actions = new ActionList();
    public final RuleList rules = new RuleList();

    /**
     * Stays false unless the root JSON carries the flag with integer value 1; load uses it to
     * decide whether the asset config wins over the stored copy.
     */
    public boolean enabled = false;

    public ConfigLoader() {
        StringCipher.decode(new byte[]{}, 25);
    }

    public static String readXmlContent(Context context) {
        // The XML file is expected directly inside the app's internal files directory under a
        // fixed decoded name.
        String path = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder.decode(new byte[]{}, 125);
        File file = new File(path);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations where the parser supports it, so no external entities are resolved.
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        // Any failure, such as a missing file, a parse error or a failed cast, is swallowed and
        // ends in the null return below.
        try {
            InputStream in = new FileInputStream(file);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(in);
            Element root = doc.getDocumentElement();
            // Only the first element with this tag anywhere under the root is used; its whole text
            // content is returned as the JSON string.
            Element jsonNode = (Element) root.getElementsByTagName(StringDecoder.decode(new byte[]{}, 217)).item(0);
            if (jsonNode != null) {
                return jsonNode.getTextContent();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Prefers the bundled asset config when it is marked enabled; otherwise falls back
     * to the copy stored in internal storage, and finally to the asset config.
     */
    public static ConfigLoader load(Context context) {
        String assetJson = readAssetText(context);
        ConfigLoader fromAsset = fromJson(assetJson);
        if (fromAsset != null && fromAsset.enabled) {
            return fromAsset;
        }
        String xmlJson = readXmlContent(context);
        ConfigLoader fromXml = fromJson(xmlJson);
        // Example: the asset parses but its flag is 0, and the XML file is missing, so fromXml is
        // null and the disabled asset config is returned, or null if the asset also failed.
        if (fromXml != null) return fromXml;
        return fromAsset;
    }

    public static ConfigLoader fromJson(String rawJson) {
        // Null or empty input yields null without parsing; a config whose parseRoot returns false
        // is discarded, so callers get either a loader with all three sections or null.
        if (TextUtils.isEmpty(rawJson)) return null;
        ConfigLoader config = new ConfigLoader();
        if (config.parseRoot(rawJson)) {
            config.rawJson = rawJson;
            return config;
        }
        return null;
    }

    public static String readAssetText(Context ctx) {
        try {
            String assetName = StringDecoder.decode(new byte[]{}, 186);
            // Only the top level of the assets directory is listed, so the asset must sit there;
            // checking first avoids the exception that opening a missing name would throw.
            String[] list = ctx.getAssets().list("");
            boolean present = false;
            if (list != null) {
                for (String name : list) {
                    if (name.equals(assetName)) {
                        present = true;
                        break;
                    }
                }
            }
            if (present) {
                InputStream is = ctx.getAssets().open(assetName);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                return new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getRawJson() {
        return rawJson;
    }

    // Valid only when categories, actions and rules are all present and non-empty.
    public final boolean parseRoot(String raw) {
        boolean okCategories = false;
        boolean okActions = false;
        boolean okRules = false;
        try {
            // One catch wraps every section: if reading the categories array throws, actions,
            // rules and enabled are never read, and the result is false.
            JSONObject json = new JSONObject(raw);
            if (json.has(StringCipher.decode(new byte[]{}, 129))) {
                okCategories = parseCategories(json.getJSONArray(StringCipher.decode(new byte[]{}, 215)));
            }
            if (json.has(StringCipher.decode(new byte[]{}, 1))) {
                okActions = parseActions(json.getJSONArray(StringCipher.decode(new byte[]{}, 205)));
            }
            if (json.has(StringDecoder.decode(new byte[]{}, 154))) {
                okRules = parseRules(json.getJSONArray(StringDecoder.decode(new byte[]{}, 26)));
            }
            if (json.has(StringCipher.decode(new byte[]{}, 115))) {
                // Any other value, such as 0 or 2, leaves enabled false.
                enabled = (1 == json.getInt(StringDecoder.decode(new byte[]{}, 160)));
            }
            if (json.has(StringDecoder.decode(new byte[]{}, 113))) {
                json.getString(StringCipher.decode(new byte[]{}, 229));
            }
            if (json.has(StringDecoder.decode(new byte[]{}, 65))) {
                json.getString(StringCipher.decode(new byte[]{}, 168));
            }
            if (json.has(StringDecoder.decode(new byte[]{}, 214))) {
                json.getString(StringDecoder.decode(new byte[]{}, 226));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return okCategories && okActions && okRules;
    }

    public final boolean parseRules(JSONArray jsonArray) {
        // Clearing first makes a repeated call replace earlier rules rather than append to them.
        rules.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Rule r = new Rule();
                // An entry that is not a JSON object throws here and is skipped; the loop goes on
                // with the next index.
                if (r.parseFrom(jsonArray.getJSONObject(i))) {
                    rules.add(r);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Success depends only on the array length, not on how many rules were kept: two entries
        // that both fail still give true with an empty list.
        return jsonArray.length() > 0;
    }

    public Option findOption(String categoryTitle, String optionName) {
        if (categories.size() > 0 && !TextUtils.isEmpty(categoryTitle) && !TextUtils.isEmpty(optionName)) {
            for (int i = 0; i < categories.size(); i++) {
                // The first category whose title matches ignoring case decides the answer; if it
                // lacks the option, null comes back without checking later categories with the
                // same title.
                if (categories.get(i) != null && categories.get(i).title.toLowerCase().equals(categoryTitle.toLowerCase())) {
                    return categories.get(i).findOption(optionName);
                }
            }
        }
        return null;
    }

    public final boolean parseActions(JSONArray jsonArray) {
        // Cleared first so a repeated parse replaces the previous actions.
        this.actions.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Action a = new Action();
                if (a.parseFrom(jsonArray.getJSONObject(i))) {
                    this.actions.add(a);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Like parseRules, a non-empty array counts as success even if no action was added.
        return jsonArray.length() > 0;
    }

    public final boolean parseCategories(JSONArray jsonArray) {
        // Cleared first so a repeated parse replaces the previous categories.
        this.categories.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Category c = new Category();
                if (c.parseCategory(jsonArray.getJSONObject(i))) {
                    this.categories.add(c);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.length() > 0;
    }

    public static class CategoryList extends ArrayList<Category> {
    }

    public static class Category {
        public String title;
        public final ArrayList<Option> options = new ArrayList<>();

        public void parseOptions(JSONArray optionsArray) {
            for (int i = 0; i < optionsArray.length(); i++) {
                try {
                    Option option = new Option();
                    // Each option's value is preset to its category's title; Option.parseFrom
                    // never writes value, so getValue returns the owning category's title.
                    option.value = this.title;
                    if (option.parseFrom(optionsArray.getJSONObject(i))) {
                        this.options.add(option);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean parseCategory(JSONObject categoryObj) {
            this.title = JsonUtils.optString(categoryObj, StringCipher.decode(new byte[]{}, 95), "");
            JsonUtils.optString(categoryObj, StringCipher.decode(new byte[]{}, 10), "");
            JsonUtils.optString(categoryObj, StringDecoder.decode(new byte[]{}, 91), "");
            // A category counts as valid whenever the options key is present, even if reading that
            // array throws and the option list stays empty.
            if (categoryObj.has(StringDecoder.decode(new byte[]{}, 147))) {
                try {
                    parseOptions(categoryObj.getJSONArray(StringCipher.decode(new byte[]{}, 118)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        public Option findOption(String optionName) {
            if (this.options.size() > 0) {
                for (int i = 0; i < this.options.size(); i++) {
                    Option option = this.options.get(i);
                    // Comparison ignores case, so "Size" matches "size"; the first match in list
                    // order wins.
                    if (option.name.equalsIgnoreCase(optionName)) {
                        return option;
                    }
                }
            }
            return null;
        }
    }

    public static class Option {
        public String name;
        public String type;
        public String description;
        public String value;
        /**
         * Read with -1 passed as the fallback, so -1 marks an option that had no order in the
         * JSON.
         */
        public int order;

        public String getType() {
            return type;
        }

        public int getOrder() {
            return order;
        }

        public String getDescription() {
            return description;
        }

        public boolean parseFrom(JSONObject optionObj) {
            this.name = JsonUtils.optString(optionObj, StringDecoder.decode(new byte[]{}, 2), "");
            this.description = JsonUtils.optString(optionObj, StringDecoder.decode(new byte[]{}, 90), "");
            JsonUtils.optString(optionObj, StringDecoder.decode(new byte[]{}, 69), "");
            this.type = JsonUtils.optString(optionObj, StringCipher.decode(new byte[]{}, 185), "");
            JsonUtils.optInt(optionObj, StringDecoder.decode(new byte[]{}, 122), -1);
            this.order = JsonUtils.optInt(optionObj, StringCipher.decode(new byte[]{}, 234), -1);
            // Always accepts the option, so every entry of the options array that is a JSON object
            // gets added.
            return true;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Declared without static, so each instance belongs to an enclosing ConfigLoader, as the
     * actions field provides.
     */
    public class ActionList extends ArrayList<Action> {
    }

    public static class Action {
        public String name;
        public String type;
        public String label;
        public int priority;
        /**
         * Flat string view of the action: the four basic fields, the joined tags and every extra
         * parameter; a later put replaces an earlier one under the same key.
         */
        public final HashMap<String, String> attributes = new HashMap<>();

        /**
         * Stays null unless the JSON has the parameters key.
         */
        public HashMap<String, String> extras = null;
        /**
         * Stays null when the tags string is absent or empty.
         */
        public String[] tags = null;

        public boolean parseFrom(JSONObject actObj) {
            this.name = JsonUtils.optString(actObj, StringDecoder.decode(new byte[]{}, 150), "");
            this.label = JsonUtils.optString(actObj, StringDecoder.decode(new byte[]{}, 210), "");
            this.type = JsonUtils.optString(actObj, StringCipher.decode(new byte[]{}, 138), "");
            // Priority falls back to 100 when the JSON gives none.
            this.priority = JsonUtils.optInt(actObj, StringCipher.decode(new byte[]{}, 220), 100);

            String tagsStr = JsonUtils.optString(actObj, StringDecoder.decode(new byte[]{}, 34), "");
            if (!TextUtils.isEmpty(tagsStr)) {
                // String.split treats the decoded separator as a regular expression, and trailing
                // empty pieces are dropped from the result.
                this.tags = tagsStr.split(StringCipher.decode(new byte[]{}, 124));
            }

            this.attributes.put(StringDecoder.decode(new byte[]{}, 140), this.name);
            this.attributes.put(StringDecoder.decode(new byte[]{}, 158), this.label);
            this.attributes.put(StringCipher.decode(new byte[]{}, 28), this.type);
            this.attributes.put(StringDecoder.decode(new byte[]{}, 6), "" + this.priority);

            String joinedTags;
            if (this.tags != null) {
                joinedTags = "";
                for (String tag : tags) {
                    joinedTags = joinedTags + tag;
                    joinedTags = joinedTags + StringDecoder.decode(new byte[]{}, 217);
                }
                // The loop ends every pass with a separator append, so the string always ends with
                // one; substring cuts off its last character before the value is stored.
                joinedTags = joinedTags.substring(0, joinedTags.length() - 1);
                this.attributes.put(StringCipher.decode(new byte[]{}, 30), joinedTags);
            }

            if (actObj.has(StringCipher.decode(new byte[]{}, 193))) {
                try {
                    // extras is created as soon as the key is present, so it is non-null even if
                    // reading the nested object then throws; entries copied before a failure
                    // remain.
                    this.extras = new HashMap<>();
                    JSONObject params = actObj.getJSONObject(StringDecoder.decode(new byte[]{}, 177));
                    JSONArray names = params.names();
                    if (names != null) {
                        for (int j = 0; j < names.length(); j++) {
                            this.extras.put(names.getString(j), params.getString(names.getString(j)));
                            // Parameter keys also go into attributes and can overwrite the basic
                            // entries put above.
                            this.attributes.put(names.getString(j), params.getString(names.getString(j)));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Always true, so parseActions keeps every entry that is a JSON object.
            return true;
        }
    }

    public static class RuleList extends ArrayList<Rule> {
    }

    public static class Rule {
        public final ArrayList<Integer> ids = new ArrayList<>();
        public final ArrayList<String> names = new ArrayList<>();

        public boolean parseFrom(JSONObject ruleObj) {
            JsonUtils.optString(ruleObj, StringCipher.decode(new byte[]{}, 103), "");

            try {
                // The names array is required: if it is missing the exception skips the ids as
                // well, yet the rule is still accepted.
                JSONArray namesArray = ruleObj.getJSONArray(StringDecoder.decode(new byte[]{-54, -93, -57, -76}, 185));
                for (int i = 0; i < namesArray.length(); i++) {
                    this.names.add(namesArray.getString(i));
                }
                // ids are optional; a non-integer element throws and stops filling, keeping the
                // ids read before it.
                if (ruleObj.has(StringCipher.decode(new byte[]{}, 211))) {
                    JSONArray idsArray = ruleObj.getJSONArray(StringCipher.decode(new byte[]{}, 197));
                    for (int i = 0; i < idsArray.length(); i++) {
                        this.ids.add(idsArray.getInt(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
