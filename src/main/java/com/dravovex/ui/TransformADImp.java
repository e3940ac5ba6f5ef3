/*
 * Fetches one ad response for a slot, caches it, and shows its first banner URL in a web view
 * placed into a caller-supplied container. An empty URL or a failed load puts a retry screen in
 * its place. Two volatile flags gate the cycle: isRequestEnd blocks new requests while one is
 * pending or cached, and isShowEnd blocks new displays until a show timer fires. One shared Timer
 * drops the cached response after getRequestTime() minutes, but clearAd only drops it while
 * adCanClear is true, and adIsExist sets that to false once it reports an ad. loadAdView shows
 * nothing until preloadingAd has stored a response and created the timer, and destroy resets
 * everything.
 */
package com.dravovex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovex.adsdk.Logcat;
import com.dravovex.bean.AdResponseInfo;
import com.dravovex.bean.BannerInfo;
import com.dravovex.bean.BannerUpcountInfo;
import com.dravovex.http.WebUtil;
import com.dravovex.util.OaidUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TransformADImp {
 /**
  * Monitor for clearAd and adIsExist, so checking adCanClear and clearing or reading responseInfo
  * cannot interleave between the timer thread and callers. As an interned literal it is shared by
  * every instance.
  */
 private static final String Lock = "lock";
 private volatile AdResponseInfo responseInfo;
 private Context      context;
 private LinearLayout errorLayout;
 private TransformWebview webview;
 private ViewGroup parentGroup;
 /**
  * True lets clearAd drop the cached response; adIsExist sets it false when it confirms an ad, and
  * the show timer sets it back to true.
  */
 private volatile boolean      adCanClear = true;
 private String app_id;
 private String slot_id;
 private String dep_id;

 //是否广告请求结束
 private volatile boolean isRequestEnd      = true;
 //是否广告显示结束
 private volatile boolean isShowEnd      = true;

 private Timer timer;

 /**
  * Pixel size for the retry screen's text, with the button using textSize-3. It is read only when
  * the error view is first built, so later setAdHintSize calls do not change an existing error
  * view.
  */
 private int textSize;

 public TransformADImp(Context context, String app_id, String slot_id) {
  textSize = 26;
  this.app_id = app_id;
  this.slot_id = slot_id;
  // The application context outlives any single Activity, and the web view and error views built
  // later use it too.
  this.context = context.getApplicationContext();
  OaidUtil.getOaid(context);
 }

 /**
  * 加载广告
  */
 public void preloadingAd(String type,String dep_id) {
  this.dep_id = dep_id;
  // Any one of a cached response, an unfinished request or an unfinished show refuses the new
  // request.
  if (responseInfo != null  || !isRequestEnd || !isShowEnd) {
   Logcat.d("不满足请求间隔 isRequestEnd =" + isRequestEnd + ",isShowEnd =" + isShowEnd + ",responseInfo is null=" + (responseInfo == null));
   return;
  }
  if (TextUtils.isEmpty(app_id)) {
   Logcat.d("appid不能为空,初始化时请传入appid");
   return;
  }

  if (TextUtils.isEmpty(slot_id)) {
   Logcat.d("slot_id不能为空");
   return;
  }

  if (TextUtils.isEmpty(dep_id)) {
   Logcat.d("dep_id不能为null");
   return;
  }

  // isRequestEnd goes false before the task starts, so calls made during the request stop at the
  // guard. It returns to true only in the no-ad branch, in the expiry task or in destroy.
  if (WebUtil.isNetworkAvailable(context)) {
   isRequestEnd  = false;
   new GetAdTask(context,null, app_id, slot_id, 100, 100,type, dep_id, new GetAdTask.GetAdCallback() {
    @Override
    public void loadAd(AdResponseInfo adResponseInfo) {
     responseInfo = adResponseInfo;
     // Code 402 or a null response is not cached. Otherwise expiry is scheduled in milliseconds:
     // getRequestTime() 5 gives 5*1000*60 = 300000 ms.
     if (adResponseInfo != null && adResponseInfo.getCode() !=  402) {
      if (timer == null) {
       timer = new Timer();
      }
      timer.schedule(new TimerTask() {
       @Override
       public void run() {
        //广告有效期到了 还没准备显示广告，广告数据清除
        isRequestEnd  = true;
        // If adIsExist has already set adCanClear false, this keeps the response, and the guard in
        // preloadingAd still blocks on it.
        clearAd();
        Logcat.d( "广告有效期到了");
       }
      },adResponseInfo.getRequestTime() * 1000 * 60 );
     } else {
      //没有广告(402)不缓存，下次可再请求
      responseInfo = null;
      isRequestEnd  = true;
     }
    }
   }).execute();
  }else {
   Logcat.d("网络异常");
  }
 }



 /**
  * 加载广告
  * @param viewGroup   承载广告的容器
  */
 public void loadAdView(ViewGroup viewGroup) {
  if (viewGroup == null || !isShowEnd) {
   Logcat.d( "承载广告的view不能为空或展示间隔未到");
   return;
  }
  parentGroup = viewGroup;
  //取本地引用，有效期计时器在其他线程清除广告时不影响本次展示
  AdResponseInfo responseInfo = this.responseInfo;
  if (responseInfo == null || responseInfo .getAds() == null || responseInfo .getAds().size() <=  0) {
   Logcat.d( "广告被销毁，或者广告的adinfo为空");
   return;
  }
  // Until the show timer fires, this blocks another loadAdView and makes adIsExist report false.
  isShowEnd = false;
  BannerInfo info = responseInfo.getAds().get(0);
  showWebview(info.getUrl());
  // Records one display (count 1, type 1, current time), uploaded with the dep_id from the latest
  // preloadingAd call.
  BannerUpcountInfo.BannerItem item = new BannerUpcountInfo.BannerItem();
  item.setCount(1);
  item.setAdId(info.getAdId());
  item.setType(1);
  item.setTime(System.currentTimeMillis());
  WebUtil.uploadCount(context,slot_id,app_id,dep_id,item);
  // Reuses the Timer from preloadingAd. After getRequestTime() minutes, showing is allowed again,
  // adCanClear is restored and the response is dropped.
  timer.schedule(new TimerTask() {
   @Override
   public void run() {
    isShowEnd = true;
    //本次广告展示已结束，广告数据清除
    adCanClear = true;
    clearAd();
    Logcat.d( "广告展示间隔时间到了，可以再次展示广告");
   }
  },responseInfo. getRequestTime() * 1000 * 60);
 }

 /**
  * One web view is created lazily and reused across shows. Its error callback swaps it for the
  * retry view in whichever container is current at that moment.
  */
 private void showWebview(String url) {
  if (TextUtils.isEmpty(url)) {
   parentGroup.addView(getErrorView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
   return;
  }


  if (webview == null) {
   webview = new TransformWebview(context, new TransformWebview.WebViewCallBack() {
    @Override
    public void error() {
     parentGroup.removeView(webview);
     parentGroup.addView(getErrorView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }
   });
  }

  // A view may have only one parent, and addView throws if it is still attached to the previous
  // container.
  ViewGroup parent = (ViewGroup) webview.getParent();
  if (parent != null) {
   parent.removeView(webview);
  }
  parentGroup.addView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
  webview.loadUrl(url);
 }

 /**
  * Built once and cached; each call detaches it from any previous parent so the caller can add it
  * again.
  */
 private LinearLayout getErrorView() {
  if (errorLayout == null) {
   //加载失败页面
   errorLayout = new LinearLayout(context);
   LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
    LinearLayout.LayoutParams.MATCH_PARENT,
    LinearLayout.LayoutParams.MATCH_PARENT);
   viewParams.gravity = Gravity.CENTER;
   errorLayout.setLayoutParams(viewParams);
   errorLayout.setBackgroundColor(Color.WHITE);
   errorLayout.setOrientation(LinearLayout.VERTICAL);
   errorLayout.setGravity(Gravity.CENTER);
   errorLayout.setPadding(0,0,0,200);

   TextView textView = new TextView(context);
   textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
   textView.setTextColor(0xffbfc8bf);
   textView.setText("加载失败，请重试");
   textView.setGravity(Gravity.CENTER);
   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
    LinearLayout.LayoutParams.MATCH_PARENT,
    LinearLayout.LayoutParams.WRAP_CONTENT);

   TextView reText = new TextView(context);
   reText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize-3);
   reText.setTextColor(Color.WHITE);
   reText.setText("重新加载");
   reText.setGravity(Gravity.CENTER);
   LinearLayout.LayoutParams reTextParams = new LinearLayout.LayoutParams(
    LinearLayout.LayoutParams.WRAP_CONTENT,
    LinearLayout.LayoutParams.WRAP_CONTENT);
   reTextParams.topMargin = 30;
   reTextParams.gravity = Gravity.CENTER;
   reText.setPadding(30, 10, 30, 10);
   // Retry only acts once a web view exists; after an empty URL no web view may exist, and the
   // click then does nothing.
   reText.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     if (webview != null) {
      parentGroup.removeView(errorLayout);
      webview.reload();
      parentGroup.addView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
     }
    }
   });
   GradientDrawable gradientDrawable = new GradientDrawable();
   gradientDrawable.setShape(GradientDrawable.RECTANGLE);
   gradientDrawable.setCornerRadius(4);
   gradientDrawable.setColor(0xff00ca41);
   reText.setBackground(gradientDrawable);
   errorLayout.addView(textView, params);
   errorLayout.addView(reText, reTextParams);
  }

  ViewGroup parent = (ViewGroup) errorLayout.getParent();
  if (parent != null) {
   parent.removeView(errorLayout);
  }

  return errorLayout;
 }


 /**
  *  清除广告数据
  */
 public void clearAd() {
  synchronized(Lock) {
   if (adCanClear) {
    responseInfo = null;
    Logcat.d( "清除广告缓存数据");
   }
  }
 }

 /**
  * 查询是否存在缓存广告，开发者请在有广告加载的情况下调用
  *
  * @return true 存在缓存广告 false 不存在缓存广告
  */
 public boolean adIsExist() {
  synchronized(Lock) {
   // Reports an ad only when one is cached, it is not the 402 no-ad code, and no show is running.
   boolean flag = responseInfo != null  && responseInfo.getCode() !=  402 && isShowEnd;
   Logcat.d( "当前缓存广告 " + flag);
   if (flag) {
    //设置广告未被清除
    adCanClear = false;
   }
   return flag;
  }
 }


 /**
  * Timer.cancel discards all scheduled tasks, and the next successful preloadingAd creates a new
  * Timer. The views are dropped so the next show rebuilds them.
  */
 public void destroy() {
  //停止计时并清除缓存广告，之后可重新请求
  if (timer != null) {
   timer.cancel();
   timer = null;
  }
  responseInfo = null;
  isRequestEnd = true;
  isShowEnd = true;
  webview = null;
  errorLayout = null;
 }

 /**
  * 设置展示错误提示的字体大小，单位px
  * 文字大小默认26px
  * @param size 字体大小，单位px
  */
 public void setAdHintSize(int size) {
  this.textSize = size;
 }

}
