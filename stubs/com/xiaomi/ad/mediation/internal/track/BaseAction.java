// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): a tracking action; mContent holds its fields.
package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import org.json.JSONObject;

public class BaseAction {
    public JSONObject mContent = new JSONObject();

    public static class Builder {
        private final BaseAction action = new BaseAction();

        public Builder(Context context) {
        }

        public Builder action(String value) {
            return put("action", value);
        }

        public Builder tagId(String value) {
            return put("tagId", value);
        }

        public Builder triggerId(String value) {
            return put("triggerId", value);
        }

        private Builder put(String key, String value) {
            try {
                action.mContent.put(key, value);
            } catch (Exception ignored) {
            }
            return this;
        }

        public BaseAction build() {
            return action;
        }
    }
}
