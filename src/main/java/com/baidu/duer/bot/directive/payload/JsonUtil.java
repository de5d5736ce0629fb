package com.baidu.duer.bot.directive.payload;

import a.b.a.a_2;
import a.b.a.e;
import a.b.a.p.i;
import a.b.a.s.m_2;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method catches all exceptions and prints the stack trace. Readers then return null and
 * toJson returns "", so callers must check the result.
 */
public class JsonUtil {
    public static <T> T toObject(String jsonStr, Class<T> clz) {
        try {
            return a_2.b(jsonStr, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T toObject(File jsonFile, Class<T> clz) {
        try {
            return a_2.b(m_2.l(new a.b.a.i(new FileReader(jsonFile)).a_5.n()), clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T base64toObject(String base64Str, Class<T> clz) {
        try {
            // Flag 0 is Base64.DEFAULT. The decoded bytes become a string in the platform default
            // charset.
            return a_2.b(new String(Base64.decode(base64Str, 0)), clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> toList(String jsonStr, Class<T> clz) {
        try {
            return a_2.a(jsonStr, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object obj) {
        try {
            return a_2.b(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static <T> ArrayList<T> toArrayList(String jsonStr, Class<T> clz) {
        try {
            // A result that is a List but not an ArrayList fails this cast; the catch then returns
            // null.
            return (ArrayList) a_2.a(jsonStr, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T rawToPayload(String raw, Class<T> clazz) {
        try {
            Log.d("botsdk:", " raw is:" + raw + " clz:" + clazz);
            e obj = a_2.c(raw);
            Log.d("botsdk", "object" + obj);
            // A null parse result, such as from empty input, skips conversion and returns null.
            if (obj != null) {
                return m_2.a((Object) obj, clazz, i.q);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
