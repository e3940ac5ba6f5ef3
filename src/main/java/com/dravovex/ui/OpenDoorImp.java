/*
 * Builds a full-screen ad layout in code (a close button, a title row, the ad image with a small
 * label, and a blank filler) and then fills the image asynchronously. show() rebuilds the views,
 * puts up the optional default image and checks its inputs. If the checks pass, it runs GetAdTask,
 * whose callback reports the ad count, starts ShowPicTask for the first image, tracks the
 * impression and rebinds the click handlers to the returned AdInfo. Touch coordinates are kept in
 * shared fields between the down and up events, and click handlers read the listener field each
 * time they fire.
 */
package com.dravovex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovex.adplatform.SdkConstants;
import com.dravovex.adsdk.Logcat;
import com.dravovex.adview.AdViewListener;
import com.dravovex.bean.AdInfo;
import com.dravovex.bean.AdResponseInfo;
import com.dravovex.http.WebUtil;
import com.dravovex.track.AdTrack;
import com.dravovex.util.AdClickUtil;
import com.dravovex.util.OaidUtil;

public class OpenDoorImp extends RelativeLayout {

	protected AdViewListener listener;
	protected String app_id, slot_id;
	/**
	 * -1 means no default image; any other value is passed to setImageResource as a drawable
	 * resource id.
	 */
	protected int defaultId = -1;
	private DeletView adImgBtn;
	private ImageView adImgView;
	private YesView yesView;
	private TextView tvTitle;
	protected int slotWidth, slotHeight;
	/**
	 * Written by the image's touch listener: the down position is held until the matching up event
	 * decides whether the gesture was a tap.
	 */
	protected float xDown, yDown, xUp, yUp;
	/**
	 * Label text size in raw pixels; it is read only while initImageAd builds the views, so a
	 * change takes effect on the next show().
	 */
	private int logoSize = 20;
	private Context context;

	public OpenDoorImp(Context context, String app_id, String slot_id,
			int slotWidth,
			int slotHeight) {
		super(context);
		this.context = context;
		this.app_id = app_id;
		this.slot_id = slot_id;
		this.slotWidth = slotWidth;
		this.slotHeight = slotHeight;
		// 初始化oaid
		OaidUtil.getOaid(context);
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;

	}

	/**
	 * 设置默认图片id
	 * 
	 * @param defaultId
	 */
	public void setDefaultId(int defaultId) {
		// Read by showDefault during show(), so it has to be set before show() to appear.
		this.defaultId = defaultId;

	}

	/***
	 * 设置Logo文字的大小
	 * @param size
	 */
	public void setAdLogoSize(int size) {
		this.logoSize = size;
	}

	/***
	 * 先展示默认图片，再请求广告
	 * 
	 * @param server
	 * @param dep_id
	 */
	public void show(String server, String dep_id) {
		// Clearing first lets show() be called again: each call builds a fresh layout, and the old
		// views are dropped along with their listeners.
		removeAllViews();

		initImageAd();

		// Must come after initImageAd, because adImgView is created there and is null before it.
		showDefault();

		// Each failed check only logs; the default image stays up and the listener gets no failure
		// callback.
		if (app_id == null || "".equals(app_id)) {
			Logcat.d("appid不能为空,初始化时请传入appid");
		} else if (slot_id == null || "".equals(slot_id)) {
			Logcat.d("slot_id不能为空");

		} else if (slotWidth <= 0 || slotHeight <= 0) {
			Logcat.d("广告位宽高必须大于0");

		} else if (TextUtils.isEmpty(dep_id)) {
			Logcat.d("dep_id不能为null");

		} else if (!WebUtil.isNetworkAvailable(context)) {
			Logcat.d("网络异常");
		} else {
			// 正常网络请求广告
			new GetAdTask(context, listener, app_id, slot_id, slotWidth,
					slotHeight, server, dep_id, new GetAdTask.GetAdCallback() {

						// Receives the server response; here, only a null response is reported as
						// onAdFailed.
						@Override
						public void loadAd(AdResponseInfo adResponseInfo) {
							// 1.展示广告
							if (adResponseInfo != null) {
								int creativeType = adResponseInfo.getAdInfo() == null ? 0
										: adResponseInfo.getAdInfo().getCreativeType();
								String imgSrc = null;
								AdInfo adInfo = adResponseInfo.getAdInfo();
								if (listener != null) {
									// Reports 1 when the response carries an AdInfo and 0 when it
									// does not.
									listener.requestAdCount(adInfo == null ? 0
											: 1);
								}
								if (adInfo != null) {
									if (adInfo.getImgSrcs() != null
											&& adInfo.getImgSrcs().size() > 0) {
										// Only the first image URL is used.
										imgSrc = adInfo.getImgSrcs().get(0);
									}
									// HTML creatives and ads without an image URL skip the picture
									// download, but they still get the impression track and click
									// binding below.
									if (!TextUtils.isEmpty(imgSrc)
											&& creativeType != SdkConstants.STUFFTYPE_HTML) {
										new ShowPicTask(context, adImgView,
												listener,
												SdkConstants.ADTYPE_OPENDOOR,
												adInfo.getLoadTrackUrls(),
												adInfo.getMd5()).execute(imgSrc);
									}
									AdTrack.getInstance().adImpTrack(adInfo);
									// Replaces the handlers bound by showDefault, so taps and
									// closes now carry this AdInfo.
									setOnClick(adInfo, adImgView);
								}
							} else {
								if (listener != null) {
									listener.onAdFailed("广告获取失败");
								}
							}
						}
					}).execute();
		}
	}

	/**
	 * 若已设置默认的图片id，则显示默认图片
	 */
	private void showDefault() {
		if (defaultId != -1) {
			adImgView.setImageResource(defaultId);
		}
		/*
		 * 默认软广支持点击
		 */
		setOnClick(null, adImgView);

	}

	public void destroy() {
		removeAllViews();
	}

	private void initImageAd() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Full display size in pixels, used for the layout height and the title font size.
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// 整体的Linear
		LinearLayout.LayoutParams layParams;
		// 最外层布局
		LinearLayout layout_main = new LinearLayout(context);
		// The outer column is exactly one screen height tall; after the fixed-size close button,
		// the title row, image area and filler split the rest in weights 1.7, 6 and 2.
		layParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, screenHeight);

		layout_main.setOrientation(LinearLayout.VERTICAL);
		// This 14dp right padding pairs with the 14dp left margin set on the image area below.
		layout_main.setPadding(0, 0, dip2px(context, 14), 0);

		layout_main.setBackgroundColor(Color.TRANSPARENT);

		// Button 关闭按钮
		int adImgBtnWH = dip2px(context, SdkConstants.DeletViewSize);
		adImgBtn = new DeletView(context, adImgBtnWH);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(adImgBtnWH, adImgBtnWH);
		btnParams.gravity = Gravity.RIGHT | Gravity.TOP;
		btnParams.topMargin = dip2px(context,
				SdkConstants.DeletViewtopMargin);
		layout_main.addView(adImgBtn, btnParams);
		
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams titleRowParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0, 1.7f);
		titleRowParams.gravity = Gravity.CENTER;
		
		titleLayout.setGravity(Gravity.CENTER);

		int titleTextSize = adjustFontSize(screenWidth, screenHeight);
		int font_height = getFontHeight(titleTextSize);
		yesView = new YesView(context);
		
		LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(font_height,
				font_height);
		yesParams.gravity = Gravity.CENTER_VERTICAL;
		titleLayout.addView(yesView, yesParams);
		
		tvTitle = new TextView(context);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(titleTextSize);
		tvTitle.setLines(1);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tvTitle.setText(SdkConstants.OPENDOOR);
		titleParams.leftMargin = 10;
		
		titleLayout.addView(tvTitle, titleParams);
		
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tvTitle.measure(widthSpec, heightSpec);
		// The title is measured without limits to size the icon: the icon's height is the text
		// height less 5, capped at the close button's side.
		int textHeight = tvTitle.getMeasuredHeight()-5;
		
		if(textHeight>adImgBtnWH){
			yesView.setH(adImgBtnWH);
		}else {
			yesView.setH(textHeight);
		}
		layout_main.addView(titleLayout, titleRowParams);
		
		RelativeLayout adImgLayout = new RelativeLayout(context);
		int margin = dip2px(context, 14);
		LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				0, 6f);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// 广告内容区域 图片显示
		adImgView = new ImageView(context);
		adImgView.setAdjustViewBounds(true);
		// FIT_XY stretches the picture to fill the whole area, ignoring its aspect ratio.
		adImgView.setScaleType(ImageView.ScaleType.FIT_XY);

		TextView tvLogo = new TextView(context);
		tvLogo.setText("广告");
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(0x1a000000);
		shape.setCornerRadius(5f);
		tvLogo.setBackground(shape);
		// The size is given in pixels rather than sp, so logoSize is not scaled by density or the
		// user's font setting.
		tvLogo.setTextSize(TypedValue.COMPLEX_UNIT_PX, logoSize);
		tvLogo.setTextColor(Color.WHITE);
		tvLogo.setIncludeFontPadding(true);
		tvLogo.setPadding(6, 4, 6, 4);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		logoParams.setMargins(8, 8, 8, 8);
		// With no horizontal rule, the label sits in the top-left corner of the image.
		logoParams.addRule(ALIGN_PARENT_TOP, TRUE);
		adImgLayout.addView(adImgView, imgParams);
		adImgLayout.addView(tvLogo, logoParams);

		layParams2.leftMargin = margin;
		layout_main.addView(adImgLayout, layParams2);

		// Empty view whose only job is to take the bottom weight-2 share of the column.
		TextView tv = new TextView(context);
		layParams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				0, 2f);
		layout_main.addView(tv, layParams2);

		addView(layout_main, layParams);

	}

	/***
	 * 计算字体高度
	 * 
	 * @param fontSize
	 * @return
	 */
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height from the font's top line down to its descent, rounded up, plus 2 pixels of slack.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	/**
	 * dip转为像素
	 * 
	 * @param context
	 * @param dipValue
	 * @return 像素值
	 */
	private int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 14dp at density 2.75 gives
		// 38.5 + 0.5 = 39.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 设置图片和关闭按钮点击事件
	 * 
	 * @param adInfo 广告对象
	 * @param v 图片控件
	 */
	private void setOnClick(final AdInfo adInfo, View v) {
		// Both handlers are rebound on every call. With a null adInfo, a tap still reaches
		// AdClickUtil and a close still reaches the listener, but nothing is recorded or tracked.
		if (v != null) {
			v.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						xDown = event.getX();
						yDown = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						xUp = event.getX();
						yUp = event.getY();

						// A tap is a down/up pair less than 15 pixels apart on both axes; anything
						// larger counts as a drag and is ignored.
						if (Math.abs(xDown - xUp) < 15
								&& Math.abs(yDown - yUp) < 15) {
							if (adInfo != null) {
								// Stored in the order down x, down y, up x, up y.
								adInfo.setPoint(new float[] { xDown, yDown,
										xUp, yUp });

							}
							new AdClickUtil().userClickAd(adInfo, context,
									listener);
						}

						break;

					default:
						break;
					}

					// Returning true claims the whole gesture, which is needed to receive
					// ACTION_UP; it also means the view's own click listeners never fire.
					return true;
				}

			});
		}

		/*
		 * 设置关闭按钮点击事件
		 */
		if (adImgBtn != null)
			adImgBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (listener != null)
						listener.onAdClose();

					// The close track is sent only for a real ad that has close URLs.
					if (adInfo != null) {

						if (adInfo.getCloseTrackUrls() != null) {
							AdTrack.getInstance().adCloseTrack(adInfo);
						}
					}

				}
			});
	}
	/**
	 * Scales text with the longer screen side, swapping first so orientation does not matter:
	 * 1080×1920 gives 6×1920/320 = 36, while 320×480 gives 9 and is raised to the floor of 15.
	 */
	public static int adjustFontSize(int screenWidth, int screenHeight) {
		if (screenWidth > screenHeight) {
			int i = screenWidth;
			screenWidth = screenHeight;
			screenHeight = i;
		}
		int textSize = (int) ((6f * screenHeight) / 320);
		if (textSize < 15) {
			textSize = 15;
		}
		return textSize;
	}
}
