/*
 * Static helpers that read and write typed values in one private SharedPreferences file named by
 * SP_NAME, plus two string helpers that take any file name. Each call fetches the
 * SharedPreferences object again through the given Context, so nothing is cached here. Writes go
 * through an Editor and apply, which updates the in-memory values at once and saves to disk in the
 * background. The getters ending in 2 or 3 fix the default for an absent key: false for booleans,
 * -1 for numbers and null for strings.
 */
package com.quamedex.messenger;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    /**
     * Public and not final, so assigning it sends every later call to another file, except
     * getStringFromFile and putStringToFile, which take their own file name.
     */
    public static String SP_NAME = "base_sp";

    /**
     * Throws even when reached through reflection, so no instance is ever created and every member
     * is used statically.
     */
    private SharedPrefs() {
        throw new AssertionError();
    }

    /**
     * Removes every key from the SP_NAME file only; files written through putStringToFile keep
     * their values.
     */
    public static void clearAll(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * A missing key and a stored false both read as false here.
     */
    public static boolean getBoolean2(Context context, String key) {
        return getBooleanWithDefault(context, key, false);
    }


    /**
     * SharedPreferences throws ClassCastException when key holds a value of another type, for
     * example an int written by putInt and read here as a boolean.
     */
    public static boolean getBooleanWithDefault(Context context, String key, boolean val_def) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, val_def);
    }

    public static float getFloat2(Context context, String key) {
        return getFloatWithDefault(context, key, -1);
    }

    public static float getFloatWithDefault(Context context, String key, float val_def) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(key, val_def);
    }

    /**
     * A missing key and a stored -1 both read as -1, so a caller can only tell them apart by
     * writing another value first.
     */
    public static int getInt2(Context context, String key) {
        return getIntWithDefault(context, key, -1);
    }

    public static int getIntWithDefault(Context context, String key, int val_def) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, val_def);
    }

    public static long getLong2(Context context, String key) {
        return getLongWithDefault(context, key, -1);
    }

    public static long getLongWithDefault(Context context, String key, long val_def) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, val_def);
    }

    /**
     * The default is null, so the caller must check the result before using it.
     */
    public static String getString3(Context context, String itemId) {
        return getStringWithDefault(context, itemId, (String) null);
    }

    /**
     * Key :String key
     * val_def :default value
     */
    public static String getStringWithDefault(Context context, String key, String val_def) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, val_def);
    }

    /**
     * Reads from the file named by filename rather than SP_NAME; getStringFromFile and
     * putStringToFile only see each other's keys when given the same filename.
     */
    public static String getStringFromFile(Context context, String filename, String key, String val_def) {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return sp.getString(key, val_def);
    }


    public static void putBoolean(Context context, String key, boolean val_def) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, val_def);
        editor.apply();
    }

    public static void putFloat(Context context, String key, float val_def) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, val_def);
        editor.apply();
    }

    public static void putInt(Context context, String key, int val_def) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, val_def);
        editor.apply();
    }

    /**
     * Returns val_def unchanged so a caller can store and use the value in one expression; nothing
     * is read back from the file.
     */
    public static long putLong(Context context, String key, long val_def) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, val_def);
        editor.apply();
        return val_def;
    }

    /**
     * Passing null as val_def removes the key, since SharedPreferences treats a null string that
     * way, and getString3 then returns null.
     */
    public static void putString(Context context, String key, String val_def) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, val_def);
        editor.apply();
    }


    public static void putStringToFile(Context context, String filename, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

}
