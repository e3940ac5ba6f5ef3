/*
 * Fetches one ad image off the UI thread and shows it on the UI thread. When storage permission is
 * granted, doInBackground downloads the URL to a local file, checks it against the first expected
 * MD5, decodes a bitmap and returns a status string. onPostExecute then sets the bitmap, signals
 * onAdShow for types other than banner and key, and fires the load-track URLs, or reports a
 * failure.
 */
package com.dravovex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dravovex.adplatform.SdkConstants;
import com.dravovex.adsdk.Logcat;
import com.dravovex.adview.AdViewListener;
import com.dravovex.http.WebUtil;
import com.dravovex.track.AdTrack;
import com.dravovex.util.DownlodUtil;
import com.dravovex.util.FileMd5Util;
import com.dravovex.util.ImageLoaderUtils;
import com.dravovex.util.Util;

import java.io.File;
import java.util.List;

class ShowPicTask extends AsyncTask<String, String, String> {
	private ImageView imageView;
	private AdViewListener listener;
	private Bitmap bitmap_banner = null;
	private Bitmap bitmap_icon = null;
	private final int adType;
	private List<String> urls;
	private List<String> md5s;
	private Context context;
	/**
	 * Counts download passes across MD5-failure retries; once it reaches 3, later passes skip the
	 * download and leave the bitmap unset.
	 */
	private int downloadAttempts = 0;

	public ShowPicTask(Context context, ImageView imageView,
					   AdViewListener listener, int adType,List<String> urls,List<String> md5s) {
		this.imageView = imageView;
		this.listener = listener;
		this.adType = adType;
		this.urls = urls;
		this.md5s = md5s;
		this.context = context.getApplicationContext();
	}

	@Override
	protected String doInBackground(String... param) {
		try {

			// The return value encodes the outcome: null when there is no URL, "" on an exception,
			// and the URL otherwise, even if no bitmap was made.
			if (!TextUtils.isEmpty(param[0])) {
				if (Util.checkPermissions(context)) {
					if (downloadAttempts < 3) {
						downloadAttempts++;
						String main_path = DownlodUtil.getLocalPath(param[0]);
						File f = new File(main_path);
						// A file already on disk is reused; a download is tried only when the file
						// is missing and the network is up.
						if (!f.exists() && WebUtil.isNetworkAvailable(context)) {
							DownlodUtil.download(param[0], main_path);
							Util.checkSaveSpace();
						}
						if (f.exists()) {
							if (md5s != null && md5s.size() > 0) {
								String fileMD5 = FileMd5Util.md5File(f);
								String md5FromService = md5s.get(0);
								// An empty expected checksum is accepted without comparison.
								if (!TextUtils.isEmpty(md5FromService)
										&& !fileMD5.equalsIgnoreCase(md5FromService)) {
									Logcat.e("ShowPicTask", "MD5校验失败");
									f.delete();
									// Deletes the mismatched file and reruns the whole pass; the
									// recursion ends once downloadAttempts reaches 3, and if no
									// pass produced a bitmap, onPostExecute reports failure.
									doInBackground(param);
								} else {
									bitmap_banner = ImageLoaderUtils.getInstance().getBitmapSync(
											param[0], main_path);
								}
							} else {
								bitmap_banner = ImageLoaderUtils.getInstance().getBitmapSync(param[0],
										main_path);
							}
						}
					}
				} else {
					Logcat.w("ShowPicTask", "没有存储权限，不进行下载");
					// Without permission, the image is loaded by URL alone, with an empty local
					// path.
					bitmap_banner = ImageLoaderUtils.getInstance().getBitmapSync(param[0], "");
				}
			} else {
				// Reported once, on the UI thread; the null result keeps onPostExecute silent.
				publishProgress("没有素材地址");
				return null;
			}
			return param[0];
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (listener != null) {
			listener.onAdFailed(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (!TextUtils.isEmpty(result) && imageView != null
				&& bitmap_banner != null) {
			imageView.setImageBitmap(bitmap_banner);
			/*
			 * 类型3和4不在此处回调展示
			 */
			if (listener != null && adType != SdkConstants.ADTYPE_BANNER && adType != SdkConstants.ADTYPE_KEY) {
				// Banner and key ad types report their display elsewhere, so they get no onAdShow
				// here.
				listener.onAdShow();
			}

			/*
			 * 加载成功  上报加载
			 */
			if (urls != null) {
				AdTrack.getInstance().adLoadTrack(urls);
			}

		} else if (result != null) {
			if (listener != null) {
				listener.onAdFailed("图片下载失败");
			}

		}

	}
}
