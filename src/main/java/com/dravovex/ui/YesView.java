package com.dravovex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a filled green disc with a white check mark of two lines, all sized from the view's width;
 * setH makes the view square.
 */
public class YesView extends View {
 // 画线坐标
 private int line1_x = 0;
 private int line1_y = 0;
 private int line2_x = 0;
 private int line2_y = 0;

 public YesView(Context context) {
  super(context);
 }

 public YesView(Context context, AttributeSet attrs) {
  super(context, attrs);
 }

 public YesView(Context context, AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
 }

 /**
  * Needs layout params already set, such as after adding to a parent, since it writes their width
  * and height.
  */
 public void setH(int h) {
  getLayoutParams().width = h;
  getLayoutParams().height = h;
  requestLayout();
  invalidate();
 }

 @Override
 protected void onDraw(Canvas canvas) {
  super.onDraw(canvas);

  Paint paint = new Paint();
  paint.setColor(0xff3e9c34);
  paint.setStrokeWidth(3f);
  paint.setStyle(Paint.Style.FILL_AND_STROKE); // 设置实心
  paint.setAntiAlias(true);// 设置画笔的锯齿效果

  // For width 100: x=50, y=30, r=45, the disc spans 4..96, and the lines run (30,50)→(45,65) and
  // (44,65)→(81,28).
  int x = getWidth()/2;
  int y = getWidth()/2-getWidth()/5;
  int r = getWidth()/2-5;
  // 创建RectF对象
  RectF oval=new RectF(x-r-1, x-r-1, x+r+1, x+r+1);
  // A -360 degree sweep covers the whole oval, and FILL_AND_STROKE fills it. The oval uses x on
  // both axes, so it is centred only when the view is square.
  canvas.drawArc(oval, 235, -360, false, paint);

  // 画线
  line1_x = r/3;
  line1_y = r/3;
  paint.setColor(0xffffffff);
  canvas.drawLine(y-0, x, y-0+line1_x, x+line1_y, paint);
  line2_x = line1_x;
  line2_y = line1_y;

  // 所画的线先向右移，再向上移，与第一条线相接
  line2_x += r-8;
  line2_y -= r-8;
  canvas.drawLine(y-1+line1_x, x+line1_y, y-1+line2_x, x+line2_y, paint);


 }
}
