/*
 * Parses an intent from JSON into its name and an ordered list of slots, each holding a name and a
 * value.
 */
package com.baidu.duer.botsdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ignore
 */
public class BotIntent {
    public static class Slot {
        public String name;
        public String value;

        /**
         * optString returns a default instead of throwing, so a slot without a name or value still
         * parses.
         */
        public Slot(JSONObject jsonObject) {
            name = jsonObject.optString("name");
            value = jsonObject.optString("value");
        }

        @Override
        public String toString() {
            return "Slot{" +
                    "name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    public String name;
    public final List<Slot> slots = new ArrayList<>();

    public BotIntent(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        try {
            // optJSONArray returns null when "slots" is absent or not an array, which leaves the
            // list empty.
            JSONArray jsonArray = jsonObject.optJSONArray("slots");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws if an entry is not an object. The catch then ends the
                    // loop, so slots parsed before that entry are kept and later ones are dropped.
                    slots.add(new Slot(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            Log.logError(e);
        }
    }
}
