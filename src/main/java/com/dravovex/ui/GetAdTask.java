/*
 * Fetches one ad off the UI thread. The constructor stores the request parameters and reads the
 * browser user agent, and doInBackground checks them and calls WebUtil.getAd. onPostExecute then
 * hands the result to the GetAdCallback, which gets null on any failure. Failed checks also go
 * through publishProgress, so the AdViewListener hears about them on the UI thread.
 */
package com.dravovex.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dravovex.adview.AdViewListener;
import com.dravovex.bean.AdResponseInfo;
import com.dravovex.http.WebUtil;
import com.dravovex.util.DeviceUtil;
import com.dravovex.util.GetLocationByGPSUtil;
import com.dravovex.util.Util;

public class GetAdTask extends AsyncTask<String, String, AdResponseInfo> {

    public static final String TAG = "GetAdTask";

    private Context context;
    private AdViewListener listener;

    private GetAdCallback callback;
    private int slotWidth = 0;
    private int slotHeight = 0;
	private String app_id = "";
    private String slot_id = "";
    private String user_id = "";
    private String dep_id = "";
    private String ua;
    
    
    public GetAdTask(Context context, AdViewListener listener, 
    		String app_id, String slot_id, int slotWidth, int slotHeight, String user_guid, String dep_id, GetAdCallback callback){
        this.context = context;
        this.listener = listener;
        this.callback = callback;
        this.app_id = app_id;
        this.slot_id = slot_id;
        this.user_id = user_guid;
        this.dep_id = dep_id;
        this.slotWidth = slotWidth;
        this.slotHeight = slotHeight;
        // Read once here, on the thread that builds the task, and reused later by doInBackground.
        this.ua = DeviceUtil.getExploreUA(context);
    }

    @Override
    protected void onPreExecute() {
    	GetLocationByGPSUtil.getInstance(context).getLatitude();
    }

    /**
     * params is not read; every input comes from the constructor. The checks run in the order app
     * ID, slot ID, then size, and stop at the first failure, so a task with an empty app ID and a
     * zero size reports only the app ID message.
     */
    @Override
    protected AdResponseInfo doInBackground(String... params) {
    	// 参数检查。
    	if (app_id == null || TextUtils.isEmpty(app_id)){
    		if (listener != null){
    			publishProgress("appid不能为空");
    		}
    		Log.e("GetAdTask", "appid不能为空");
    		return null;
    	}
    	if (slot_id == null || TextUtils.isEmpty(slot_id)){
    		if (listener != null){
    			publishProgress("广告位ID不能为空");
    		}
    		Log.e("GetAdTask", "广告位ID不能为空");
    		return null;
    	}
    	if (slotWidth <= 0 || slotHeight <= 0){
    		if (listener != null){
    			publishProgress("广告位的尺寸必须大于0");
    		}
    		Log.e("GetAdTask", "广告位的尺寸必须大于0");
    		return null;
    	}
    	
        // A null context, or an exception from the request, also yields null, but no listener
        // message is sent.
        if (context == null) return null;
        try {
            return WebUtil.getAd(context, app_id, slot_id, slotWidth, slotHeight, user_id, dep_id, Util.getUUID(), ua);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The failed checks reach the listener here, on the UI thread.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        // listener is non-null here, because publishProgress is only called after a null check on
        // it.
        listener.onAdFailed(values[0]);
    }

    @Override
    protected void onPostExecute(AdResponseInfo adResponseInfo) {
        // Called even when the result is null, so the callback must handle a null response.
        if (callback != null) {
            callback.loadAd(adResponseInfo);
        }
    }

    /**
     * Package-private, so only classes in this package can supply the callback.
     */
    interface GetAdCallback {
        void loadAd(AdResponseInfo adResponseInfo);
    }
}
