/*
 * Reads a bot's packageName and accessToken from a JSON object. A missing packageName is logged
 * and left null, while optString gives its default for a missing accessToken.
 */
package com.baidu.duer.botsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ignore
 */
public class BotIdentity {
        public final String packageName;
        public final String accessToken;

        public BotIdentity(JSONObject params) {
            String packageName = null;
            try {
                packageName = params.getString("packageName");
            } catch (JSONException e) {
                Log.logError(e);
            }
            this.packageName = packageName;
            this.accessToken = params.optString("accessToken");
        }
    }
