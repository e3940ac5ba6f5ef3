/*
 * Looks up the browser user agent once and keeps it in a static field for later requests, and
 * reads the screen height.
 */
package com.dravovex.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.dravovex.adsdk.Logcat;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    private static String exploreUA;

    /**
     * 获取浏览器的UA并保存，以后的网络请求都带上它
     */
    public static String getExploreUA(Context context) {
        if (exploreUA == null) {
            // If the lookup throws, the field stays null and the next call with a Context tries
            // again.
            try {
                exploreUA = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                Logcat.e(TAG, "获取UA失败", e);
            }
        }
        return exploreUA;
    }

    /**
     * 已保存的UA，未获取过时为null
     */
    public static String getExploreUA() {
        return exploreUA;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
