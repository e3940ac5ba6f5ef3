/*
 * Draws a close button: a circle outline with a small X across its centre, stroked in white unless
 * setColor changes the colour.
 */
package com.dravovex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 删除按钮
 */
public class DeletView extends View {

	/**
	 * Created lazily by setColor or onDraw with the same stroke settings, so a colour set before
	 * the first draw survives it.
	 */
	private Paint paint;
	/**
	 * Drawing size in pixels; onDraw uses it rather than the view's measured size.
	 */
	private int size = 50;

	public DeletView(Context context) {
		super(context);
	}

	public DeletView(Context context, int size) {
		super(context);
		this.size = size;
	}

	public DeletView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setDither(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(3.0f);
			paint.setColor(Color.WHITE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		}
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setDither(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(3.0f);
			paint.setColor(Color.WHITE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		}
		// The radius is 2 px less than half the size, so the 3 px stroke stays inside. With size
		// 50, padding is 30, so the lines run between 20 and 30 and form a 10 px X in the middle.
		canvas.drawCircle(size / 2, size / 2, size / 2 - 2, paint);
		int padding = size * 3 / 5;
		canvas.drawLine(padding, padding, size - padding, size - padding, paint);
		canvas.drawLine(size - padding, padding, padding, size - padding, paint);
	}
}
