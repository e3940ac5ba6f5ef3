/*
 * Shows a swipeable banner of ads inside a RelativeLayout. show() checks its inputs and asks
 * GetAdTask for ads, then playAds() passes the response to BannerDownload, whose callback fills
 * MyAdapter and builds the indicator dots. One Handler runs two runnables: one re-requests ads on
 * a heartbeat, the other advances the pager, and the page-change listener reschedules the pager
 * step after each selection. saveCount() decides whether an impression or click counts, using the
 * in-memory timeMap for impressions and a per-day SharedPreferences file for clicks, and then
 * fires tracking and an upload. destroy() cancels both runnables and drops the handler, so a later
 * show() restarts the heartbeat.
 */
package com.dravovex.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.dravovex.util.OaidUtil;
import com.dravovex.util.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class BannerImp extends RelativeLayout {
	private Context context;
	private ViewPager viewPager;
	private LinearLayout pointLayout;
	private Handler mHandler;
	private boolean stopChange;
	private MyAdapter adapter;
	protected String app_id;// 应用ID
	protected String slot_id;// 广告位id
	protected int slotWidth;// 广告位宽度
	protected int slotHeight;// 广告位高度
	protected String user_id;// 用户Id
	protected String dep_id;// 广告id表示，用于区分不同广告
	protected AdViewListener listener;// 监听广告请求
	protected int defaultId = -1;// 没有广告时显示资源的id

	/**
	 * Heartbeat interval in ms: 15 minutes until a response's request time, given in minutes,
	 * replaces it.
	 */
	private long HEART_BEAT_RATE = 15 * 60 * 1000;
	private long CHANGE_RATE = 4 * 1000;
	/**
	 * A repeat impression of the same ad within this many ms (10 s) is not counted again.
	 */
	private long VALID_SHOW = 10 * 1000;
	/**
	 * Maximum number of counted clicks per ad per day.
	 */
	private long VALID_CLICK = 10;
	private int TYPE_CLICK = 2;
	private int TYPE_SHOW = 1;
	private int pageMargin = 10;
	private int left = 16, top = 0, right = 16, bottom = 0;
	private boolean isShowPic = false;
	private int logoSize = 20;
	/**
	 * Times of the last ad response and of the last finished picture download; both go into every
	 * tracking callback.
	 */
	private long RESPONSE_TIME = 0;
	private long READY_TIME = 0;
	/**
	 * Maps adId to the time of its last counted impression, as text; it is read on clicks and
	 * emptied when a new response arrives.
	 */
	private HashMap<String, String> showTimeMap = new HashMap<String, String>();
	private int redius = 0;
	/**
	 * Last counted time per ad and event type, keyed by adId with the type number appended: ad
	 * "a7" shown gives key "a71". Only impression entries are consulted.
	 */
	private HashMap<String, Long> timeMap = new HashMap<String, Long>();

	/**
	 * Re-requests ads with the last user and dep ids, then reposts itself, so it keeps running
	 * until destroy() removes it or nulls the handler.
	 */
	private Runnable heartBeatRunnable = new Runnable() {
		public void run() {
			Logcat.d("刷新界面");
			show(user_id, dep_id);
			if (mHandler != null) {
				mHandler.postDelayed(this, HEART_BEAT_RATE);
			}
		}
	};

	/**
	 * Moves one page forward without reposting itself; the next run is scheduled by the
	 * page-change listener when the new page is selected.
	 */
	private Runnable changeRunnable = new Runnable() {
		public void run() {
			if (viewPager != null) {
				int cur = viewPager.getCurrentItem();
				viewPager.setCurrentItem(cur + 1);
			}
		}
	};

	public BannerImp(Context context, String appId, String slotId, int width,
			int height) {
		super(context);
		this.context = context.getApplicationContext();
		this.app_id = appId;
		this.slot_id = slotId;
		this.slotWidth = width;
		this.slotHeight = height;
		OaidUtil.getOaid(context);
	}

	public void destroy() {
		if (mHandler != null) {
			mHandler.removeCallbacks(heartBeatRunnable);
			mHandler.removeCallbacks(changeRunnable);
			mHandler = null;
		}
		removeAllViews();
	}

	/**
	 * Only the corner-radius type is handled, and an unparsable value leaves redius unchanged; the
	 * value is read when pages are created, so only pages built afterwards use it.
	 */
	public void extend(int type, String value) {
		if (type == SdkConstants.extend_type_redius) {
			try {
				redius = Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setListener(AdViewListener adviewListener) {
		this.listener = adviewListener;
	}

	public void setDefaultId(int id) {
		this.defaultId = id;
	}

	/**
	 * Returns this for chaining; passing false cancels any pending step and schedules a fresh one
	 * CHANGE_RATE later.
	 */
	public BannerImp stopAutoChange(boolean stop) {
		stopChange = stop;
		if (!stop) {
			if (mHandler != null) {
				mHandler.removeCallbacks(changeRunnable);
				mHandler.postDelayed(changeRunnable, CHANGE_RATE);
			}
		} else {
			if (mHandler != null) {
				mHandler.removeCallbacks(changeRunnable);
			}
		}
		Logcat.d("自动循环 " + !stop);
		return this;
	}

	/**
	 * 发起广告位请求
	 * 
	 * @param depId
	 *            广告id表示，用于区分不同广告
	 */
	public void show(String userId, String depId) {
		// The handler is created on the first call, or the first call after destroy(), and only
		// then is the heartbeat scheduled; later calls reuse it.
		if (mHandler == null) {
			mHandler = new Handler();
			mHandler.removeCallbacks(heartBeatRunnable);
			mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
		}
		user_id = userId;
		dep_id = depId;

		// Checks run in order and the first failing one reports through errorBack; only a missing
		// network also shows the default image.
		if (TextUtils.isEmpty(app_id)) {
			errorBack("appid不能为空,初始化时请传入appid");
		} else if (TextUtils.isEmpty(slot_id)) {
			errorBack("slot_id不能为空");
		} else if (slotWidth <= 0 || slotHeight <= 0) {
			errorBack("广告位宽高必须大于0");
		} else if (TextUtils.isEmpty(depId)) {
			errorBack("dep_id不能为null");
		} else if (!WebUtil.isNetworkAvailable(context)) {
			errorBack("网络异常");
			onlyShowDefault();
		} else {
			// While no downloaded pictures are on screen, the default placeholder fills the pager
			// until the response arrives.
			if (!isShowPic) {
				onlyShowDefault();
			}
			GetAdTask task = new GetAdTask(context, listener, app_id, slot_id,
					slotWidth, slotHeight, userId, depId,
					new GetAdTask.GetAdCallback() {
					
						@Override
						public void loadAd(AdResponseInfo adResponseInfo) {
							playAds(adResponseInfo);
							RESPONSE_TIME = System.currentTimeMillis();
							// A new response resets impression bookkeeping: for each ad counted
							// before, its impression time is dropped and its count in today's
							// click file is set back to 0.
							Iterator<String> it = showTimeMap.keySet().iterator();
							while (it.hasNext()) {
								String key = it.next();
								timeMap.remove(key + TYPE_SHOW);
								PreferencesUtils.setIntPreference(context,
										getSaveFileName(), key, 0);
							}
							showTimeMap.clear();
						}
					});
			task.execute();
		}
	}

	/**
	 * 广告请求失败
	 * 
	 * @param msg
	 *            广告请求失败信息
	 */
	private void errorBack(String msg) {
		Logcat.d(msg);
		if (listener != null) {
			listener.onAdFailed(msg);
		}
	}

	/**
	 * 设置广告角标文字大小
	 */
	public void setAdLogoSize(int size) {
		logoSize = size;
	}

	/**
	 * A null response reports failure; an empty list or a missing adapter only clears isShowPic
	 * and leaves the current pages in place.
	 */
	private void playAds(AdResponseInfo impl) {
		if (impl != null) {
			if (viewPager == null) {
				initImageAd();
			}
			ArrayList<BannerInfo> ads = impl.getAds();
			// The request time is in minutes, so 5 gives 300000 ms; it takes effect when the
			// heartbeat next reposts.
			if (impl.getRequestTime() > 0) {
				HEART_BEAT_RATE = impl.getRequestTime() * 60 * 1000;
			}
			if (listener != null) {
				listener.requestAdCount(ads == null ? 0 : ads.size());
			}
			if (ads != null && ads.size() > 0 && adapter != null) {
				BannerDownload task2 = new BannerDownload(context, ads,
						new BannerDownload.BannerDownloadBack() {
							
							@Override
							public void finish(ArrayList<BannerInfo> loaded_ad_list) {
								READY_TIME = System.currentTimeMillis();
								// Dots are rebuilt even when nothing loaded, which leaves none.
								initPoint(loaded_ad_list.size());
								if (loaded_ad_list.size() > 0) {
									isShowPic = true;
									adapter.setAds(loaded_ad_list);
									viewPager.setAdapter(adapter);
									// Starting at size*100 puts the pager on the first ad (3 ads:
									// item 300, and 300 % 3 = 0) and leaves room to swipe
									// backwards on the looping adapter.
									viewPager
											.setCurrentItem(
													loaded_ad_list.size() * 100,
													false);
									// The first ad's impression is recorded here directly, not
									// through the page-change listener.
									if (loaded_ad_list.size() > 0
											&& !loaded_ad_list.get(0)
													.isDefault()) {
										saveCount(TYPE_SHOW,
												loaded_ad_list.get(0), null);
									}
								}
								if (listener != null)
									listener.onAdShow();
							}
						});
				task2.execute();
			} else {
				isShowPic = false;
			}
		} else {
			isShowPic = false;
			if (listener != null)
				listener.onAdFailed("广告获取失败");
		}
	}

	/**
	 * Does nothing without a default resource id; otherwise it shows one page flagged as default,
	 * which gets no ad label and no click handler.
	 */
	private void onlyShowDefault() {
		if (defaultId != -1) {
			if (viewPager == null) {
				initImageAd();
			}
			ArrayList<BannerInfo> list = new ArrayList<>();
			BannerInfo info = new BannerInfo();
			info.setDefault(true);
			list.add(info);
			adapter.setAds(list);
			adapter.notifyDataSetChanged();
		}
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
	 * Dots and auto-advance appear only for two or more ads; each dot is 6 dp square, with a left
	 * margin equal to its own width.
	 */
	private void initPoint(int size) {
		pointLayout.removeAllViews();
		if (size > 1) {
			if (mHandler != null && !stopChange) {
				mHandler.removeCallbacks(changeRunnable);
				mHandler.postDelayed(changeRunnable, CHANGE_RATE);
			}
			for (int i = 0; i < size; i++) {
				PointView pointView = new PointView(context);
				int width = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
								.getDisplayMetrics());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
				lp.leftMargin = width;
				pointLayout.addView(pointView, lp);
			}
		}
	}

	/**
	 * Clipping is turned off on the pager and its parents so pages can draw past their bounds into
	 * the page margin; three pages are kept alive on each side.
	 */
	private void initImageAd() {
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params2.setMargins(left, top, right, bottom);
		viewPager = new MyViewPager(context);
		layout.addView(viewPager, params2);
		layout.setClipChildren(false);
		adapter = new MyAdapter(context);
		viewPager.setAdapter(adapter);
		viewPager.setClipChildren(false);
		int size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, pageMargin, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(size);
		viewPager.setOffscreenPageLimit(3);

		viewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					public void onPageSelected(int position) {
						// The adapter reports a virtual count, so the position is reduced modulo
						// the real ad count: position 301 with 3 ads is ad 1.
						ArrayList<BannerInfo> ads = adapter.getAds();
						if (ads != null && ads.size() > 0) {
							if (!ads.get(position % ads.size()).isDefault()) {
								BannerInfo info = ads.get(position % ads.size());
								saveCount(TYPE_SHOW, info, null);
								// The selected dot is opaque white and the others are white at
								// alpha 0x80; default pages leave the dots unchanged.
								for (int i = 0; i < pointLayout.getChildCount(); i++) {
									PointView child = (PointView) pointLayout
											.getChildAt(i);
									if (i == position % ads.size())
										child.setColor(0xffffffff);
									else
										child.setColor(0x80ffffff);
								}
							}
						}
						// Every selection, manual or automatic, restarts the 4 s timer, unless
						// stopAutoChange(true) turned it off.
						if (mHandler != null && !stopChange) {
							mHandler.removeCallbacks(changeRunnable);
							mHandler.postDelayed(changeRunnable, CHANGE_RATE);
						}
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageScrollStateChanged(int arg0) {
					}
				});

		pointLayout = new LinearLayout(context);
		pointLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams p = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(ALIGN_PARENT_BOTTOM);
		p.addRule(CENTER_HORIZONTAL);
		p.setMargins(30, 0, 30, 6);

		addView(layout, params);
		addView(pointLayout, p);
		setClipChildren(false);
	}

	/**
	 * Pages ads in an endless loop: with more than one ad the count is Integer.MAX_VALUE, and each
	 * position maps to the ad at position % size.
	 */
	class MyAdapter extends PagerAdapter {
		public ArrayList<BannerInfo> getAds() {
			return ads;
		}

		private Context context;
		private ArrayList<BannerInfo> ads;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			if (ads == null) {
				return 0;
			} else if (ads.size() > 1) {
				return Integer.MAX_VALUE;
			} else {
				return ads.size();
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout relativeLayout = new RelativeLayout(context);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// Each page is a rounded image with an ad label pinned to its bottom left; the label's
			// text size is in pixels, taken from setAdLogoSize.
			RoundImageView imageView = new RoundImageView(context, redius);
			relativeLayout.addView(imageView, params);

			TextView logoView = new TextView(context);
			logoView.setText("广告");
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(0x1a000000);
			drawable.setCornerRadius(5);
			logoView.setBackground(drawable);
			logoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, logoSize);
			logoView.setTextColor(0xffffffff);
			logoView.setIncludeFontPadding(true);
			logoView.setPadding(6, 4, 6, 4);
			LayoutParams template_params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			template_params.setMargins(12, 12, 8, 8);
			template_params.addRule(ALIGN_PARENT_BOTTOM);
			relativeLayout.addView(logoView, template_params);

			container.addView(relativeLayout);
			BannerInfo info = ads.get(position % ads.size());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The label is hidden only when the default image is used; without a default id the
			// image stays empty.
			if (info.isDefault()) {
				if (defaultId != -1) {
					imageView.setImageResource(defaultId);
					logoView.setVisibility(View.GONE);
				}
			} else {
				// Only picture creatives with a URL are loaded, and the ad's md5 is passed to
				// ShowPicTask; anything else falls back to the default image.
				if (!TextUtils.isEmpty(info.getUrl())
						&& info.getCreativeType() == SdkConstants.STUFFTYPE_PIC) {
					ArrayList<String> matList = new ArrayList();
					matList.add(info.getMd5());

					ShowPicTask task = new ShowPicTask(context, imageView,
							listener, SdkConstants.ADTYPE_BANNER, null, matList);
					task.execute(info.getUrl());
				} else {
					if (defaultId != -1) {
						imageView.setImageResource(defaultId);
						logoView.setVisibility(View.GONE);
					}
				}

				// Clicks are wired only for real ads. saveCount's result becomes canCallDeepTrack,
				// and the touch point (0,0 when unknown) and this ad's impression time go into the
				// callback info; any exception is printed and swallowed.
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							BannerInfo info = ads.get(position % ads.size());
							Point downPoint = imageView.getDownPoint();
							boolean canCallDeepTrack = saveCount(TYPE_CLICK,
									info, downPoint);
							AdInfo clickInfo = new AdInfo();
							clickInfo.setAdAction(info.getAdAction());
							clickInfo.setLandingUrl(info.getLandingUrl());
							clickInfo.setDeepUrl(info.getDeepUrl());
							clickInfo.setTitle(info.getTitle());
							clickInfo.setDeeplinjkTrackUrls(info
									.getDeeplinjkTrackUrls());
							clickInfo.setCanCallDeepTrack(canCallDeepTrack);
							String viewX = downPoint == null ? "0"
									: downPoint.x + "";
							String viewY = downPoint == null ? "0"
									: downPoint.y + "";
							clickInfo.setInfo(new CallBackInfo(slotWidth + "",
									slotHeight + "", RESPONSE_TIME + "",
									READY_TIME + "", showTimeMap.get(info
											.getAdId()), "", viewX, viewY,
									viewX, viewY));
							AdClickUtil click = new AdClickUtil();
							click.userClickAd(clickInfo, context, listener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			return relativeLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public void setAds(ArrayList<BannerInfo> ads) {
			this.ads = ads;
		}
	}

	/**
	 * Returns whether the event counted; only then are tracking URLs hit, the time stored in
	 * timeMap and a count of 1 uploaded.
	 */
	private boolean saveCount(int type, BannerInfo info, Point point) {
		long time = System.currentTimeMillis();
		boolean saved = false;
		String adId = info.getAdId();
		if (type == TYPE_SHOW) {
			// An impression counts unless one was already counted and either impStatus is 1 or it
			// was less than VALID_SHOW ago: shown at 0 ms, a repeat at 8000 ms is skipped and one
			// at 12000 ms counts.
			saved = !(timeMap.containsKey(adId + type)
					&& (info.getImpStatus() == 1 || time
							- timeMap.get(adId + type) <= VALID_SHOW));
		} else if (type == TYPE_CLICK) {
			String now = getSaveFileName();
			String old = PreferencesUtils.getStringPreference(context,
					"adConfig", "BannerClickName", "");
			// Click counts are kept in a preferences file named after today's day of year; that
			// name is remembered under adConfig/BannerClickName.
			if (now.equals(old)) {
				int count = PreferencesUtils.getIntPreference(context, now,
						adId, 0);
				// A click counts while fewer than VALID_CLICK were counted today, or only as the
				// first click when impStatus is 1: a count of 9 becomes 10, and a count of 10 is
				// refused.
				if ((count < VALID_CLICK && info.getImpStatus() != 1)
						|| count == 0) {
					PreferencesUtils.setIntPreference(context, now, adId,
							count + 1);
					saved = true;
				} else {
					Logcat.d(adId + " 点击次数已达上限");
					saved = false;
				}
			} else {
				// On the first click of a new day, the previous day's preferences XML is deleted
				// and the new file starts this ad at 1.
				if (!TextUtils.isEmpty(old)) {
					File oldFile = new File("/data/data/"
							+ context.getPackageName()
							+ "/shared_prefs", old + ".xml");
					if (oldFile.exists())
						oldFile.delete();
				}
				PreferencesUtils.setStringPreference(context, "adConfig",
						"BannerClickName", now);
				PreferencesUtils
						.setIntPreference(context, now, adId, 1);
				saved = true;
			}
		}
		if (saved) {
			if (type == TYPE_SHOW) {
				showTimeMap.put(adId, time + "");
				AdTrack.getInstance().adImpTrack(info.getImpTrackUrls(),
						new CallBackInfo(slotWidth + "", slotHeight + "",
								RESPONSE_TIME + "", READY_TIME + "", time + "",
								"", "", "", "", ""));
			} else if (type == TYPE_CLICK) {
				String viewX = point == null ? "0" : point.x + "";
				String viewY = point == null ? "0" : point.y + "";
				AdTrack.getInstance().adClickTrack(
						info.getClickTrackUrls(),
						new CallBackInfo(slotWidth + "", slotHeight + "",
								RESPONSE_TIME + "", READY_TIME + "", "", time
										+ "", viewX, viewY, viewX, viewY));
			}
			timeMap.put(adId + type, time);
			BannerUpcountInfo.BannerItem counter = new BannerUpcountInfo.BannerItem();
			counter.setCount(1);
			counter.setAdId(adId);
			counter.setType(type);
			counter.setTime(time);
			WebUtil.uploadCount(context, slot_id, app_id, dep_id, counter);
		}
		return saved;
	}

	/**
	 * Returns the day of the year, 1 to 366, as text, such as "45" for 14 February.
	 */
	private String getSaveFileName() {
		Calendar calendar = Calendar.getInstance();
		return String.format("%d", calendar.get(Calendar.DAY_OF_YEAR));
	}
}
