// Stand-in for MMKV (com.tencent.mmkv): the served AAR needs its native library, which does not load on
// the JVM/Robolectric. This keeps the called members on SharedPreferences ("mmkv_default"); Parcelables
// are stored as their Parcel bytes (Base64). initialize is optional: without it the current
// Application is used.
package com.tencent.mmkv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class MMKV {
    private static Context sContext;
    private static MMKV sDefault;
    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static String initialize(Context context) {
        // Only the application context is kept, and nothing is created at the returned path. The
        // real MMKV.initialize also loads its native library and uses that folder as its storage
        // root.
        sContext = context.getApplicationContext();
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @SuppressLint("PrivateApi")
    public static synchronized MMKV defaultMMKV() {
        if (sDefault == null) {
            if (sContext == null) {
                try {
                    sContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                } catch (Exception e) {
                    throw new IllegalStateException("You should Call MMKV.initialize() first.", e);
                }
            }
            sDefault = new MMKV(sContext.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE));
        }
        return sDefault;
    }

    public boolean encode(String key, boolean value) {
        return mPrefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return mPrefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return mPrefs.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return mPrefs.edit().putString(key, value).commit();
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return encode(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    /**
     * If the key was stored with another type, SharedPreferences throws ClassCastException here.
     * The real MMKV keeps no per-key type and does not throw. decodeString behaves the same way,
     * and so does decodeLong for anything but an int.
     */
    public boolean decodeBool(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            return mPrefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            // a value stored through encode(String, int), e.g. encode(key, -1) from Kotlin
            return mPrefs.getInt(key, (int) defaultValue);
        }
    }

    public String decodeString(String key) {
        return mPrefs.getString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    /** null when nothing is stored under the key. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String data = decodeString(key);
        if (data == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a Parcelable with a CREATOR: " + tClass, e);
        } finally {
            parcel.recycle();
        }
    }
}
