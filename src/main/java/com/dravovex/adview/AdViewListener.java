package com.dravovex.adview;

/**
 * 广告回调，由接入方实现
 */
public interface AdViewListener {

    /**
     * 广告请求或展示失败
     */
    void onAdFailed(String msg);

    /**
     * 广告展示
     */
    void onAdShow();

    /**
     * 广告点击，arr[0]为替换宏后的跳转地址，arr[1]为广告标题
     */
    void onAdClick(String[] arr);

    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 本次请求返回的广告个数
     */
    void requestAdCount(int count);
}
