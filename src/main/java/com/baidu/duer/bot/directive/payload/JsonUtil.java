/*
 * Wraps fastjson parsing and serialisation so that failures never propagate. Every method catches
 * Exception, prints the stack trace, and returns null, or an empty string in the case of toJson.
 * Strings, files, Base64 text and raw payload text are each parsed into a class or list chosen by
 * the caller.
 */
package com.baidu.duer.bot.directive.payload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    public static <T> T toObject(String jsonStr, Class<T> clz) {
        try {
            return JSON.parseObject(jsonStr, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads one JSON value from the file through a streaming reader and parses it into clz. Both
     * readers are closed in finally, each inside its own try, so a failure closing one does not
     * skip the other.
     */
    public static <T> T toObject(File jsonFile, Class<T> clz) {
        FileReader fileReader = null;
        com.alibaba.fastjson.JSONReader jsonReader = null;
        try {
            fileReader = new FileReader(jsonFile);
            jsonReader = new com.alibaba.fastjson.JSONReader(fileReader);
            // The value read is turned into a string with TypeUtils.castToString and parsed again
            // into clz, so the file content is parsed twice.
            return JSON.parseObject(TypeUtils.castToString(jsonReader.readObject()), clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static <T> T base64toObject(String base64Str, Class<T> clz) {
        try {
            // Flag 0 is Base64.DEFAULT. The decoded bytes become a String in the platform default
            // charset, and malformed Base64 throws IllegalArgumentException, which the catch turns
            // into null.
            return JSON.parseObject(new String(Base64.decode(base64Str, 0)), clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> toList(String jsonStr, Class<T> clz) {
        try {
            return JSON.parseArray(jsonStr, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object obj) {
        try {
            return JSON.toJSONString(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Any exception, including a failed cast of the parsed list to ArrayList, ends in a null
     * result.
     */
    public static <T> ArrayList<T> toArrayList(String jsonStr, Class<T> clz) {
        try {
            return (ArrayList) JSON.parseArray(jsonStr, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses raw into a generic JSONObject first, then converts that object to clazz with the
     * global parser config. If parsing yields null, the method returns null.
     */
    public static <T> T rawToPayload(String raw, Class<T> clazz) {
        try {
            Log.d("botsdk:", " raw is:" + raw + " clz:" + clazz);
            JSONObject obj = JSON.parseObject(raw);
            Log.d("botsdk", "object" + obj);
            if (obj != null) {
                return TypeUtils.cast((Object) obj, clazz, ParserConfig.global);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
