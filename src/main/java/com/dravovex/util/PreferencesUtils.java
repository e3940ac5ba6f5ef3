/*
 * Static wrappers that read, write and remove single String, int, boolean and long values in a
 * named private SharedPreferences file. Each call looks the file up by its name, so a value can
 * only be read back with the same prefs name that was used to write it. The writers use commit,
 * which writes to storage synchronously before it returns, so they should be kept off
 * time-critical threads.
 */
package com.dravovex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    public static void setStringPreference(Context context, String prefs, String key, String value) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        // The boolean result of commit is ignored, so a failed write is not reported to the
        // caller.
        editor.commit();
    }

    public static String getStringPreference (Context context,String prefs,String key,String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        // defValue is returned when the key is absent. A key that was stored under a different
        // type makes getString throw ClassCastException.
        String value= preferences.getString(key, defValue);
        return value;
    }

    public static void setIntPreference(Context context, String prefs, String key, int value) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntPreference (Context context, String prefs,String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        // As with the other getters, reading a key that was stored with another type throws
        // instead of returning defValue.
        int value= preferences.getInt(key, defValue);
        return value;
    }

    public static void setBoolPreference (Context context, String prefs,String key,boolean value) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolPreference (Context context,String prefs,String key,boolean defValue){
        SharedPreferences preferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        boolean value= preferences.getBoolean(key, defValue);
        return value;
    }

    public static void setLongPreference (Context context, String prefs,String key, long value) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Removing a key that does not exist does nothing; afterwards, the getters return their
     * default for that key.
     */
    public static void removePreference (Context context, String prefs,String key) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Reads back what setLongPreference stored; defValue covers a key that is absent.
     */
    public static long getLongPreference(Context context, String prefs,String key,long defValue){
        SharedPreferences preferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        long value= preferences.getLong(key, defValue);
        return value;
    }
}
