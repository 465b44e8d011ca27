/*
 * Loads a per-device key/value configuration and answers lookups against it. The constructor
 * hashes the device id into a nested path, reads that text through AssetReader, Base64-decodes it
 * and parses it line by line. Plain lines fill values, and marked lines fill sections keyed by the
 * latest plain key. getInstance shares one instance. resolveKey, lookup and findSectionValue read
 * the maps and fall back to the key itself or an empty string.
 */
package app.cache.util;

import android.content.Context;
import android.text.TextUtils;

import app.text.core.common.decode.StringDecoder;
import app.text.core.common.decode.StringDecoder2;
import app.util.AssetReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Set;

public class ConfigStore {

    /**
     * Set on the first getInstance call and reused afterwards, so the Context of later calls is
     * ignored.
     */
    public static ConfigStore instance;

    public HashMap<String, String> values = new HashMap<>();
    /**
     * Raw-typed maps: each section maps marked keys to their values, so findSectionValue casts on
     * read.
     */
    public HashMap<String, HashMap> sections = new HashMap<>();

    public static final String TAG = StringDecoder.decode(new byte[]{}, 149);
    public ConfigStore(Context context){
        LogUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, 190) + buildPath(SettingsReader.getDeviceId(context)));
        String base64 = loadRaw(buildPath(SettingsReader.getDeviceId(context)), context);

        byte[] decoded = Base64Codec.decode(base64);
        // A null decode result becomes an empty string, which skips parsing and takes the
        // empty-data log branch.
        String configData = decoded == null ? "" : new String(decoded);

        if(!TextUtils.isEmpty(configData)) {
            BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(configData.getBytes(Charset.forName(StringDecoder.decode(new byte[]{}, 132)))), Charset.forName(StringDecoder.decode(new byte[]{}, 157))));
            String commentTag = "";
            try {
                while (br.ready()) {
                    String rbl = br.readLine();
                    if (!TextUtils.isEmpty(rbl)) {
                        String parts[] = rbl.split(StringDecoder.decode(new byte[]{}, 144));
                        // Lines that split into any count other than two are dropped.
                        if (parts != null && parts.length == 2) {

                            // Marked lines go into the section of the last plain key; any other line is a plain key/value pair.
                            if( parts[0].startsWith(StringDecoder.decode(new byte[]{}, 191)) && !commentTag.isEmpty() ){
                                HashMap tmp;
                                if(!sections.containsKey(commentTag)){
                                    tmp = new HashMap<>();
                                    sections.put(commentTag, tmp);
                                }else {
                                    tmp = sections.get(commentTag);
                                }
                                // Section entries keep their marker and raw value; only plain keys
                                // and values get the replaceAll cleanup.
                                tmp.put(parts[0], parts[1]);
                            }else {

                                // A marked line seen before any plain key also lands here, because
                                // commentTag is still empty, and so becomes a plain key.
                                commentTag = parts[0].replaceAll(StringDecoder2.decode(new byte[]{}, 53), "");
                                parts[1] = parts[1].replaceAll(StringDecoder2.decode(new byte[]{}, 245), "");
                                // A repeated plain key overwrites its earlier value, while its
                                // section keeps collecting entries.
                                values.put(commentTag, parts[1]);
                            }
                        }
                    }
                }

                // Logs the count of plain keys. On an IOException this log is skipped and the maps
                // keep the lines parsed before it.
                LogUtils.logDebug(TAG, StringDecoder2.decode(new byte[]{}, 104) + values.size());
            } catch (IOException e) {
                //Do nothing
            }
        }else {
            LogUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, 221));
        }
    }

    public static ConfigStore getInstance(Context context){
        if(instance == null){
            instance = new ConfigStore(context);
        }
        return instance;
    }

    /**
     * A null context gives an empty string without calling AssetReader.
     */
    public static String loadRaw(String path, Context context){
        if(context == null){
            return "";
        }

        return AssetReader.read(path, context);
    }

    public String resolveKey(String key, boolean exactKey)
    {
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 150), StringDecoder2.decode(new byte[]{}, 40) + key + StringDecoder2.decode(new byte[]{}, 196) + exactKey);
        if(!exactKey)
        {
            // Loose match: the first two split parts of the key and a stored key must agree.
            for(String k : values.keySet()) {
                // Only stored keys containing this substring, and only queries containing the next
                // one, are compared. Each is split by its own pattern, and the first two pieces
                // must agree: for example, pieces a,b,c and a,b,d match. The first match in
                // HashMap order, which is unspecified, wins.
                if (k.contains(StringDecoder2.decode(new byte[]{}, 233))) {
                    if (key.contains(StringDecoder.decode(new byte[]{}, 74)))
                    {
                        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 36) + k);
                        String splits[] = key.split(StringDecoder.decode(new byte[]{}, 208));
                        String splitm[] = k.split(StringDecoder2.decode(new byte[]{}, 53));
                        if (splits.length >= 2 && splitm.length >= 2) {
                            if (splits[0].equals(splitm[0]) && splits[1].equals(splitm[1])) {
                                return values.get(k);
                            }
                        }
                    }
                }
            }
        }else {

            if (values.containsKey(key)) {
                return values.get(key);
            }
        }
        // Both branches fall back to the key itself, so a miss looks the same as a value equal to
        // its key.
        return key;
    }

    /**
     * Same as the exact branch of resolveKey, without its log line.
     */
    public String lookup(String key){
        if(values.containsKey(key)){
            return values.get(key);
        }
        return key;
    }
    
    // Splits the hash into two one-character directories followed by the remainder.
    public final String buildPath(String hashed){
        String hash = HashUtil.hashHex(hashed);
        if (hash.length() < 3) {
            return hash;
        }
        // For example, a hash "abcdef" becomes a/b/cdef with the platform separator.
        return hash.substring(0, 1) + File.separator + hash.substring(1, 2) + File.separator + hash.substring(2);
    }

    /**
     * An empty tag or pkg, an unknown tag, or no key containing pkg all give an empty string.
     * Otherwise the first key in the section's iteration order that contains pkg as a substring
     * wins.
     */
    public String findSectionValue(String tag, String pkg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(pkg)) {
            return "";
        }

        if (!sections.containsKey(tag)) {
            return "";
        }

        HashMap section = sections.get(tag);
        Set<String> keys = section.keySet();
        for (String key : keys) {
            if(key.contains(pkg)){
                return (String) section.get(key);
            }
        }

        return "";
    }
}
