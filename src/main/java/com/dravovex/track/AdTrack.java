/*
 * Sends ad tracking URLs for impression, click, close and load events as background GET requests.
 * Impression data maps a delay in seconds, given as a string key, to a URL list: zero-delay lists
 * go out at once and the rest are posted to a Handler. Every path ends in trackUrlList. It fills
 * placeholders from a CallBackInfo when one is given, then starts one TrackTask per URL on the
 * shared pool in TrackTaskManager.
 */
package com.dravovex.track;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dravovex.adplatform.SdkConstants;
import com.dravovex.adsdk.Logcat;
import com.dravovex.bean.AdInfo;
import com.dravovex.bean.CallBackInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdTrack {

    public static final String TAG = "AdTrack";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private volatile static AdTrack instance = null;

    private AdTrack() {
    }

    public static AdTrack getInstance() {
        if (instance == null) {
            synchronized (AdTrack.class) {
                if (instance == null) {
                    instance = new AdTrack();
                }
            }
        }
        return instance;
    }

    public void adImpTrack(final AdInfo adInfo) {
        if (adInfo.getImpTrackUrls() != null) {
            final Map<String, ArrayList<String>> arrImpTrackUrl = adInfo.getImpTrackUrls();
            if (null != arrImpTrackUrl && arrImpTrackUrl.size() > 0) {
                for (final String key : arrImpTrackUrl.keySet()) {
                    // Keys must be whole numbers of seconds. A non-numeric key throws
                    // NumberFormatException, which ends the loop, so keys not yet visited are
                    // never sent. For example, key "3" is posted with a delay of 3 * 1000 = 3000
                    // ms.
                    final int uTime = Integer.parseInt(key);
                    if (uTime == 0) {
                        // 立即上报
                        trackUrlList(arrImpTrackUrl.get(key), null);
                    } else {
                        // 延迟上报
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 延迟上报
                                final List<String> urls = arrImpTrackUrl.get(key);
                                trackUrlList(urls, null);
                            }
                        }, uTime * 1000);
                    }
                }
            }
        }
    }

    /**
     * Works like the AdInfo overload, but hands callBackInfo to trackUrlList so each URL has its
     * placeholders filled in, including the delayed ones.
     */
    public void adImpTrack(final Map<String, ArrayList<String>> arrImpTrackUrl, final CallBackInfo callBackInfo) {
        if (null != arrImpTrackUrl && arrImpTrackUrl.size() > 0) {
            for (final String key : arrImpTrackUrl.keySet()) {
                final int uTime = Integer.parseInt(key);
                if (uTime == 0) {
                    // 立即上报
                    trackUrlList(arrImpTrackUrl.get(key), callBackInfo);
                } else {
                    // 延迟上报
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 延迟上报
                            final List<String> urls = arrImpTrackUrl.get(key);
                            trackUrlList(urls, callBackInfo);
                        }
                    }, uTime * 1000);
                }
            }
        }
    }

    public void adClickTrack(AdInfo adInfo, Context context) {
        trackUrlList(adInfo.getClickTrackUrls(), null);
    }

    public void adClickTrack(ArrayList<String> clickUrl, CallBackInfo callBackInfo) {
        trackUrlList(clickUrl, callBackInfo);
    }

    public void adCloseTrack(AdInfo adInfo) {
        trackUrlList(adInfo.getCloseTrackUrls(), null);
    }

    public void adLoadTrack(List<String> url) {
        trackUrlList(url, null);
    }

    /**
     * A null list sends nothing. Each URL becomes its own TrackTask with empty params and no
     * listener, so outcomes only reach the log.
     */
    public void trackUrlList(List<String> list, final CallBackInfo callBackInfo) {
        if (list != null) {
            Logcat.d(TAG, "需要回调的URL个数为：" + list.size());
            for (String url : list) {
                TrackTask trackTask = new TrackTask(replaceData(url, callBackInfo), "", null);
                trackTask.start();
            }
        }
    }

    /**
     * Each placeholder is used as a regex and each getter value as a replacement string, so every
     * getter must return non-null.
     */
    public static String replaceData(String url, CallBackInfo callBackInfo) {
        if (!TextUtils.isEmpty(url) && null != callBackInfo) {
            return url.replaceAll(SdkConstants.__DOWN_X__, callBackInfo.get__DOWN_X__())
                    .replaceAll(SdkConstants.__DOWN_Y__, callBackInfo.get__DOWN_Y__())
                    .replaceAll(SdkConstants.__UP_X__, callBackInfo.get__UP_X__())
                    .replaceAll(SdkConstants.__UP_Y__, callBackInfo.get__UP_Y__())
                    .replaceAll(SdkConstants.__WIDTH__, callBackInfo.get__WIDTH__())
                    .replaceAll(SdkConstants.__HEIGHT__, callBackInfo.get__HEIGHT__())
                    .replaceAll(SdkConstants.__RESPONSE_TIME__, callBackInfo.get__RESPONSE_TIME__())
                    .replaceAll(SdkConstants.__READY_TIME__, callBackInfo.get__READY_TIME__())
                    .replaceAll(SdkConstants.__SHOW_TIME__, callBackInfo.get__SHOW_TIME__())
                    .replaceAll(SdkConstants.__CLICK_TIME__, callBackInfo.get__CLICK_TIME__())
                    .replaceAll(SdkConstants.__CLICK_UP_TIME__, System.currentTimeMillis() + "");
        } else {
            // An empty or null url, or a missing callBackInfo, returns the url unchanged.
            return url;
        }
    }
}
