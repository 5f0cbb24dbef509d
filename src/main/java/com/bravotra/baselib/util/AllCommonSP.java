/*
 * Static wrapper around a single SharedPreferences file, with Gson used to store objects and lists
 * as JSON strings. init must run before any other method, because every accessor uses the static
 * sharedPreferences field, which stays null until then. All writes use apply, so they reach disk
 * asynchronously. Objects and lists go through putString and getString, so they share one key
 * space with plain strings.
 */
package com.bravotra.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class AllCommonSP {

    private static SharedPreferences sharedPreferences;
    private static final Gson mGson = new Gson();

    private AllCommonSP() {
    }

    /**
     * Calling this again switches every later read and write to the newly named file.
     */
    public static void init(Context context, String spName) {
        sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public static int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }


    public static boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }


    public static void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * A null object is ignored, which leaves any earlier value under the key in place.
     */
    public static <T> void putObject(String key, T object) {
        if (object == null) {
            return;
        }
        //这里用GSON进行了封装，也可以使用其他的
        String boxJson = mGson.toJson(object);
        putString(key, boxJson);
    }

    public static <T> void putArrayList(String key, ArrayList<T> list) {
        if (list == null) {
            return;
        }
        String boxJson = mGson.toJson(list);
        putString(key, boxJson);
    }

    /**
     * Returns null when the key is absent or holds an empty string. Each array element is decoded
     * separately with cls, so elements come back as that class and not as generic maps. A stored
     * value that is not a JSON array throws.
     */
    public static <T> ArrayList<T> getArrayList(String key, Class<T> cls) {
        String json = getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        ArrayList<T> list = new ArrayList<>();
        for (JsonElement elem : array) {
            list.add(mGson.fromJson(elem, cls));
        }
        return list;
    }

    public static <T> T getObject(String key, Class<T> cls) {
        String json = getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return mGson.fromJson(json, cls);
    }

    public static void clearKey(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * A missing key reads as 0.
     */
    public static long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * Has the same effect as clearKey.
     */
    public static void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public static void clear() {
        sharedPreferences.edit().clear().apply();
    }

    public static boolean contains(String key) {
        return sharedPreferences.contains(key);
    }
}
