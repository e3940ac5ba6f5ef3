/*
 * Shared static constants for the ad SDK: integer codes for ad slot types, click interactions and
 * creative types, sizes and margins for the close and confirm views, cache and storage names, and
 * token strings. The one method, getCacheFile, joins the app's internal files directory with
 * ADCACHENAME.
 */
package com.dravovex.adplatform;

import android.content.Context;

import java.io.File;

public class SdkConstants {

    /**
     * The ADTYPE, INTER and STUFFTYPE groups reuse the same small integers (1 is an interstitial,
     * an in-app browser open and a text creative), so a code has meaning only together with the
     * group it was read from.
     */
    public static final int ADTYPE_INS = 1;  //插屏广告类型

    public static final int ADTYPE_OPENDOOR = 2;  //开门成功广告类型

    public static final int ADTYPE_BANNER = 3; //banner广告类型

    public static final int INTER_OPEN_WEB = 1; // 内部浏览器

    public static final int INTER_DOWNLOAD = 2; // 应用下载
    public static final int INTER_CALL = 3; // 拨打电话
    public static final int INTER_MSG = 4; // 短信
    public static final int INTER_EMAIL = 5; // 邮件
    public static final int INTER_DEEPLINK = 6; // deeplink
    public static final int INTER_UNKNOW = 100; // 未知
    public static final int STUFFTYPE_TEXT = 1;   // 文本广告
    public static final int STUFFTYPE_PIC = 2;    // 图片广告
    public static final int STUFFTYPE_PICTEXT = 3;// 图文广告
    public static final int STUFFTYPE_VIDEO = 4;  // 视频广告
    public static final int STUFFTYPE_HTML = 5;   // 富媒体

    public static final int ADTYPE_KEY = 4;    //开门广告类型

    /**
     * Zero falls outside every code group above.
     */
    public static final int NONE = 0;

    public static String OPENDOOR="开门成功";
    /**
     * These sizes and margins are mutable statics, so a change made anywhere at runtime is seen by
     * every later reader.
     */
    public static int DeletViewSize=44;

    public static   int DeletViewrightMargin=14;//右边距
    public static int DeletViewtopMargin= 20;

    public static int DeletViewbottonMargin=76;

    public static int YesViewSize=31;


    /**
     * Builds the path on each call from the current ADCACHENAME, so reassigning that field moves
     * the cache; it only creates a File object and does not create anything on disk.
     */
    public static File getCacheFile(Context context) {
        return new File(context.getFilesDir().getAbsolutePath(), ADCACHENAME);
    }



    /**
     *  缓存广告地址
     */
    public static String ADCACHENAME = "ads";

    public static String MINE = "img";

    /**
     *  广告服务器地址，请求广告和上报次数都发往这里
     */
    public static String AD_SERVER = "http://127.0.0.1:8686";


    public static final String KEY_AD_REQUEST_TIME = "adRequestTime";

    public static final String KEY_AD_SAVE_NAME = "BannerClickName";

    public static final String AD_NAME = "adConfig";

    public static final int extend_type_redius = 1; //圆角类型

    /**
     * Each token string holds exactly its own name; those from __WIDTH__ to __UP_Y__, except
     * __CLICK_UP_TIME__, match the field names of CallBackInfo.
     */
    public static String __WIDTH__ = "__WIDTH__"; //view宽度
    public static String __HEIGHT__= "__HEIGHT__"; //view高度
    public static String __RESPONSE_TIME__= "__RESPONSE_TIME__"; // "响应时间 "
    public static String __READY_TIME__= "__READY_TIME__"; //"广告物料载入时间"
    public static String __SHOW_TIME__= "__SHOW_TIME__";//广告展示操作的时间
    public static String __CLICK_TIME__= "__CLICK_TIME__";//广告点击操作的时间
    public static String __CLICK_UP_TIME__= "__CLICK_UP_TIME__";//广告点击操作的抬起时刻时间
    public static String __DOWN_X__= "__DOWN_X__"; //   广告点击按下时刻的X 的值
    public static String __DOWN_Y__= "__DOWN_Y__";//  广告点击按下时刻的Y 的值
    public static String __UP_X__= "__UP_X__";//  广告点击抬起时刻的X 的值
    public static String __UP_Y__= "__UP_Y__";//  广告点击抬起时刻的Y 的值

    public static String _AZCX_ = "_AZCX_"; //广告位相对于原点的坐标X值
    public static String _AZCY_ = "_AZCY_"; //广告位相对于原点的坐标Y值
    public static String _AZMY_ = "_AZMY_"; //广告位相对于屏幕的Y值
    public static String __AZMX_ = "__AZMX_"; //广告位相对于屏幕的X值


}
