/*
 * Holds one cached record's key, type, timestamp, content and extras, and renders them as text
 * through toString.
 */
package com.xiaomi.onetrack.config;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import org.json.JSONObject;

public class CacheRecord {
    public String key;
    public JSONObject extras;
    public long type;
    public String content;
    public long timestamp;

    @Override
    public String toString() {
        // Joins a decoded label before each field in the order key, type, timestamp, content,
        // extras; key, content and extras are each followed by a quote, and a closing brace ends
        // the text.
        return XorCipher.xorDecode(new byte[]{
        }, 126) + key + '\'' +
               XorCipher.xorDecode(new byte[]{
               }, 148) + type +
               XorCipher.xorDecode(new byte[]{
               }, 245) + timestamp +
               StringDecryptor.decrypt2(new byte[]{
               }, 143) + content + '\'' +
               StringDecryptor.decrypt2(new byte[]{
               }, 83) + extras + '\'' +
               '}';
    }
}
