/*
 * WebView subclass for ad pages that draws a 2dp green progress bar across its top and enables
 * JavaScript, DOM storage, file access and caching. Navigation is intercepted: a non-http(s) URL
 * that resolves to an installed activity is launched as a new task, and any other URL loads in
 * place. Main-frame failures reach WebViewCallBack.error() three ways: network errors on API 21
 * and up, HTTP 404 or 500 above 21, and error-like page titles below 23.
 */
package com.dravovex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.dravovex.adsdk.Logcat;

import java.util.List;

public class TransformWebview extends WebView {

 private Context mContext;
 private ProgressBar progressBar;
 private WebViewCallBack callBack;


 public TransformWebview(Context context,WebViewCallBack callBack) {
  super(context);
  this.mContext = context;
  this.callBack = callBack;
  progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
  // WebView extends AbsoluteLayout, so the bar takes absolute params: full width, 2dp high, at
  // (0,0).
  progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, dip2px(context, 2), 0, 0));
  LayerDrawable progress = (LayerDrawable) progressBar.getProgressDrawable();
  GradientDrawable rectProgress = new GradientDrawable();
  rectProgress.setColor(0xff00ca41);
  // Horizontal clipping from the start edge reveals the green rectangle left to right as the
  // progress level rises.
  ClipDrawable clipDrawable = new ClipDrawable(rectProgress, Gravity.START, ClipDrawable.HORIZONTAL);
  progress.setDrawableByLayerId(android.R.id.progress, clipDrawable);
  progressBar.setProgressDrawable(progress);
  progressBar.setMax(100);
  addView(progressBar);
  getSettings().setJavaScriptEnabled(true);
  getSettings().setDomStorageEnabled(true);
  getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
  getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
  getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
  setHorizontalScrollBarEnabled(false);
  setVerticalScrollBarEnabled(false);
  WebSettings webSettings = getSettings();
  webSettings.setAllowFileAccess(true);
  webSettings.setDomStorageEnabled(true);
  webSettings.setLoadsImagesAutomatically(true);
  webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
  webSettings.setAppCacheEnabled(true);
  webSettings.setDatabaseEnabled(true);
  getSettings().setBlockNetworkImage(false);
  setWebViewClient(new MyWebViewClient());
  setWebChromeClient(new MyChromeClient());
 }

 /**
  * Anything that is not http or https, including null, counts as a deep link.
  */
 public static boolean isDeepLink(String url) {
  return !isHttpUrl(url);
 }

 /**
  * No matching activity or any exception gives false.
  */
 public static boolean deviceCanHandleIntent(Context context, Intent intent) {
  try {
   PackageManager packageManager = context.getPackageManager();
   List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
   return !activities.isEmpty();
  } catch (Exception ignored) {
   return false;
  }
 }

 /**
  * Only all-lowercase or all-uppercase schemes match, so "Https" is rejected. Uri.parse gives a
  * null scheme for text without one, which also yields false.
  */
 public static boolean isHttpUrl(String scheme) {
  if (scheme != null) {
   Uri uri = Uri.parse(scheme);
   String value = uri.getScheme();
   return "HTTP".equals(value) || "HTTPS".equals(value) || "http".equals(value) || "https".equals(value);
  } else {
   return false;
  }
 }

 class MyWebViewClient extends WebViewClient {
  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
   super.onReceivedError(view, request, error);
   if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
    // Limited to the main frame so a failing image or script does not replace the whole page with
    // the retry screen.
    if (request.isForMainFrame() && callBack != null) {
     callBack.error();
     if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
      Logcat.e("webview 加载异常 code = " + error.getErrorCode() + "--" + error.getDescription().toString());
     }
    }
   }
  }

  @Override
  public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
   super.onReceivedHttpError(view, request, errorResponse);
   // Strictly greater than LOLLIPOP, so this needs API 22 or higher.
   if (Build.VERSION.SDK_INT >  Build.VERSION_CODES.LOLLIPOP) {
    int code = errorResponse.getStatusCode();
    // 这里仅对 404/500 进行监控 其他根据需要自己补充
    if ((404 == code || 500 == code) && request.isForMainFrame()) {
     if (callBack != null) {
      callBack.error();
     }
     Logcat.e("webview 加载异常 code = " + code);
    }
   }
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
   // 证书错误时取消加载
   super.onReceivedSslError(view, handler, error);
  }

  /**
   * Always returns true, so the WebView never navigates on its own: deep links go to another app,
   * and everything else, including unresolvable schemes, goes back through loadUrl.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
   if (urlString != null) {
    try {
     Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
     intent.addCategory(Intent.CATEGORY_BROWSABLE);
     // Clearing component and selector leaves the URL and the browsable category as the only
     // things that resolve the intent.
     intent.setComponent(null);
     intent.setSelector(null);
     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     if (TransformWebview.isDeepLink(urlString) && TransformWebview.deviceCanHandleIntent(mContext, intent)) {
      mContext.startActivity(intent);
      return true;
     } else {
      view.loadUrl(urlString);
      return true;
     }
    } catch (Exception ex) {
     ex.printStackTrace();
     return true;
    }
   } else {
    return true;
   }
  }

 }


 private class MyChromeClient extends WebChromeClient {
  @Override
  public void onProgressChanged(WebView view, int newProgress) {
   // The bar hides at 100. A later load finds it hidden, shows it again and resets it to 0 first
   // so no stale value flashes.
   if (newProgress == 100) {
    progressBar.setVisibility(GONE);
   } else {
    if (progressBar.getVisibility() == GONE) {
     progressBar.setVisibility(VISIBLE);
     progressBar.setProgress(0);
    }
    progressBar.setProgress(newProgress);
   }
   super.onProgressChanged(view, newProgress);
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
   super.onReceivedTitle(view, title);
   // The title check runs only below M, where the HTTP and resource error callbacks above are not
   // relied on.
   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
    if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
     if (callBack != null) {
      callBack.error();
     }
    }
   }
  }
 }

 /**
  * Rounds to the nearest pixel: 2dp at density 3 gives 2*3+0.5 = 6.5, truncated to 6.
  */
 private int dip2px(Context context, float dp) {
  float density = context.getResources().getDisplayMetrics().density;
  return (int)(dp * density + 0.5F);
 }

 interface WebViewCallBack {
  void error();
 }

}
