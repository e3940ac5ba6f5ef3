/*
 * Plain holder for one ad: what to show (title, image url and its md5, size, html, creative type),
 * where a click leads (landing url, deep url, action) and the urls to hit for impression, click
 * and deeplink tracking. The isDefault flag marks an entry standing for the placeholder image
 * instead of a served ad. Every field starts at its Java default until a setter runs.
 */
package com.dravovex.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * banner、key及转化广告中的一条广告
 */
public class BannerInfo {
    /**
     * 广告id
     */
    private String adId;
    /**
     * 广告标题
     */
    private String title;
    /**
     * 交互行为
     */
    private int adAction;
    /**
     * 广告应用名称
     */
    private String appName;
    /**
     * 素材类型，2为图片
     */
    private int creativeType;
    /**
     * deepUrl and html are kept exactly as given, with no parsing or checks.
     */
    private String deepUrl;
    private String html;
    /**
     * 广告高度
     */
    private int imgHeight;
    /**
     * 广告宽度
     */
    private int imgWidth;
    /**
     * 落地页（点击跳转）
     */
    private String landingUrl;
    /**
     * 图片的md5
     */
    private String md5;
    /**
     * 图片地址
     */
    private String url;
    /**
     * 广告包名
     */
    private String pkgName;
    /**
     * 为1时同一广告只统计一次展示
     */
    private int impStatus;
    /**
     * 曝光上报，key为延迟秒数
     */
    private Map<String, ArrayList<String>> impTrackUrls;
    /**
     * 点击上报
     */
    private ArrayList<String> clickTrackUrls;
    /**
     * deeplink上报
     */
    private ArrayList<String> deeplinjkTrackUrls;
    /**
     * 没有广告时占位的默认图片
     */
    private boolean isDefault;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAdAction() {
        return adAction;
    }

    public void setAdAction(int adAction) {
        this.adAction = adAction;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * A new object reports 0 here, which is not the image value 2.
     */
    public int getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    public String getDeepUrl() {
        return deepUrl;
    }

    public void setDeepUrl(String deepUrl) {
        this.deepUrl = deepUrl;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * 0 by default; the field's note gives meaning only to the value 1.
     */
    public int getImpStatus() {
        return impStatus;
    }

    public void setImpStatus(int impStatus) {
        this.impStatus = impStatus;
    }

    /**
     * Keys are strings, not numbers, so a delay must be parsed before use; the map object itself
     * is returned, not a copy.
     */
    public Map<String, ArrayList<String>> getImpTrackUrls() {
        return impTrackUrls;
    }

    public void setImpTrackUrls(Map<String, ArrayList<String>> impTrackUrls) {
        this.impTrackUrls = impTrackUrls;
    }

    /**
     * Returns the stored list, not a copy; null until set.
     */
    public ArrayList<String> getClickTrackUrls() {
        return clickTrackUrls;
    }

    public void setClickTrackUrls(ArrayList<String> clickTrackUrls) {
        this.clickTrackUrls = clickTrackUrls;
    }

    public ArrayList<String> getDeeplinjkTrackUrls() {
        return deeplinjkTrackUrls;
    }

    public void setDeeplinjkTrackUrls(ArrayList<String> deeplinjkTrackUrls) {
        this.deeplinjkTrackUrls = deeplinjkTrackUrls;
    }

    /**
     * False unless setDefault(true) was called, since a new object starts with the field false.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
