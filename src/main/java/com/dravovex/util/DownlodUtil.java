/*
 * Downloads ad material over HTTP into files under a cache folder on external storage, one file
 * per url.
 */
package com.dravovex.util;

import android.os.Environment;

import com.dravovex.adplatform.SdkConstants;
import com.dravovex.adsdk.Logcat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告素材下载
 */
public class DownlodUtil {

    private static final String TAG = "DownlodUtil";

    /**
     * 素材缓存目录，其下每个子目录存放一类文件
     */
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + SdkConstants.ADCACHENAME;

    /**
     * url对应的本地文件
     */
    public static String getLocalPath(String url) {
        // The name is Util.getMD5 of the url, so the same url always maps to the same path under
        // CACHE_PATH.
        return CACHE_PATH + "/" + SdkConstants.MINE + "/" + Util.getMD5(url);
    }

    /**
     * 下载url到path，失败时不留下文件
     */
    public static void download(String url, String path) {
        File file = new File(path);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read are each capped at 15 s, so a stalled server ends up in the catch
            // below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // A non-200 reply returns before the output file is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logcat.e(TAG, "下载失败，响应码为" + conn.getResponseCode() + " " + url);
                return;
            }
            // The cache folders may not exist yet on first use.
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
        } catch (Exception e) {
            Logcat.e(TAG, "下载失败 " + url, e);
            // A throw during the copy can leave a partial file, so it is deleted; the try block
            // has already closed both streams.
            file.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
