/*
 * Reads the device's last known coordinates through a lazily created singleton and serves them as
 * strings. getInstance must run first, because it stores the application context that the getters
 * and permission checks read. Either getter triggers a lookup that is guarded by a one-shot flag.
 * That lookup tries the GPS provider's last fix and falls back to the network provider when GPS is
 * off or has no fix. Both coordinates start at 0.0 and keep that value when no fix is found or
 * location permission is missing.
 */
package com.dravovex.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.dravovex.adsdk.Logcat;

public class GetLocationByGPSUtil {
    private static volatile GetLocationByGPSUtil instance;
    /**
     * This field is replaced on every getInstance call. Holding the application context rather
     * than the caller's context keeps an Activity from being held by this static field.
     */
    private static Context mContext;
    /**
     * Both coordinates stay 0.0 until a fix is read, and in that case the getters return "0.0".
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private static final String TAG = "GetLocationByGPSUtil";
    /**
     * One-shot guard, cleared before the first lookup. Later getter calls return whatever the
     * first lookup stored and never query the providers again, even when that lookup found nothing
     * or threw.
     */
    boolean frist = true;

    private GetLocationByGPSUtil(){
    }

    public static GetLocationByGPSUtil getInstance(Context context){
        // The context is stored before the null check, so every call updates it, not only the
        // first.
        mContext = context.getApplicationContext();
        if (instance == null){
            synchronized (GetLocationByGPSUtil.class){
                if (instance == null){
                    instance = new GetLocationByGPSUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取经纬度
     */
    public String getLatitude() {
        getLngAndLat(mContext);
        // String concatenation gives the double's default text, so 39.9 becomes "39.9" and an
        // unset value becomes "0.0".
        return latitude + "";
    }

    public String getLongitude() {
        getLngAndLat(mContext);
        return longitude + "";
    }

    /**
     * 获取经纬度
     */
    private void getLngAndLat(Context context) {
        // Either fine or coarse permission is enough. This check runs before the one-shot flag is
        // touched, so a call without permission leaves the flag set, and a later call made after
        // permission is granted still performs the lookup.
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logcat.w("没有位置授权,取消获取位置信息接口调用 ");
            return;
        }
        try {
            if (frist){
                frist = false;
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // A disabled GPS provider and a missing GPS fix both fall back to the network
                // provider.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }else{
                        getLngAndLatWithNetwork(context);
                    }
                }else{
                    getLngAndLatWithNetwork(context);
                }
            }
        } catch (Exception e) {
            Logcat.w("无法获取经纬度 "+e.getMessage());
        }
    }

    /**
     * Called both directly and from the GPS fallback. It reads the network provider's last fix and
     * leaves the coordinates unchanged when there is none.
     */
    public void getLngAndLatWithNetwork(Context context) {
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logcat.w("没有位置授权,取消获取位置信息接口调用 ");
            return;
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Registers for network updates every 1000 ms with no minimum distance, until the first
            // update arrives. On a thread without a Looper this throws, the catch only logs, and
            // the coordinates stay unchanged.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1000,0,locationListener);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (Exception e) {
            Logcat.w("无法获取经纬度 "+e.getMessage());
        }
    }

    /**
     * Its only action is to unregister itself on the first location update. The update's
     * coordinates are not copied into latitude or longitude.
     */
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发；取到一次后注销监听
        @Override
        public void onLocationChanged(Location location) {
            ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
    };
}
