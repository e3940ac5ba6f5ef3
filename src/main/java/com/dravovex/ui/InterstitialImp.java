/*
 * Shows an interstitial image ad inside a RelativeLayout. show starts a GetAdTask, and its
 * callback clears the layout and builds the image, the "广告" label and the close button. The
 * callback then loads the first image URL through ShowPicTask, reports the impression and wires
 * the touch and close handlers. Only the picture creative type is displayed; other types and null
 * responses go to the listener as failures. The task and the views share the listener, so
 * setListener should run before show.
 */
package com.dravovex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovex.adplatform.SdkConstants;
import com.dravovex.adsdk.Logcat;
import com.dravovex.adview.AdViewListener;
import com.dravovex.bean.AdInfo;
import com.dravovex.bean.AdResponseInfo;
import com.dravovex.track.AdTrack;
import com.dravovex.util.AdClickUtil;
import com.dravovex.util.OaidUtil;

public class InterstitialImp extends RelativeLayout {
	
	private Context context;

	protected String app_id;
	protected String slot_id;
	protected int slotWidth;
	protected int slotHeight;
	protected AdViewListener listener;
	
	private ImageView adImgView;

	private DeletView adImgBtn;

	protected float xDown;
	protected float xUp;
	protected float yDown;
	protected float yUp;
	
	/**
	 * Read when initImageAd builds the label, so a later setAdLogoSize call only affects ads built
	 * after it.
	 */
	private int logoSize = 20;

	public InterstitialImp(Context context, String app_id, String slot_id, int slotWidth, int slotHeight) {
		super(context);
		this.context = context;
		this.app_id = app_id;
		this.slot_id = slot_id;
		this.slotWidth = slotWidth;
		this.slotHeight = slotHeight;
		OaidUtil.getOaid(context);
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 广告标识的文字大小，单位px
	 */
	public void setAdLogoSize(int size) {
		this.logoSize = size;
	}

	public void destroy() {
		removeAllViews();
	}
	
	public void show(String user_guid, String dep_id){
		// GetAdTask receives the listener value current at this call, while the callback below
		// reads the field at the time it runs.
		new GetAdTask(context, listener, app_id, slot_id, slotWidth, 
				slotHeight, user_guid, dep_id, new GetAdTask.GetAdCallback() {
            @Override
            public void loadAd(AdResponseInfo adResponseInfo) {
            	if (adResponseInfo != null){
            		// Clearing first means a repeated show replaces the previous ad's views
            		// instead of stacking them.
            		removeAllViews();
            		int creatType = adResponseInfo.getAdInfo() == null ? 0 : adResponseInfo.getAdInfo().getCreativeType();
            		if (creatType == SdkConstants.STUFFTYPE_PIC){ // 图片广告
            			initImageAd();
            		}else {
            			Logcat.d("不支持的素材类型" + creatType);
            			if (listener != null){
            				listener.onAdFailed("不支持的素材类型");
            			}
            		}
            		
            		// 显示广告
            		String imgSrc = null;
            		AdInfo adInfo = adResponseInfo.getAdInfo();
            		if (listener != null){
            			// Reports 1 whenever AdInfo exists, including for an unsupported creative
            			// type, and 0 otherwise.
            			listener.requestAdCount(adInfo == null ? 0 : 1);
            		}
            		
                	// Only a shown image ad loads its image, reports its impression and takes clicks.
                	if (adInfo != null && creatType == SdkConstants.STUFFTYPE_PIC){
                		if (adInfo.getImgSrcs() != null && adInfo.getImgSrcs().size() > 0){
                			imgSrc = adInfo.getImgSrcs().get(0);
                		}
                		// 图片广告处理
                		if (!TextUtils.isEmpty(imgSrc)){
                			new ShowPicTask(context, adImgView, listener, SdkConstants.ADTYPE_INS, adInfo.getLoadTrackUrls(), adInfo.getMd5()).execute(imgSrc);	
                		}
                		// 广告曝光上报
                		AdTrack.getInstance().adImpTrack(adInfo); 
                		setOnClick(adInfo, adImgView);
                	}
            	}else {
            		// A null result also covers GetAdTask's failed parameter checks, which also
            		// reach the listener through onProgressUpdate.
            		if (listener != null){
            			listener.onAdFailed("广告获取失败");
            		}
            	}
            }
        }).execute();	
	}
	
	private void initImageAd(){
		
		LayoutParams adParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adParams.addRule(CENTER_IN_PARENT);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adImgView = new ImageView(context);
		adImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		linearLayout.addView(adImgView, linearParams);
		
        // 广告标识
    	TextView adLogo = new TextView(context);
    	RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
    			LayoutParams.WRAP_CONTENT);
    	adParams.addRule(ALIGN_PARENT_BOTTOM);
    	adLogo.setText("广告");
    	 GradientDrawable gradientDrawable = new GradientDrawable();
         gradientDrawable.setColor(0x1a000000);
         gradientDrawable.setCornerRadius(5);
    	adLogo.setBackground(gradientDrawable);
    	// The text size, padding and margins here are raw pixels, unlike the close button below,
    	// which is scaled by density.
    	adLogo.setTextSize(TypedValue.COMPLEX_UNIT_PX, logoSize);
    	adLogo.setTextColor(Color.WHITE);
    	adLogo.setIncludeFontPadding(true);
		adLogo.setPadding(6, 4, 6, 4);
		logoParams.setMargins(8, 8, 8, 8);
		logoParams.addRule(ALIGN_PARENT_TOP);
    	
		// Children added later draw on top, so the label and the close button sit over the image.
		addView(linearLayout, adParams);
		addView(adLogo, logoParams); // 添加广告标识

		// 关闭按钮
		float density = getResources().getDisplayMetrics().density;
		// The cast truncates; for example, a size of 25 at density 1.5 gives 37.5, which becomes
		// 37 px.
		int btnSize = (int) (SdkConstants.DeletViewSize * density);
		adImgBtn = new DeletView(context, btnSize);
		LayoutParams btnParams = new LayoutParams(btnSize, btnSize);
		btnParams.addRule(ALIGN_PARENT_TOP);
		btnParams.addRule(ALIGN_PARENT_RIGHT);
		btnParams.topMargin = (int) (SdkConstants.DeletViewtopMargin * density);
		btnParams.rightMargin = (int) (SdkConstants.DeletViewrightMargin * density);
		addView(adImgBtn, btnParams);
	}
	
	/**
	 * The touch listener keeps the down position in the shared fields. On release, it treats the
	 * gesture as a click only if it moved less than 15 px on both axes.
	 */
	private void setOnClick(final AdInfo adInfo, View adImgView){
		if (adImgView != null){
    		adImgView.setOnTouchListener(new OnTouchListener() {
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
    					// For example, down at (100, 200) and up at (110, 205) differ by 10 and 5,
    					// so it is a click; up at (120, 200) differs by 20 and is ignored.
    					if (Math.abs(xDown - xUp) < 15 && Math.abs(yDown - yUp) < 15){
    						adInfo.setPoint(new float[]{xDown, yDown, xUp, yUp});
    						new AdClickUtil().userClickAd(adInfo, context, listener);	
    					}
    					break;
    				}
    				// Consuming every event, ACTION_DOWN included, is what makes Android deliver
    				// the later ACTION_UP to this view.
    				return true;
    			}
    		});
    	}
    	
    	if (adImgBtn != null){
    		adImgBtn.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Requires a listener, set through setListener, by the time the button is
    				// tapped.
    				listener.onAdClose();
    			}
    		});
    	}
	}
}
