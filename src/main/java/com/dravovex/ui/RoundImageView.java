/*
 * Clips an ImageView's drawing to a rectangle with curved corners, each with its own radius, and
 * remembers where the last touch went down. The size is cached in onLayout and read by onDraw.
 * Only the radius constructor sets the radii, so views built with the other constructors draw
 * square corners.
 */
package com.dravovex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/***
 * 圆角ImageView
 */
public class RoundImageView extends ImageView {

	/**
	 * Cached in onLayout so that onDraw can build the clip path without querying the size again.
	 */
	private float width, height;

	private int defaultRadius = 0; // 默认圆角半径尺寸

	private Point downPoint = new Point();
	private int radius;
	private int leftTopRadius;
	private int rightTopRadius;
	private int rightBottomRadius;
	private int leftBottomRadius;

	public RoundImageView(Context context) {
		this(context, 0);
	}

	


	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	/**
	 * 如果小于18 由硬件渲染切换成软件渲染 否则canvas.clipPath有效
	 * @param context
	 * @param radius 圆角尺寸
	 */
	public RoundImageView(Context context, int radius) {
		super(context);
		// Below API 18, clipPath does not work on a hardware-accelerated canvas, so this view
		// falls back to software drawing.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		leftTopRadius = radius;
		rightTopRadius = radius;
		rightBottomRadius = radius;
		leftBottomRadius = radius;
	}



	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = getWidth();
		height = getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int maxWidth = Math.max(leftTopRadius, leftBottomRadius)+Math.max(rightTopRadius, rightBottomRadius);
		int maxHeight = Math.max(leftTopRadius, rightTopRadius)+Math.max(leftBottomRadius, rightBottomRadius);

		// Clipping is skipped when the corners would overlap: with radius 10 everywhere, a 100×50
		// view is clipped, but a 100×20 view is not, because its height must exceed 20.
		if(width>=maxWidth && height>maxHeight){
			Path path = new Path();
			path.moveTo(leftTopRadius, 0);
			path.lineTo(width-rightTopRadius, 0);
			// Each corner is a quadratic curve with the view's corner as its control point, not a
			// true circular arc.
			path.quadTo(width, 0, width, rightTopRadius);
			path.lineTo(width, height-rightBottomRadius);
			path.quadTo(width, height, width-rightBottomRadius, height);
			path.lineTo(leftBottomRadius, height);
			path.quadTo(0, height, 0, height-leftBottomRadius);
			path.lineTo(0, leftTopRadius);
			path.quadTo(0, 0, leftTopRadius, 0);
			canvas.clipPath(path);
		}

		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Only the down position is kept; the event then goes on to normal ImageView handling,
			// so clicks still work.
			downPoint.set((int)event.getX(), (int)event.getY());
		}
		
		return super.onTouchEvent(event);
	}
	
	public Point getDownPoint(){
		return downPoint;
	}

}
