/*
 * Turns an ad click into a destination. It fires click tracking, then picks the landing URL or
 * launches the deeplink directly, falling back to the landing URL when no deeplink is set or no
 * installed app resolves it. The chosen URL goes through AdTrack.replaceData and is handed, with
 * the ad title, to the AdViewListener. The static helpers check whether an intent resolves and
 * open a URL with a view intent.
 */
package com.dravovex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dravovex.adplatform.SdkConstants;
import com.dravovex.adsdk.Logcat;
import com.dravovex.adview.AdViewListener;
import com.dravovex.bean.AdInfo;
import com.dravovex.track.AdTrack;

import java.util.List;

/**
 * 广告点击/或者跳转url处理
 *
 */
public class AdClickUtil {

    public static final String TAG = "AdClickUtil";

    /**
     * 用户点击广告后的事件处理,判断交互类型为deeplink则优先打开deeplink，否则打开landingurl
     *
     * @param ad       广告 AdInfo
     * @param context  上下文
     * @param callback AdViewListener
     */
    public void userClickAd(AdInfo ad, Context context, AdViewListener callback) {
        if (ad == null) {
            return;
        }

        String url = null;
        // The action value selects the branch below; any value other than INTER_OPEN_WEB or
        // INTER_DEEPLINK leaves url null.
        int action = ad.getAdAction();
        //点击上报
        if (ad.getClickTrackUrls() != null) {
            // Click reporting runs before any navigation and only when the ad carries
            // click-tracking URLs, so it is sent even if the deeplink later cannot be opened.
            AdTrack.getInstance().adClickTrack(ad, context);
        }

        Logcat.d(TAG, "交互类型为：" + action);
        switch (action) {
            case SdkConstants.INTER_OPEN_WEB://直接打开landingurl
                url = ad.getLandingUrl();
                break;
            case SdkConstants.INTER_DEEPLINK://deeplink
                //如果deepurl为空，直接打开landingurl
                if (TextUtils.isEmpty(ad.getDeepUrl())) {
                    Logcat.d("action 为6，但是deepurl为空");
                    url = ad.getLandingUrl();
                    break;
                }
                // FLAG_ACTIVITY_NEW_TASK is needed because context may be a non-Activity context,
                // from which startActivity requires a new task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getDeepUrl()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //判断系统内是否存在能处理这个intent 的应用，因为intent的有效性没办法保证，可能会造成程序的崩溃。
                //当没有应用能处理这个intent的时候打开landingurl
                if (deviceCanHandleIntent(context, intent)) {
                    // Once the deeplink has launched, url stays null, so the callback below still
                    // runs but its first element is derived from null; deeplink tracking is sent
                    // only when the ad allows it and has tracking URLs.
                    context.startActivity(intent);
                    // 深度链接的回调处理
                    if (ad.isCanCallDeepTrack()) {
                        if (ad.getDeeplinjkTrackUrls() != null) {
                            AdTrack.getInstance().adClickTrack(ad.getDeeplinjkTrackUrls(), ad.getInfo());
                        }
                    }

                } else {
                    Logcat.d("不存在可以打开这个deeplink的应用");
                    url = ad.getLandingUrl();
                }
                break;
        }

        if (callback != null) {
            // The callback gets a two-element array: index 0 is the chosen URL after
            // AdTrack.replaceData applies the ad info, index 1 is the title; it is invoked on
            // every path, including the successful deeplink.
            String[] arr = new String[2];
            arr[0] = AdTrack.replaceData(url, ad.getInfo());
            arr[1] = ad.getTitle();
            callback.onAdClick(arr);
        }

    }

    /**
     * 系统内是否有能打开这个url的应用
     *
     * @param context 上下文
     * @param intent  intent
     * @return 存在能处理该intent的应用时返回true
     */
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            // An empty list means no activity matches the intent; a null context or package
            // manager throws NullPointerException, which is reported as false.
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            return !activities.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * 调用浏览器工具 进行打开
     *
     * @param context 上下文
     * @param brower  要打开的url
     */
    public static void goExplore(Context context, String brower) {
        // Opens the URL with ACTION_VIEW in a new task; unlike the deeplink branch above, no
        // resolution check is made first.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri content_url = Uri.parse(brower);
        intent.setData(content_url);
        context.startActivity(intent);
    }
}
