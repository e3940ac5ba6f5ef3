/*
 * Builds a demo screen with four ad views (banner, key, interstitial and open-door) plus a
 * TransformADImp that is not in the layout at first, and drives them from three buttons. onCreate
 * gives the four views one shared listener and adds them to the layout. onClick then requests ads
 * for all five, loads the transform ad into the layout, or destroys them all. The show branch
 * loads the transform ad only when adIsExist reports one.
 */
package com.dravovex.adplatform;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dravovex.adview.AdViewListener;
import com.dravovex.ui.BannerImp;
import com.dravovex.ui.InterstitialImp;
import com.dravovex.ui.KeyImp;
import com.dravovex.ui.OpenDoorImp;
import com.dravovex.ui.TransformADImp;
import com.dravovex.util.AdClickUtil;

/**
 * 演示：请求、展示和删除各类广告
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * The same app, user and dep ids go with every request; the ad views differ only by the slot
     * id string each gets at construction.
     */
    private static final String TAG = "MainActivity";
    private static final String APP_ID = "demoapp";
    private static final String USER_ID = "demouser";
    private static final String DEP_ID = "demodep";

    private LinearLayout layout;
    private BannerImp bannerImp;
    private KeyImp keyImp;
    private InterstitialImp interstitialImp;
    private OpenDoorImp openDoorImp;
    private TransformADImp transformADImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        layout = (LinearLayout) findViewById(R.id.layout);
        findViewById(R.id.buttonrequest).setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.buttondel).setOnClickListener(this);

        // One listener instance serves the four views and only logs, except on a click;
        // transformADImp is never given it.
        AdViewListener listener = new AdViewListener() {
            @Override
            public void onAdFailed(String msg) {
                Log.d(TAG, "onAdFailed: " + msg);
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdClick(String[] arr) {
                Log.d(TAG, "onAdClick: " + arr[0] + " " + arr[1]);
                // The jump address in arr[0] is handed to AdClickUtil.goExplore only when
                // non-empty; an empty one is just logged.
                if (!TextUtils.isEmpty(arr[0])) {
                    AdClickUtil.goExplore(MainActivity.this, arr[0]);
                }
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose");
            }

            @Override
            public void requestAdCount(int count) {
                Log.d(TAG, "requestAdCount: " + count);
            }
        };

        // The two numbers are the requested ad size, e.g. 640 by 200 for the banner; the layout
        // height given to each view at addView below equals its second number.
        bannerImp = new BannerImp(this, APP_ID, "banner001", 640, 200);
        bannerImp.setListener(listener);
        bannerImp.setDefaultId(R.mipmap.peiqi);
        keyImp = new KeyImp(this, APP_ID, "key001", 640, 300);
        keyImp.setListener(listener);
        keyImp.setDefaultId(R.mipmap.peiqi);
        interstitialImp = new InterstitialImp(this, APP_ID, "interstitial001", 600, 500);
        interstitialImp.setListener(listener);
        openDoorImp = new OpenDoorImp(this, APP_ID, "opendoor001", 720, 1280);
        openDoorImp.setListener(listener);
        openDoorImp.setDefaultId(R.mipmap.peiqi);
        transformADImp = new TransformADImp(this, APP_ID, "transform001");

        // The views go in at indexes 0 to 3 in this order, which the tests rely on when they cast
        // layout.getChildAt(i).
        layout.addView(bannerImp, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        layout.addView(keyImp, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        layout.addView(interstitialImp, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        layout.addView(openDoorImp, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1280));
    }

    @Override
    public void onClick(View v) {
        // Four show calls and one preload make five ad requests in all.
        if (v.getId() == R.id.buttonrequest) {
            bannerImp.show(USER_ID, DEP_ID);
            keyImp.show(USER_ID, DEP_ID);
            interstitialImp.show(USER_ID, DEP_ID);
            openDoorImp.show(USER_ID, DEP_ID);
            transformADImp.preloadingAd(USER_ID, DEP_ID);
        } else if (v.getId() == R.id.button) {
            // Nothing happens until a transform ad exists; when it does, it is loaded into the
            // same layout as the other views.
            if (transformADImp.adIsExist()) {
                transformADImp.loadAdView(layout);
            }
        } else if (v.getId() == R.id.buttondel) {
            // Every ad object is destroyed; the four views stay in the layout with no children
            // left.
            bannerImp.destroy();
            keyImp.destroy();
            interstitialImp.destroy();
            openDoorImp.destroy();
            transformADImp.destroy();
        }
    }
}
