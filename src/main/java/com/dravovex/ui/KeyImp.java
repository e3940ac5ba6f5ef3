/*
 * A RelativeLayout that fetches banner ads for one slot through GetAdTask, downloads their images
 * with BannerDownload and pages them in a ViewPager, with a title bar above and a two-layer
 * progress line at the bottom. show checks the ids, the size and the network, puts up a single
 * default page while waiting when defaultId is set, then playAds fills the adapter and records the
 * first impression. Impressions and clicks both go through saveCount, which caps clicks per ad per
 * day in SharedPreferences files named by day of year, fires tracking URLs and uploads a count.
 * Margins and page spacing are read only when the view tree is first built, so set them before the
 * first show.
 */
package com.dravovex.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovex.adplatform.SdkConstants;
import com.dravovex.adsdk.Logcat;
import com.dravovex.adview.AdViewListener;
import com.dravovex.bean.AdInfo;
import com.dravovex.bean.AdResponseInfo;
import com.dravovex.bean.BannerInfo;
import com.dravovex.bean.BannerUpcountInfo;
import com.dravovex.bean.CallBackInfo;
import com.dravovex.http.WebUtil;
import com.dravovex.track.AdTrack;
import com.dravovex.util.AdClickUtil;
import com.dravovex.util.BannerDownload;
import com.dravovex.util.DeviceUtil;
import com.dravovex.util.OaidUtil;
import com.dravovex.util.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyImp extends RelativeLayout {
    protected AdViewListener listener;
    protected int defaultId = -1;
    protected int slotWidth;
    protected int slotHeight;
    protected String app_id;
    protected String slot_id;
    protected String user_id;
    /**
     * Daily click ceiling for one ad id, compared in saveCount with the count stored in today's
     * preferences file.
     */
    private long VALID_CLICK = 10;
    /**
     * Event codes passed to saveCount; each is also appended to the ad id to form timeMap keys, so
     * the code for a click on "abc" gives the key "abc2".
     */
    private int TYPE_CLICK = 2;
    private int TYPE_SHOW = 1;
    protected String dep_id;
    /**
     * Spacing between pages in dp, converted to pixels when initImageAd builds the pager.
     */
    private int pageMargin = 0;
    private Context context;
    //控件间隔设置

    private int left = 0;
    /**
     * Margins around the ViewPager, applied once in initImageAd.
     */
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    //底部指示器参数
    private View showline;
    private View line;
    /**
     * ishowlineW is one segment's width (usable track width divided by the ad count) and
     * viewPagerW is page width plus page margin, the divisor used while scrolling.
     */
    private Integer ishowlineW = 0;
    private Integer viewPagerW = 0;
    private RelativeLayout.LayoutParams showlineParams;
    /**
     * Pixel inset of both indicator lines from the left and right edges, also added to the
     * segment's left margin.
     */
    private int lineMargin = 32;

    /**
     * Title text size in pixels.
     */
    private int textSize = 40;

    private int logoSize = 20;

    private int textColor = 0xff666666;
    private int backgroundColor = 0xffffffff;
    private TextView titleTv;
    private int titleleft = 0;
    private int titletop = 20;
    private int titleright = 0;
    private int titlebottom = 20;
    /**
     * Default of 0 keeps the title hidden until a positive height is set.
     */
    private int titleheight = 0;
    private ViewPager viewPager;

    public KeyImp(Context context, String app_id, String slot_id, int slotWidth, int slotHeight) {
        super(context);
        // Child views, preferences and tasks all use the application context kept here.
        this.context = context.getApplicationContext();
        this.app_id = app_id;
        this.slot_id = slot_id;
        this.slotWidth = slotWidth;
        this.slotHeight = slotHeight;
        OaidUtil.getOaid(context);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }


    public void setViewMargin(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Only extend_type_redius is handled; param is parsed as an int corner radius for pages
     * created afterwards, and an unparsable value leaves the old radius in place.
     */
    public void extend(int target, String param) {
        if (target == SdkConstants.extend_type_redius) {
            try {
                redius = Integer.parseInt(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        removeAllViews();
    }

    /**
     * 设置文字大小
     *
     * @param textSize 字号大小(像素)
     */
    public void setTitleSize(int textSize) {
        this.textSize = textSize;
        // A non-positive size is stored but not applied to an existing title.
        if (titleTv != null && textSize > 0) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }


    /**
     * 设置底部标识
     *
     * @param logoSize 字号大小
     */
    public void setAdLogoSize(int logoSize) {
        // Read each time a page is instantiated, so only pages created after this call use the new
        // size.
        this.logoSize = logoSize;
    }

    /**
     * 设置标题高度
     *
     * @param titleheight 高度, 0或小于0 不显示标题
     */
    public void setTitleHeight(int titleheight) {
        this.titleheight = titleheight;
        // Once the title has been set to GONE, a later positive height only changes its height and
        // leaves it hidden.
        if (titleTv != null) {
            if (titleheight > 0) {
                titleTv.setHeight(titleheight);
            } else {
                titleTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置文字的颜色
     *
     * @param textColor
     * @param backgroundColor
     */
    public void setTitleColor(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        if (titleTv != null) {
            titleTv.setTextColor(textColor);
            titleTv.setBackgroundColor(backgroundColor);
        }
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        this.titleleft = left;
        this.titletop = top;
        this.titleright = right;
        this.titlebottom = bottom;
        if (titleTv != null) {
            titleTv.setPadding(left, top, right, bottom);
        }
    }
    /**
     * 拉取展示数据
     * @param user_id 用户id
     * @param dep_id
     */
    public void show(String user_id, String dep_id) {

        // Both ids are stored before validation because the request and saveCount uploads read
        // them from the fields.
        this.user_id = user_id;
        this.dep_id = dep_id;

        if (showline != null) {
            showline.setVisibility(View.GONE);
        }

        if (line != null) {
            line.setVisibility(View.GONE);
        }
        //判断用户传入的参数
        if (TextUtils.isEmpty(app_id)) {
            errorBack("appid不能为空,初始化时请传入appid");
        } else if (TextUtils.isEmpty(slot_id)) {
            errorBack("slot_id不能为空");
        } else if (slotWidth <= 0 || slotHeight <= 0) {
            errorBack("广告位宽高必须大于0");
        } else if (TextUtils.isEmpty(dep_id)) {
            errorBack("dep_id不能为null");
        } else if (!WebUtil.isNetworkAvailable(context)) {
            errorBack("网络异常");
            onlyShowDefault();
        } else {
            // While images from an earlier download are on screen they stay put until the new
            // download finishes; otherwise the default page covers the wait.
            if (!isShowPic) {
                onlyShowDefault();
            }
            new GetAdTask(context, listener, app_id, slot_id, slotWidth, slotHeight, user_id, dep_id, new GetAdTask.GetAdCallback() {
                @Override
                public void loadAd(AdResponseInfo adResponseInfo) {
                    playAds(adResponseInfo);
                    // RESPONSE_TIME is stamped after playAds only starts the asynchronous
                    // download, so READY_TIME from that download is normally later.
                    RESPONSE_TIME = System.currentTimeMillis();
                    // For every ad with a recorded impression, its show entry in timeMap is
                    // dropped and its key in today's file is written back to 0, the same file that
                    // holds click counts.
                    Iterator<String> iter = showTimeMap.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        timeMap.remove(key + TYPE_SHOW);
                        PreferencesUtils.setIntPreference(context, getSaveFileName(), key, 0);
                    }
                    showTimeMap.clear();
                }
            }).execute();

        }

    }

    /**
     * Logs the message and, when a listener is set, reports it as a failure.
     */
    private void errorBack(String str) {
        Logcat.d(str);
        if (listener != null) {
            listener.onAdFailed(str);
        }
    }

    /**
     * A null response reports failure; otherwise the ad count (0 for a null list) is reported, the
     * view tree is built on first use and the list goes to BannerDownload, whose finish callback
     * fills the pager.
     */
    private void playAds(AdResponseInfo responseInfo) {   //播放广告
        if (responseInfo != null) {
            if (viewPager == null) {
                initImageAd();
            }
            ArrayList<BannerInfo> adList = responseInfo.getAds();
            if (listener != null) {
                listener.requestAdCount(adList == null ? 0 : adList.size());
            }
            // With no ads, or before an adapter exists, only isShowPic is cleared and any pages
            // already shown are left as they are.
            if (adList != null && adList.size() > 0 && adapter != null) {
                new BannerDownload(context, adList, new BannerDownload.BannerDownloadBack() {
                    @Override
                    public void finish(ArrayList<BannerInfo> adList) {  //下载成功
                        // Stamped when images are ready; sent as the ready time in every tracking
                        // callback.
                        READY_TIME = System.currentTimeMillis();
                        showline.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                        // onAdShow below is called even when the returned list is empty.
                        if (adList.size() > 0) {
                            isShowPic = true;
                            adapter.setAds(adList);  //圖片廣告
                            adapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(0);
                            // Only the first page records an impression and sets the title; paging
                            // to later ads changes neither.
                            if (!adList.get(0).isDefault()) {
                                saveCount(TYPE_SHOW, adList.get(0), null);
                                titleTv.setText(splitText(adList.get(0).getTitle()));
                            }
                        }
                        // Indicator appears only for two or more ads: a pager 1080 px wide with no
                        // page margin gives viewPagerW 1080 and, for 4 ads, (1080 - 32 - 32) / 4 =
                        // 254 px per segment.
                        if (adList.size() > 1) {
                            viewPagerW = viewPager.getWidth() + viewPager.getPageMargin();
                            ishowlineW = (viewPagerW - lineMargin - lineMargin) / adList.size();
                            showlineParams.width = ishowlineW;
                            showline.setLayoutParams(showlineParams);
                            showline.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                        }
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
                }).execute();

            } else {
                isShowPic = false;
            }
        } else {
            if (listener != null) {
                listener.onAdFailed("广告获取失败");
            }
            isShowPic = false;
        }


    }

    /**
     * Needs defaultId; shows one BannerInfo flagged as default, which instantiateItem draws as the
     * default image with no label and no click handler, and clears the title.
     */
    private void onlyShowDefault() {
        if (defaultId != -1) {
            if (viewPager == null) {
                initImageAd();
            }
            ArrayList<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();
            BannerInfo bannerInfo = new BannerInfo();
            bannerInfo.setDefault(true);
            bannerInfos.add(bannerInfo);
            adapter.setAds(bannerInfos);
            adapter.notifyDataSetChanged();
            titleTv.setText("");

        }
    }

    /**
     * Builds the tree once: a vertical LinearLayout holding the title, then a RelativeLayout with
     * the pager and both indicator lines over its bottom edge.
     */
    private void initImageAd() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout linearLayout = new LinearLayout(context);   //创建线性布局
        linearLayout.setOrientation(LinearLayout.VERTICAL);  //VERTICAL（垂直）
        titleTv = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, titleheight);
        // A title height of 0 or less hides the title.
        if (titleheight <= 0) {
            titleTv.setVisibility(GONE);
        }
        titleTv.setBackgroundColor(backgroundColor);  //设置字体和背景颜色
        titleTv.setTextColor(textColor);
        titleTv.setIncludeFontPadding(true);  //includeFontPadding：是否在顶部和底部保留空白
        titleTv.setPadding(titleleft, titletop, titleright, titlebottom);
        titleTv.setGravity(Gravity.CENTER);  //设置字体在文本框的中心 gravity：设置所有内容在x，y轴居中
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

        linearLayout.addView(titleTv, titleParams);

        RelativeLayout viewPageRela = new RelativeLayout(context);
        LayoutParams pramas = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pramas.setMargins(left, top, right, bottom);
        pramas.addRule(RelativeLayout.BELOW, titleTv.getId());
        viewPager = new MyViewPager(context);  //ViewPager页面切换
        viewPageRela.addView(viewPager, pramas);
        // Turning off clipping here and on the pager lets neighbouring pages stay drawn in the
        // page margins.
        viewPageRela.setClipChildren(false);

        adapter = new MyAdapter(context);
        viewPager.setAdapter(adapter); //适配器
        viewPager.setClipChildren(false);
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMargin, getResources().getDisplayMetrics()));
        // Keeps up to three pages on each side alive, so instantiateItem and picture loading run
        // for neighbours ahead of time.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Segment offset is ishowlineW times the fractional page position: with 254 px
                // segments, position 1 and 540 of 1080 px scrolled, 254 + 127 = 381, plus
                // lineMargin 32 gives 413.
                int showlineLeft = (int) (ishowlineW * position + (double) positionOffsetPixels / viewPagerW * ishowlineW);
                showlineParams.leftMargin = showlineLeft + lineMargin;
                showline.setLayoutParams(showlineParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });


        line = new View(context);
        // Track is 4 px high, aligned to the bottom and raised 36 px, in translucent white; the
        // segment below is darker and has the same placement.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 4);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lineParams.setMargins(lineMargin, 0, lineMargin, 36);
        line.setBackgroundColor(0x4dffffff);
        line.setVisibility(View.GONE);
        viewPageRela.addView(line, lineParams);

        showline = new View(context);
        // Kept in a field so playAds can set the segment width and onPageScrolled its left margin.
        showlineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 4);
        showlineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        showlineParams.setMargins(lineMargin, 0, lineMargin, 36);
        showline.setBackgroundColor(0x57000000);
        showline.setVisibility(View.GONE);
        viewPageRela.addView(showline, showlineParams);
        linearLayout.addView(viewPageRela, params);
        addView(linearLayout, params);
        setClipChildren(false);
        if (null != titleTv) {
            // On screens 800 px high or less the title is hidden whatever titleheight says.
            if (DeviceUtil.getScreenHeight(context) <= 800) {
                titleTv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows are always counted; a click is counted unless today's stored count for the ad is at
     * least VALID_CLICK, or the ad's impStatus is 1 and the count is non-zero. The result tells
     * the click handler whether deep-link tracking may run.
     */
    private boolean saveCount(int type, BannerInfo bannerInfo, Point point) {  //判断点击量
        boolean canCount = false;
        String adId = bannerInfo.getAdId();
        long nowTime = System.currentTimeMillis();
        if (type == TYPE_SHOW) {
            canCount = true;
        } else if (type == TYPE_CLICK) {
            String saveFileName = getSaveFileName();
            String shareName = PreferencesUtils.getStringPreference(context, "adConfig", "BannerClickName", "");
            // A stored file name that differs from today's means this is the first click of a new
            // day: the previous day's preferences XML is deleted, today's name is stored and this
            // ad starts at 1.
            if (!saveFileName.equals(shareName)) {
                if (!TextUtils.isEmpty(shareName)) {
                    File shareFile = new File("/data/data/" + context.getPackageName() + "/shared_prefs", shareName + ".xml");
                    if (shareFile != null && shareFile.exists()) {
                        shareFile.delete();
                    }
                }
                PreferencesUtils.setStringPreference(context, "adConfig", "BannerClickName", saveFileName);
                PreferencesUtils.setIntPreference(context, saveFileName, adId, 1);
                canCount = true;
            } else {
                int count = PreferencesUtils.getIntPreference(context, saveFileName, adId, 0);
                // Examples: a count of 10 is refused; a count of 0 is allowed even with impStatus
                // 1 and becomes 1.
                if ((count >= VALID_CLICK || bannerInfo.getImpStatus() == 1) && count != 0) {
                    Logcat.d(adId + " 点击次数已达上限");
                } else {
                    PreferencesUtils.setIntPreference(context, saveFileName, adId, count + 1);
                    canCount = true;
                }

            }
        }
        if (canCount) {
            if (type == TYPE_SHOW) {
                // The impression time kept here is passed as the show time when the same ad is
                // later clicked.
                showTimeMap.put(adId, nowTime + "");
                //曝光上报监测
                AdTrack.getInstance().adImpTrack(bannerInfo.getImpTrackUrls(), new CallBackInfo(slotWidth + "", slotHeight + "", RESPONSE_TIME + "",
                        READY_TIME + "", nowTime + "", "", "", "","",""));  //展示监测
            } else if (type == TYPE_CLICK) {
                // Click position comes from the image's down point, with 0 for each coordinate
                // when there is none.
                String x = (point == null ? 0 : point.x) + "";
                String y = (point == null ? 0 : point.y) + "";
                AdTrack.getInstance().adClickTrack(bannerInfo.getClickTrackUrls(), new CallBackInfo(slotWidth + "", slotHeight + "", RESPONSE_TIME + "",
                        READY_TIME + "", "", nowTime + "", x, y,x, y));
            }
            timeMap.put(adId + type, nowTime);
            // Each counted event is uploaded separately as one item with count 1.
            BannerUpcountInfo.BannerItem bannerItem = new BannerUpcountInfo.BannerItem();
            bannerItem.setCount(1);
            bannerItem.setAdId(adId);
            bannerItem.setType(type);
            bannerItem.setTime(nowTime);
            WebUtil.uploadCount(context, slot_id, app_id, dep_id, bannerItem);
        }
        return canCount;
    }

    private String getSaveFileName() {
        // Day of year as a decimal string, such as "45" on 14 February; the same names come back
        // each year.
        return String.format("%d", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Strips whitespace, then cuts the title to 24 GBK bytes with an ellipsis; null gives "" and
     * any exception also gives "".
     */
    private String splitText(String text) {
        String content = "";
        if (text != null) {
            try {
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");//去除空白、制表符、回车换行
                Matcher m = p.matcher(text);
                content = m.replaceAll("");
                content = substring(content, 24, "GBK");
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }
        return content;
    }

    /**
     * Adds up each character's encoded byte length and stops before passing length; if the whole
     * text is longer, "..." is appended, first dropping the last character when exactly 24 bytes
     * were kept. With GBK, 15 Chinese characters are 30 bytes: 12 fit in 24, so the result is 11
     * characters plus "...".
     */
    public static String substring(String text, int length, String charset) throws Exception {
        if (text == null)
            return null;
        StringBuilder buff = new StringBuilder();
        char[] chars = text.toCharArray();
        int index = 0;
        for (char c : chars) {
            index += String.valueOf(c).getBytes(charset).length;
            if (index > length)
                break;
            buff.append(c);
        }
        String result = buff.toString();
        if (text.getBytes(charset).length > length) {
            // Compared with a fixed 24, which equals the length splitText passes.
            if (result.getBytes(charset).length == 24) {
                result = result.substring(0, result.length() - 1) + "...";
            } else {
                result += "...";
            }
        }
        return result;
    }

    /**
     * Millisecond timestamps sent with tracking callbacks; both stay 0 until the first response
     * and download.
     */
    private long RESPONSE_TIME = 0;
    private long READY_TIME = 0;
    /**
     * Ad id to impression time string, cleared whenever a new response arrives.
     */
    private HashMap<String, String> showTimeMap = new HashMap<String, String>();
    private MyAdapter adapter;
    private int redius = 0;
    /**
     * Ad id plus event code to the time of the last counted event.
     */
    private HashMap<String, Long> timeMap = new HashMap<String, Long>();
    /**
     * True once a download has put real images in the pager.
     */
    private boolean isShowPic = false;

    /**
     * Pages are built from the ads list; setAds only swaps the list, so callers follow it with
     * notifyDataSetChanged.
     */
    class MyAdapter extends PagerAdapter {
        public ArrayList<BannerInfo> getAds() {
            return ads;
        }

        public MyAdapter(Context context) {
            this.context = context;

        }

        private Context context;

        private ArrayList<BannerInfo> ads;

        @Override
        public int getCount() {

            // No pages until setAds has been called.
            return ads == null ? 0 : ads.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            RelativeLayout rootView = new RelativeLayout(context);  //根布局
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            final RoundImageView imageView = new RoundImageView(context, redius);
            rootView.addView(imageView, params);
            final TextView logoView = new TextView(context);
            logoView.setText("广告");
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0x1a000000);
            drawable.setCornerRadius(5);
            logoView.setBackground(drawable);  //圆角
            logoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, logoSize);  //以像素为单位
            logoView.setTextColor(0xffffffff); //白色
            logoView.setIncludeFontPadding(true);  //是否在顶部和底部保留空白
            logoView.setPadding(6, 4, 6, 4);  //内边
            LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            logoParams.setMargins(12, 12, 8, 8);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  //底部
            rootView.addView(logoView, logoParams);
            container.addView(rootView);
            final BannerInfo bannerInfo = ads.get(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (!bannerInfo.isDefault()) {
                if (!TextUtils.isEmpty(bannerInfo.getUrl()) && bannerInfo.getCreativeType() == SdkConstants.STUFFTYPE_PIC) {  //类型
                    //展示广告
                    ArrayList<String> md5List = new ArrayList<String>();
                    md5List.add(bannerInfo.getMd5());
                    new ShowPicTask(context, imageView, listener, SdkConstants.ADTYPE_KEY, null, md5List).execute(bannerInfo.getUrl());
                } else {
                    if (defaultId != -1) {
                        logoView.setVisibility(View.GONE);
                        imageView.setImageResource(defaultId);
                    }
                }
                imageView.setOnClickListener(new OnClickListener() {  //监听
                    @Override
                    public void onClick(View v) {
                        try {
                            // The ad is read from the adapter's current list when the click
                            // happens, not when the page was built.
                            BannerInfo adItem = ads.get(position);//广告信息类
                            Point point = imageView.getDownPoint();
                            // Called before the click is handed on, so the click is tracked and
                            // counted even when the daily cap stops deep-link tracking.
                            boolean canCall = saveCount(TYPE_CLICK, adItem, point); //点击监测
                            AdInfo adInfo = new AdInfo(); //广告信息
                            adInfo.setAdAction(adItem.getAdAction());
                            adInfo.setLandingUrl(adItem.getLandingUrl());
                            adInfo.setDeepUrl(adItem.getDeepUrl());
                            adInfo.setTitle(adItem.getTitle());
                            adInfo.setDeeplinjkTrackUrls(adItem.getDeeplinjkTrackUrls());
                            adInfo.setCanCallDeepTrack(canCall);
                            String x = (point == null ? 0 : point.x) + "";
                            String y = (point == null ? 0 : point.y) + "";
                            adInfo.setInfo(new CallBackInfo(slotWidth + "", slotHeight + "", RESPONSE_TIME + "",
                                    READY_TIME + "", showTimeMap.get(adItem.getAdId()), "", x, y, x, y));
                            new AdClickUtil().userClickAd(adInfo, context, listener); //点击了广告
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            } else {  //默认广告
                if (defaultId != -1) {
                    imageView.setImageResource(defaultId);
                    logoView.setVisibility(View.GONE);
                }
            }
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the root view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        public void setAds(ArrayList<BannerInfo> ads) {
            this.ads = ads;
        }

        @Override
        public int getItemPosition(Object object) { //刷新view
            // POSITION_NONE makes the ViewPager drop and rebuild every page on
            // notifyDataSetChanged, so a new ad list fully replaces the old pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page's root view as its key, so identity comparison
            // matches them.
            return arg0 == arg1;
        }
    }
}
