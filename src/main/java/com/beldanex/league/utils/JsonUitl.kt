/*
 * Turns the top-level keys of a JSON object string into a map. Nested objects and arrays stay as
 * org.json values rather than being converted. Malformed text, or text that is not an object,
 * prints a stack trace and returns null.
 */
package com.beldanex.league.utils

import org.json.JSONObject

object JsonUitl {

    fun getMapFormJson(jsonStr: String): Map<String, Any>? {
        try {
            var jsonObject = JSONObject(jsonStr)
            var json: Iterator<String> = jsonObject.keys()
            var map: HashMap<String, Any> = HashMap()
            while (json.hasNext()) {
                var key = json.next()
                var value: Any = jsonObject.get(key)
                map[key] = value
            }
            return map
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return null;
    }

}
