/*
 * Reads and writes single string values in two stores, and each value passes through class b
 * together with b.a() on the way in and on the way out. One store is a named SharedPreferences
 * file. The other is a JSON object held under a file name: it is read through u_2.d, and each
 * write also publishes it as a system property and, when u_2.a() holds, as a file on external
 * storage. Every failure is swallowed, so readers return null and writers return quietly. Both
 * JSON methods lock on a_2.class, so a JSON read cannot run in the middle of a write's read, merge
 * and store sequence.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import a.c.c.a.a.a.a.b;
import k.s.u_2;

import org.json.JSONObject;

public class a_2 {
    /**
     * Returns null when context is null, when either name fails the u_2.a_9 test, when the stored
     * entry fails that test, or when anything throws. Otherwise it returns b.b(b.a(), stored
     * string).
     */
    public static String a(Context context, String securitySharedPrefName, String securitySharedPrefKey) {
        String result = null;
        if (context != null && !u_2.a_9(securitySharedPrefName) && !u_2.a_9(securitySharedPrefKey)) {
            try {
                // Mode 0 is Context.MODE_PRIVATE. A missing key yields the "" default, which then
                // goes through the same u_2.a_9 test as a stored value.
                String iV = context.getSharedPreferences(securitySharedPrefName, 0).getString(securitySharedPrefKey, "");
                if (u_2.a_9(iV)) {
                    return null;
                }
                result = b.b(b.a(), iV);
            } catch (Throwable th) {
            }
        }
        return result;
    }

    public static String a(String fileName, String key) {
        String result = null;
        synchronized (a_2.class) {
            try {
                if (!(u_2.a_9(fileName) || u_2.a_9(key))) {
                    String jsonFileValue = u_2.d(fileName);
                    if (!u_2.a_9(jsonFileValue)) {
                        // org.json getString throws JSONException when the key is absent, and the
                        // outer catch turns that into a null result.
                        String iV = new JSONObject(jsonFileValue).getString(key);
                        if (!u_2.a_9(iV)) {
                            result = b.b(b.a(), iV);
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
        return result;
    }

    /**
     * Builds a one-entry map holding b.a(b.a(), value) and hands it to u_2.a with the preference
     * name. A throwable is dropped, so the caller gets no sign that the write failed.
     */
    public static void a(Context context, String securitySharedPrefName, String securitySharedPrefKey, String securitySharedPrefValue) {
        if (!u_2.a_9(securitySharedPrefName) && !u_2.a_9(securitySharedPrefKey) && context != null) {
            try {
                Map<String, String> updateList = new HashMap<>();
                updateList.put(securitySharedPrefKey, b.a(b.a(), securitySharedPrefValue));
                u_2.a(context, securitySharedPrefName, updateList);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Read, merge and store under the class lock: keys already present in the JSON text are kept,
     * and only the given key is replaced.
     */
    public static void a(String fileName, String key, String value) {
        synchronized (a_2.class) {
            if (!u_2.a_9(fileName)) {
                if (!u_2.a_9(key)) {
                    try {
                        String jsonFileValue = u_2.d(fileName);
                        // Starts from an empty object, so absent or unparsable text is replaced
                        // instead of stopping the write. Parsing is tried only when u_2.f_4
                        // accepts the text.
                        JSONObject json = new JSONObject();
                        if (u_2.f_4(jsonFileValue)) {
                            try {
                                json = new JSONObject(jsonFileValue);
                            } catch (Exception e) {
                            }
                        }
                        // Overwrites any earlier value under the same key, then the whole object
                        // is serialised once and reused for both copies below.
                        json.put(key, b.a(b.a(), value));
                        String jsonStr = json.toString();
                        try {
                            // Sets the system property named after the file, e.g. "cfg" sets
                            // System.getProperty("cfg").
                            System.setProperty(fileName, jsonStr);
                        } catch (Throwable th) {
                        }
                        // Write the copy kept on external storage
                        if (u_2.a()) {
                            try {
                                if (u_2.a()) {
                                    // The target is <external storage>/.SystemConfig/<fileName>.
                                    // mkdirs creates the folder on the first write, and the false
                                    // flag makes FileWriter truncate, so the file holds only the
                                    // latest JSON.
                                    File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + fileName);
                                    file.getParentFile().mkdirs();
                                    FileWriter writer = new FileWriter(file, false);
                                    try {
                                        writer.write(jsonStr);
                                    } finally {
                                        // Closes the writer even when write throws. That exception
                                        // then reaches the catch below and is dropped.
                                        writer.close();
                                    }
                                }
                            } catch (Exception e2) {
                            }
                        }
                    } catch (Throwable th2) {
                    }
                }
            }
        }
    }
}
