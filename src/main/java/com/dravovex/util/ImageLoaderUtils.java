/*
 * Loads bitmaps synchronously from three sources in order: a memory cache, a local file, and an
 * HTTP download, behind a lazily created singleton. getBitmapSync hands off to getBitmap, which
 * creates the cache and the downloader on first use and checks the LruCache, keyed by URL. On a
 * cache miss it decodes filePath when that path is non-empty, and otherwise downloads the URL. A
 * bitmap obtained from the file or the network is stored under the URL, so a repeat request for
 * that URL is served from memory, and a null result means the chosen sources all failed.
 */
package com.dravovex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.dravovex.adsdk.Logcat;

import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoaderUtils {
    private static final String TAG = ImageLoaderUtils.class.getName();
    private static volatile ImageLoaderUtils imageLoaderUtils;

    /**
     * Both helpers are created on the first getBitmap call, not in a constructor.
     */
    private MemoryCacheUtils menoryCacheUtils;
    private NetBitmapUtils netBitmapUtils;

    public static ImageLoaderUtils getInstance(){
        if (imageLoaderUtils == null){
            synchronized (ImageLoaderUtils.class){
                if (imageLoaderUtils == null){
                    imageLoaderUtils = new ImageLoaderUtils();
                }
            }
        }
        return imageLoaderUtils;
    }

    class MemoryCacheUtils{

        private LruCache<String,Bitmap> lruCache;

        public MemoryCacheUtils(){
            long mamxMemory = Runtime.getRuntime().maxMemory();
            // The cache budget is one eighth of the heap limit in bytes; for example, a 256 MB
            // maxMemory gives a 32 MB cache. sizeOf measures entries in bytes too, so eviction
            // starts once the bitmaps' total byte count exceeds that budget.
            long cacheMamxMemory = mamxMemory/8;
            lruCache = new LruCache<String, Bitmap>((int) cacheMamxMemory){
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }

        /**
         * 将图片加入LruCache
         * @param url
         * @param bitmap
         */
        public void saveBitmap(String url, Bitmap bitmap){
            lruCache.put(url,bitmap);
        }

        /**
         * 根据地址获取内存中的图片
         * @param url
         * @return
         */
        public Bitmap getBitmap(String url){
            return lruCache.get(url);
        }
    }

    public Bitmap getBitmapSync(String url, String filePath){
        // Always asks for full-size decoding, with sample size 1.
        return getBitmap(url, filePath, NetBitmapUtils.BITMAP_INSAMPLESIZE_ONE);
    }

    private Bitmap getBitmap(String url, String filePath, int compressNumber){
        if (menoryCacheUtils == null){
            menoryCacheUtils = new MemoryCacheUtils();
        }
        if (netBitmapUtils == null){
            netBitmapUtils = new NetBitmapUtils();
        }
        Bitmap bitmap = menoryCacheUtils.getBitmap(url);
        if (bitmap != null){
            Logcat.i(TAG, "从内存缓存");
            return bitmap;
        }else{
            // A non-empty filePath makes the local file the only fallback. If that file fails to
            // decode, null is returned here and the network is never tried.
            if (!TextUtils.isEmpty(filePath)){
                bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null){
                    menoryCacheUtils.saveBitmap(url,bitmap);
                }
                return bitmap;
            }
            bitmap = netBitmapUtils.getBitmapSync(url,compressNumber);
            if (bitmap != null){
                Logcat.i(TAG, "从网络获取");
                menoryCacheUtils.saveBitmap(url,bitmap);
                return bitmap;
            }
        }
        // Reached only when the download also returned null.
        Logcat.e(TAG, "三级都未得到图片，返回null~~~");
        return bitmap;
    }

    class NetBitmapUtils{

        /**
         * These values are passed to BitmapFactory as inSampleSize. A value of 2 decodes at half
         * the width and height, and 4 at a quarter. A value of 3 is passed through unchanged, and
         * the decoder may round it down to a power of two.
         */
        public static final int BITMAP_INSAMPLESIZE_ONE = 1;
        public static final int BITMAP_INSAMPLESIZE_HALF = 2;
        public static final int BITMAP_INSAMPLESIZE_ONE_THIRD = 3;
        public static final int BITMAP_INSAMPLESIZE_ONE_QUARTER = 4;
        private int compressNumber = 1;

        public NetBitmapUtils(){}
        public NetBitmapUtils(int compressNumber){
            this.compressNumber = compressNumber;
        }

        public Bitmap getBitmapSync(String url){
          return getBitmapSync(url,compressNumber);
        }

        public Bitmap getBitmapSync(String url, int compressNumber){
            // This overwrites the stored factor, so a later call to the single-argument overload
            // reuses the last factor passed here.
            this.compressNumber = compressNumber;
            return downloadBitmap(url);
        }

        private Bitmap downloadBitmap(String urls){
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try{
                //首先需要有一个URL 对象 这个类是JAVA.NET包的类
                URL url = new URL(urls);
                //然后我们需要 拿到这个URL的连接 然后把连接强转成HttpURLConnection  这个是编写HTTP必须用的Api
                connection = (HttpURLConnection) url.openConnection();
                // Sets 3-second limits on connecting and on each read. A timeout throws and ends
                // with a null bitmap.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.setRequestMethod("GET");
                // Any status other than 200 yields null without the body being read.
                if (connection.getResponseCode()== HttpURLConnection.HTTP_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A factor of 1 or less leaves the default, which decodes at full size.
                    if (compressNumber > 1){
                        options.inSampleSize = compressNumber;
                    }
                    options.inPreferredConfig =Bitmap.Config.ARGB_8888;
                    // decodeStream returns null when the body is not a decodable image.
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream(), null, options);
                }
            }catch (Exception e){
                // Errors are printed and swallowed, which leaves bitmap null.
                e.printStackTrace();
            }finally {
                // 断开连接，同时关闭响应流
                if (connection != null){
                    connection.disconnect();
                }
            }
            return bitmap;
        }
    }
}
