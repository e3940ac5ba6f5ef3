/*
 * Holds everything known about one ad: its identity and slot, text, interaction code, creative
 * size and type, media sources, a map and many lists of tracking URLs for each lifecycle event,
 * and deeplink tracking state with an attached CallBackInfo. There is no logic; each field is
 * written and read through its own setter and getter, with no validation. Object fields stay null
 * and primitives stay 0 or false until set, so readers must check for null. Three setters return
 * this so calls can be chained; the rest return void.
 */
package com.dravovex.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdInfo {
    /***
     * 广告id
     */
    private String adId;
    /**
     * 广告位ID
     */
    private String adSlotId;

    /**
     * 过期时间（时间戳）
     */
    private long expireTime;
    /**
     * 广告标题
     */
    private String title;
    /**
     * 广告副标题
     */
    private String subTitle;
    /***
     *广告描述
     */
    private String desc;
    /**
     * 交互行为
     */
    private int adAction;
    /**
     * 落地页（点击跳转）
     */
    private String landingUrl;
    /**
     * 广告宽度
     */
    private int imgWidth;
    /**
     * 广告高度
     */
    private int imgHeight;
    /**
     * 广告类型
     */
    private int creativeType;
    /**
     * 广告包名
     */
    private String pkgName;
    /**
     * 广告应用名称
     */
    private String appName;

    /**
     * 曝光上报
     */
    private Map<String, ArrayList<String>> impTrackUrls;
    /**
     * 广告点击监测（广告点击上报）
     */
    private List<String> clickTrackUrls;
    /**广告关闭监测（广告关闭事件上报）**/
    private List<String> closeTrackUrls;
    /**
     * 素材加载完成
     */
    private List<String> loadTrackUrls;
    /**
     * 开始播放监测/视频开始播放
     */
    private List<String> startPlayUrls;
    /**
     * 视频播放一半/中间播放监测
     */
    private List<String> fullPlayUrls;
    /**
     * 视频播放完毕/完整播放监测
     */
    private List<String> endPlayUrls;
    /**
     * 预览播放监测
     */
    private List<String> previewPlayUrls;
    /**
     * 开始下载监测
     */
    private List<String> startDownloadUrls;
    /**
     * 下载监测
     */
    private List<String> downloadedUrls;
    /**
     * 开始安装监测
     */
    private List<String> startInstallUrls;
    /**
     * 结束安装监测
     */
    private List<String> endInstallUrls;
    /**
     * 第一次打开（激活）监测
     */
    private List<String> activatedUrls;
    /**
     * IconSrcs is reached only through getIconSrcs and setIconSrcs; it is a separate list from
     * imgSrcs.
     */
    private List<String> IconSrcs;
    private List<String> imgSrcs;
    /**
     * Nothing here checks that md5 has the same length or order as imgSrcs or IconSrcs.
     */
    private List<String> md5;
    private String html;
    private String deepUrl;
    private String videoUrl;
    private String phoneNum;
    /**
     * No length is enforced for point; callers must agree on how many values it holds.
     */
    private float[] point;
    /**
     * deepTrackUrls and deeplinjkTrackUrls are two separate fields with different declared types
     * (List and ArrayList); writing one leaves the other unchanged.
     */
    private List<String> deepTrackUrls;
    private ArrayList<String> deeplinjkTrackUrls;
    /**
     * Stays null until setInfo is called.
     */
    private CallBackInfo info;
    /**
     * Defaults to false until setCanCallDeepTrack(true) is called.
     */
    private boolean canCallDeepTrack;
    /**
     * Defaults to 0; no other member of this class reads it.
     */
    private int size;
    /**
     * All accessors store and return references, so the lists, the map and the point array handed
     * out are the objects held here, and a caller's changes to them show up in this AdInfo.
     */
    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Never set means 0, which callers comparing against the current time will see as already
     * past.
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getAdAction() {
        return adAction;
    }

    public void setAdAction(int adAction) {
        this.adAction = adAction;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Values must be ArrayList, not any List, so a map built with other List types will not
     * compile against this setter.
     */
    public Map<String, ArrayList<String>> getImpTrackUrls() {
        return impTrackUrls;
    }

    public void setImpTrackUrls(Map<String, ArrayList<String>> impTrackUrls) {
        this.impTrackUrls = impTrackUrls;
    }

    public List<String> getClickTrackUrls() {
        return clickTrackUrls;
    }

    public void setClickTrackUrls(List<String> clickTrackUrls) {
        this.clickTrackUrls = clickTrackUrls;
    }

    public List<String> getCloseTrackUrls() {
        return closeTrackUrls;
    }

    public void setCloseTrackUrls(List<String> closeTrackUrls) {
        this.closeTrackUrls = closeTrackUrls;
    }

    public List<String> getLoadTrackUrls() {
        return loadTrackUrls;
    }

    public void setLoadTrackUrls(List<String> loadTrackUrls) {
        this.loadTrackUrls = loadTrackUrls;
    }

    public List<String> getStartPlayUrls() {
        return startPlayUrls;
    }

    public void setStartPlayUrls(List<String> startPlayUrls) {
        this.startPlayUrls = startPlayUrls;
    }

    public List<String> getFullPlayUrls() {
        return fullPlayUrls;
    }

    public void setFullPlayUrls(List<String> fullPlayUrls) {
        this.fullPlayUrls = fullPlayUrls;
    }

    public List<String> getEndPlayUrls() {
        return endPlayUrls;
    }

    public void setEndPlayUrls(List<String> endPlayUrls) {
        this.endPlayUrls = endPlayUrls;
    }

    public List<String> getPreviewPlayUrls() {
        return previewPlayUrls;
    }

    public void setPreviewPlayUrls(List<String> previewPlayUrls) {
        this.previewPlayUrls = previewPlayUrls;
    }

    public List<String> getStartDownloadUrls() {
        return startDownloadUrls;
    }

    public void setStartDownloadUrls(List<String> startDownloadUrls) {
        this.startDownloadUrls = startDownloadUrls;
    }

    public List<String> getDownloadedUrls() {
        return downloadedUrls;
    }

    public void setDownloadedUrls(List<String> downloadedUrls) {
        this.downloadedUrls = downloadedUrls;
    }

    public List<String> getStartInstallUrls() {
        return startInstallUrls;
    }

    public void setStartInstallUrls(List<String> startInstallUrls) {
        this.startInstallUrls = startInstallUrls;
    }

    public List<String> getEndInstallUrls() {
        return endInstallUrls;
    }

    public void setEndInstallUrls(List<String> endInstallUrls) {
        this.endInstallUrls = endInstallUrls;
    }

    public List<String> getActivatedUrls() {
        return activatedUrls;
    }

    public void setActivatedUrls(List<String> activatedUrls) {
        this.activatedUrls = activatedUrls;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getDeepUrl() {
        return deepUrl;
    }

    public void setDeepUrl(String deepUrl) {
        this.deepUrl = deepUrl;
    }

    public List<String> getDeepTrackUrls() {
        return deepTrackUrls;
    }

    public void setDeepTrackUrls(List<String> deepTrackUrls) {
        this.deepTrackUrls = deepTrackUrls;
    }

    public List<String> getIconSrcs() {
        return IconSrcs;
    }

    /**
     * Assigns without this. because the field IconSrcs and the parameter iconSrcs differ only in
     * case.
     */
    public void setIconSrcs(List<String> iconSrcs) {
        IconSrcs = iconSrcs;
    }

    public List<String> getImgSrcs() {
        return imgSrcs;
    }

    public void setImgSrcs(List<String> imgSrcs) {
        this.imgSrcs = imgSrcs;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public float[] getPoint() {
        return point;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later writes to that array change
     * this ad's point.
     */
    public void setPoint(float[] point) {
        this.point = point;
    }

    public List<String> getMd5() {
        return md5;
    }

    public void setMd5(List<String> md5) {
        this.md5 = md5;
    }

    public ArrayList<String> getDeeplinjkTrackUrls() {
        return deeplinjkTrackUrls;
    }

    /**
     * Returns this, as setInfo and setCanCallDeepTrack also do, so they chain, for example
     * ad.setInfo(info).setCanCallDeepTrack(true).
     */
    public AdInfo setDeeplinjkTrackUrls(ArrayList<String> deeplinjkTrackUrls) {
        this.deeplinjkTrackUrls = deeplinjkTrackUrls;
        return this;
    }

    public CallBackInfo getInfo() {
        return info;
    }

    /**
     * Passing null detaches any CallBackInfo set earlier.
     */
    public AdInfo setInfo(CallBackInfo info) {
        this.info = info;
        return this;
    }

    public boolean isCanCallDeepTrack() {
        return canCallDeepTrack;
    }

    /**
     * Chainable like setInfo; the flag is never changed by the class itself.
     */
    public AdInfo setCanCallDeepTrack(boolean canCallDeepTrack) {
        this.canCallDeepTrack = canCallDeepTrack;
        return this;
    }
}
