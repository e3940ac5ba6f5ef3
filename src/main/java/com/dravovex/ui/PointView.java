/*
 * A view that draws one filled circle, used as a page dot, whose colour callers can change.
 */
package com.dravovex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 翻页指示的圆点
 */
public class PointView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointView(Context context) {
		super(context);
		paint.setColor(0x80ffffff);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is half the shorter side, so a 20×12 view gets a circle of radius 6 centred
		// at (10, 6).
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
	}
}
