/*
 * Static wrappers around android.util.Log; the overloads without a tag log under the fixed tag
 * "adsdk", so every such SDK message can be filtered by that one tag.
 */
package com.dravovex.adsdk;

import android.util.Log;

/**
 * SDK日志输出
 */
public class Logcat {

    private static final String TAG = "adsdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Passing the throwable makes Log print its stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
