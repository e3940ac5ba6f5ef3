/*
 * Talks to the ad server at SdkConstants.AD_SERVER. getAd builds the query for one slot from the
 * caller's ids, device ids, location and screen size, fetches /ad through HttpURLConnectionUtil
 * and returns what JsonToInfo makes of the body. uploadCount posts one count to /count in the
 * background and only logs how it went.
 */
package com.dravovex.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.dravovex.adplatform.SdkConstants;
import com.dravovex.adsdk.Logcat;
import com.dravovex.bean.AdResponseInfo;
import com.dravovex.bean.BannerUpcountInfo;
import com.dravovex.util.DeviceIDFactory;
import com.dravovex.util.GetLocationByGPSUtil;
import com.dravovex.util.OaidUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 与广告服务器的交互：请求广告、上报展示点击次数
 */
public class WebUtil {

    private static final String TAG = "WebUtil";

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 同步请求广告，需在子线程调用；失败时返回null
     */
    public static AdResponseInfo getAd(Context context, String appId, String slotId, int width, int height,
                                       String userId, String depId, String requestId, String ua) {
        GetLocationByGPSUtil location = GetLocationByGPSUtil.getInstance(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Each id goes through value(), so a null id becomes an empty string in the map; lat and
        // lng are put in as the location helper returns them.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", value(appId));
        params.put("slotId", value(slotId));
        params.put("width", width + "");
        params.put("height", height + "");
        params.put("userId", value(userId));
        params.put("depId", value(depId));
        params.put("requestId", value(requestId));
        params.put("ua", value(ua));
        params.put("oaid", value(OaidUtil.getOaid(context)));
        params.put("mid", value(DeviceIDFactory.getInstance(context).getMID()));
        params.put("lat", location.getLatitude());
        params.put("lng", location.getLongitude());
        // Screen size is the real display in pixels, separate from the width and height the slot
        // asks for.
        params.put("screenWidth", dm.widthPixels + "");
        params.put("screenHeight", dm.heightPixels + "");
        // The map becomes the query string of a GET, which the server logs as "GET /ad?…".
        String result = HttpURLConnectionUtil.getInstance().get(SdkConstants.AD_SERVER + "/ad", params);
        return JsonToInfo.JsonToAdInfoObj(result);
    }

    /**
     * 异步上报一次展示或点击
     */
    public static void uploadCount(Context context, String slotId, String appId, String depId,
                                   BannerUpcountInfo.BannerItem item) {
        try {
            // toJson can throw JSONException before anything is sent; the outer catch logs it the
            // same way as a failed post.
            String json = new BannerUpcountInfo(slotId, appId, depId, item).toJson();
            HttpURLConnectionUtil.getInstance().postAsyn(SdkConstants.AD_SERVER + "/count", json,
                    new HttpURLConnectionUtil.HttpCallBack<String>() {
                        // The callbacks only log, so nothing is retried and the caller never
                        // learns the outcome; HttpURLConnectionUtil runs them on the main thread.
                        @Override
                        public void onSuccess(String result) {
                            Logcat.d(TAG, "次数上报成功");
                        }

                        @Override
                        public void onError(Exception e) {
                            Logcat.e(TAG, "次数上报失败", e);
                        }
                    });
        } catch (Exception e) {
            Logcat.e(TAG, "次数上报失败", e);
        }
    }

    private static String value(String str) {
        return str == null ? "" : str;
    }
}
