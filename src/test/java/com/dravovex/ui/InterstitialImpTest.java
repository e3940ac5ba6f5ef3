/*
 * Tests InterstitialImp against the Host server: the ad image is shown with a label and tracked, a
 * tap that moves little clicks it, and its DeletView closes it. Other creative types fail. show()
 * builds the view, puts it in an activity and starts the request, while tap() sends a down and up
 * pair straight to a view.
 */
package com.dravovex.ui;

import static com.dravovex.AdTestSupport.activity;
import static com.dravovex.AdTestSupport.count;
import static com.dravovex.AdTestSupport.findAll;
import static com.dravovex.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovex.AdTestSupport.Calls;
import com.dravovex.AdTestSupport.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialImpTest {

    @Rule
    public final Host host = new Host();
    private Activity activity;
    private final Calls calls = new Calls();

    @Before
    public void setUp() throws Exception {
        activity = activity();
    }

    private InterstitialImp show(String slotId) {
        InterstitialImp interstitial = new InterstitialImp(activity, "demoapp", slotId, 600, 500);
        interstitial.setListener(calls);
        activity.setContentView(interstitial);
        interstitial.show("user", "dep");
        return interstitial;
    }

    /**
     * Both events share one down time and the up comes 50 ms later, so the view sees one gesture
     * from (downX, downY) to (upX, upY).
     */
    static void tap(View view, float downX, float downY, float upX, float upY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, downY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    @Test
    public void showsTheImageWithItsLabelAndClosesOnItsButton() throws Exception {
        InterstitialImp interstitial = show("interstitial001");
        waitFor(() -> calls.count("show") == 1);
        // One ad in the answer, then the show.
        assertEquals(Arrays.asList("count 1", "show"), calls.all());
        assertNotNull(findAll(interstitial, ImageView.class).get(0).getDrawable());
        assertEquals("广告", findAll(interstitial, TextView.class).get(0).getText().toString());
        // The impression and the load track each go out once for the green ad.
        waitFor(() -> count(host.server, "GET /track/imp?ad=interstitial-green") == 1
                && count(host.server, "GET /track/load?ad=interstitial-green") == 1);

        findAll(interstitial, DeletView.class).get(0).performClick();
        // "close" follows "count 1" and "show".
        assertEquals("close", calls.all().get(2));
    }

    @Test
    public void aTapThatMovesUnder15PixelsIsAClick() throws Exception {
        InterstitialImp interstitial = show("interstitial001");
        waitFor(() -> calls.count("show") == 1);
        ImageView image = findAll(interstitial, ImageView.class).get(0);

        // A 20-pixel move on x is not a click.
        tap(image, 100, 100, 120, 100);
        assertEquals(0, calls.count("click"));
        // Moves of 10 and 12 are each under 15, though the straight distance is about 15.6, so the
        // limit holds on each axis separately.
        tap(image, 100, 100, 110, 112);
        assertEquals(Arrays.asList("click " + host.server.url() + "/landing/interstitial-green 绿色插屏广告"),
                calls.all().subList(2, 3));
        waitFor(() -> count(host.server, "GET /track/click?ad=interstitial-green") == 1);
    }

    @Test
    public void otherCreativeTypesFail() throws Exception {
        // transform001 answers with a creative type this view does not show, and the failure comes
        // before "count 0".
        show("transform001");
        waitFor(() -> calls.count("count") == 1);
        assertEquals(Arrays.asList("failed 不支持的素材类型", "count 0"), calls.all());

        show("nosuchslot");
        waitFor(() -> calls.count("failed") == 2);
        assertTrue(calls.all().contains("failed 广告获取失败"));

        // an ad of another type is neither loaded nor reported
        show("interstitial002");
        waitFor(() -> calls.count("count") == 2);
        // A real sleep and a looper idle leave time for any late load or track request to arrive
        // before counting.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Here the count is 1: the ad is counted but still refused.
        assertEquals(Arrays.asList("failed 不支持的素材类型", "count 1"), calls.all().subList(3, 5));
        // Only the three ad requests reached the server, with no image or track fetch.
        assertEquals(3, host.server.received().size());
    }
}
