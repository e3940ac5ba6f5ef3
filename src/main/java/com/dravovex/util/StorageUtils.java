/*
 * Returns the absolute path of the external storage root directory.
 */
package com.dravovex.util;

import android.content.Context;
import android.os.Environment;

/**
 * 存储路径
 */
public class StorageUtils {

    /**
     * 外部存储的根目录
     */
    public static String getExternalStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
