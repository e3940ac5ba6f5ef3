/*
 * Plain holder for one parsed ad-server reply: status code, message, request id, request interval,
 * an AdInfo and a list of BannerInfo ads.
 */
package com.dravovex.bean;

import java.util.ArrayList;

/**
 * 广告请求的返回结果
 */
public class AdResponseInfo {
    private int code;
    private String msg;
    private String requestId;
    /**
     * 请求间隔（分钟）
     */
    private int requestTime;
    private AdInfo adInfo;
    private ArrayList<BannerInfo> ads;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it are seen through
     * this object too; it is null until setAds is called.
     */
    public ArrayList<BannerInfo> getAds() {
        return ads;
    }

    public void setAds(ArrayList<BannerInfo> ads) {
        this.ads = ads;
    }
}
