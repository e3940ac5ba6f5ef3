/*
 * Downloads each banner's image in the background, with up to three attempts per banner, and
 * checks each file against the banner's MD5 when one is given. Banners whose image is still
 * unusable are dropped. The same list, edited in place, is then passed to
 * BannerDownloadBack.finish on the UI thread.
 */
package com.dravovex.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dravovex.adsdk.Logcat;
import com.dravovex.bean.BannerInfo;
import com.dravovex.http.WebUtil;

import java.io.File;
import java.util.ArrayList;

public class BannerDownload extends AsyncTask<String, String, String> {

    private ArrayList<BannerInfo> ads;
    private BannerDownloadBack back;
    private Context context;

    public BannerDownload(Context context, ArrayList<BannerInfo> ads, BannerDownloadBack back) {
        this.ads = ads;
        this.back = back;
        this.context = context;
    }


    @Override
    protected String doInBackground(String... params) {

		// Without storage permission nothing is downloaded or removed, and the list reaches the
		// callback unchanged.
		if (Util.checkPermissions(context)) {
			ArrayList<BannerInfo> needDeleteAdds = new ArrayList<>();

			for (BannerInfo ad : ads) {
				String url = ad.getUrl();
				if (TextUtils.isEmpty(url)) {
                    needDeleteAdds.add(ad);
					continue;
				}
				boolean fail = true;
				// A file whose MD5 does not match is deleted, so the next attempt downloads it
				// again; a banner with no MD5 accepts any existing file.
				for (int i = 0; i < 3 && fail; i++) {
					File file = new File(DownlodUtil.getLocalPath(url));
					if (!file.exists() && WebUtil.isNetworkAvailable(context)) {
						DownlodUtil.download(url, DownlodUtil.getLocalPath(url));
						//每次下载后去检查SD卡空间
						Util.checkSaveSpace();
					}
					if (file.exists()) {
						String md5Check = ad.getMd5();
						String md5Cal = FileMd5Util.md5File(file);
						if (TextUtils.isEmpty(md5Check) || md5Cal.equalsIgnoreCase(md5Check)) {
							fail = false;
						} else {
							Logcat.e("BannerDownload", "MD5校验失败");
							file.delete();
						}
					}
				}
				if (fail) {
                    needDeleteAdds.add(ad);
				}
			}
			//移除没有可用图片的广告
			for (BannerInfo deleteAd : needDeleteAdds) {
				// Removal waits until the loop over ads has finished, because removing inside that
				// for-each loop would throw ConcurrentModificationException.
				ads.remove(deleteAd);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		back.finish(ads);
	}

	public interface BannerDownloadBack {
		void finish(ArrayList<BannerInfo> ads);
	}

}
