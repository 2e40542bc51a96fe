/*
 * Reads and writes typed values in one private SharedPreferences file named AD_LOCALE_SP, which is
 * looked up again through AppUtils.appContext on every call, so that context must be set before
 * any method runs. Writes use apply, which updates the in-memory values at once and saves to disk
 * in the background without reporting failure. It also turns a list into a Base64 string of its
 * Java-serialized form and back, so a list can be kept in a string preference.
 */
package com.dallalin.bookreader.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dallalin.bookreader.app2.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AdPreferences {

    private static final String PREFS_NAME = "AD_LOCALE_SP";

    public static void putInt(String key, int value) {
        SharedPreferences pref = AppUtils.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        pref.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences pref = AppUtils.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences pref = AppUtils.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        pref.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences pref = AppUtils.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getLong(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences pref = AppUtils.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences pref = AppUtils.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = AppUtils.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences pref = AppUtils.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    /**
     * Clears whichever preference file is named, not only AD_LOCALE_SP; passing the value of
     * PREFS_NAME would empty this class's own store.
     */
    public static void clearPreferences(String prefsName) {
        AppUtils.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Every element must be Serializable, like the list itself, or writeObject throws
     * NotSerializableException, which is an IOException.
     */
    public static String serializeList(ArrayList list) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(list);
        // Base64.DEFAULT inserts line breaks. deserializeList decodes with the same mode.
        String serializedList = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        return serializedList;
    }

    public static List deserializeList(String serializedList) throws IOException, ClassNotFoundException {
        // Input not produced by serializeList fails here or in the ObjectInputStream constructor;
        // a Base64 error from decode is an IllegalArgumentException rather than an IOException.
        byte[] bytes = Base64.decode(serializedList.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // ClassNotFoundException arises when a stored class is no longer present, and a stored
        // object that is not a List fails this cast with ClassCastException.
        List list = (List) objectInputStream.readObject();
        objectInputStream.close();
        return list;
    }
}
