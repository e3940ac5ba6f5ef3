/*
 * Renders the SDK's small custom views into bitmaps and checks chosen pixels for white, red, green
 * or transparent. NATIVE graphics mode makes the drawing real, so getPixel reflects what the view
 * painted. draw measures and lays out each view at an exact square size, then draws it onto a
 * Canvas backed by an ARGB_8888 bitmap. The last test also checks RoundImageView's touch handling
 * and its attribute-set constructor.
 */
package com.dravovex.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** What the SDK's own views draw. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both measure specs are EXACTLY size, so the view gets a size by size box whatever its own
     * sizing rules. layout then sets the bounds the draw uses.
     */
    private static Bitmap draw(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theCloseButtonIsAWhiteRingWithACross() {
        // On the 50 px view the centre (25,25) is where the cross meets and (25,2) lies on the
        // ring near the top edge. (12,25) lies inside the ring but off the cross, and the corner
        // (1,1) lies outside the ring.
        Bitmap bitmap = draw(new DeletView(app, 50), 50);
        assertEquals(Color.WHITE, bitmap.getPixel(25, 25));
        assertEquals(Color.WHITE, bitmap.getPixel(25, 2));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(12, 25));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));

        // setColor recolours the drawing, so the centre reads red.
        DeletView red = new DeletView(app, 50);
        red.setColor(Color.RED);
        assertEquals(Color.RED, draw(red, 50).getPixel(25, 25));
    }

    @Test
    public void theCheckMarkIsAGreenDisc() {
        Bitmap bitmap = draw(new YesView(app), 40);
        // A point above the centre of the 40 px view reads the opaque green 0xff3e9c34. The corner
        // stays transparent, so the disc does not fill the square.
        assertEquals(0xff3e9c34, bitmap.getPixel(20, 8));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }

    @Test
    public void aDotIsARoundSpotOfItsColour() {
        // On a 12 px dot the centre has the set colour, while the corner (0,0) lies outside the
        // circle.
        PointView dot = new PointView(app);
        dot.setColor(Color.RED);
        Bitmap bitmap = draw(dot, 12);
        assertEquals(Color.RED, bitmap.getPixel(6, 6));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
    }

    @Test
    public void theRoundImageClipsItsCornersAndKeepsTheTouchDownPoint() {
        // With a 100 px red bitmap, the corner pixel is clipped but (50,1) at the middle of the
        // top edge stays red. So only the corners are cut, not a full circle.
        RoundImageView image = new RoundImageView(app, 30);
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        image.setImageBitmap(red);
        Bitmap bitmap = draw(image, 100);
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 1));

        // Down at (7,9) and then up at (40,40): getDownPoint keeps the down position, and the
        // later up does not overwrite it.
        image.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 7, 9, 0));
        image.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 40, 40, 0));
        assertEquals(new Point(7, 9), image.getDownPoint());

        // The attribute-set constructor applies android:scaleType, here center.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.scaleType, "center").build();
        assertEquals(ImageView.ScaleType.CENTER, new RoundImageView(app, attrs).getScaleType());
    }
}
