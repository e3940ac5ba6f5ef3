/*
 * Fetches the device OAID through the MdidSdkHelper library and keeps it in a static field.
 * getOaid starts SDK initialization only while no OAID is cached and the last init status is none
 * of four listed codes. The identifier arrives through the listener callback, so one call can
 * return null and a later call can return the cached value.
 */
package com.dravovex.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidUtil {

    private static volatile String oaid;
    private static volatile int initStatus;

    public static synchronized String getOaid(Context context){
        try {
            // Skipping these four status codes stops InitSdk from being called again once it has
            // returned one of them.
            if (TextUtils.isEmpty(oaid) && initStatus != 1008612 && initStatus != 1008611 && initStatus != 1008613 && initStatus != 1008615){
                initStatus = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupported, IdSupplier supplier) {
                        if (supplier != null) {
                            oaid = supplier.getOAID();
                            Log.d("getOaid","oaid =  " + oaid);
                        } else {
                            Log.d("getOaid","idSupplier is null  ");
                        }
                    }
                });
                Log.d("getOaid","return value: " + initStatus);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return oaid;
    }
}
