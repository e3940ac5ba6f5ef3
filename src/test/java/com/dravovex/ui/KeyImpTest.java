/*
 * Tests KeyImp with the two ads of slot key001. The tests cover the title cut to a byte budget,
 * the page segment that follows the ViewPager, and per-day click counting that a new answer
 * resets. setUp shows the view and waits for the first "show", so each test starts with the ads on
 * screen. The second test builds its own view instead.
 */
package com.dravovex.ui;

import static com.dravovex.AdTestSupport.activity;
import static com.dravovex.AdTestSupport.count;
import static com.dravovex.AdTestSupport.findAll;
import static com.dravovex.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovex.AdTestSupport.Calls;
import com.dravovex.AdTestSupport.Host;
import com.dravovex.adplatform.R;
import com.dravovex.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class KeyImpTest {

    @Rule
    public final Host host = new Host();
    private KeyImp key;
    private final Calls calls = new Calls();

    @Before
    public void setUp() throws Exception {
        Activity activity = activity();
        // 640 by 300, which the impression URL reports.
        key = new KeyImp(activity, "demoapp", "key001", 640, 300);
        key.setListener(calls);
        activity.setContentView(key);
        key.show("user", "dep");
        waitFor(() -> calls.count("show") == 1);
    }

    @Test
    public void showsItsAdsWithTheTitleCutAndAMovingSegment() throws Exception {
        assertEquals(Arrays.asList("count 2", "show"), calls.all());
        // whitespace goes, then the title is cut to 24 GBK bytes less one character
        assertEquals("橙色钥匙广告标题很长很...", findAll(key, TextView.class).get(0).getText().toString());
        // A title within the budget comes back unchanged.
        assertEquals("abc", KeyImp.substring("abc", 24, "GBK"));

        ViewPager pager = findAll(key, ViewPager.class).get(0);
        ViewGroup frame = (ViewGroup) pager.getParent();
        // The pager's parent holds the line at index 1 and the moving segment at index 2.
        View line = frame.getChildAt(1);
        View segment = frame.getChildAt(2);
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals(View.VISIBLE, segment.getVisibility());
        // (pager width 320 - 2 * 32 inset) / 2 ads
        assertEquals(128, segment.getLayoutParams().width);
        // half a page swiped: the segment has moved half its width
        pager.beginFakeDrag();
        pager.fakeDragBy(-160);
        // leftMargin is the 32 inset plus 64, half of the 128 segment.
        assertEquals(32 + 64, ((RelativeLayout.LayoutParams) segment.getLayoutParams()).leftMargin);
        pager.endFakeDrag();

        // only the first ad of a download counts as shown
        waitFor(() -> count(host.server, "GET /track/imp") == 1);
        // The orange impression URL has its width and height macros filled.
        assertEquals(1, count(host.server, "GET /track/imp?ad=key-orange&w=640&h=300&show="));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void aNegativeTitleHeightHidesTheTitle() {
        KeyImp untitled = new KeyImp(activity(), "demoapp", "key001", 640, 300);
        // -1 makes the title view GONE, checked straight after show without waiting.
        untitled.setTitleHeight(-1);
        untitled.setDefaultId(R.mipmap.peiqi);
        untitled.show("user", "dep");
        assertEquals(View.GONE, findAll(untitled, TextView.class).get(0).getVisibility());
    }

    @Test
    public void countsTenClicksADayAndANewAnswerStartsAgain() throws Exception {
        String today = String.format("%d", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        RoundImageView orange = findAll(key, RoundImageView.class).get(0);
        // Twelve clicks on the first ad, orange.
        for (int i = 0; i < 12; i++) {
            orange.performClick();
        }
        // All twelve reach the listener.
        assertEquals(12, calls.count("click " + host.server.url() + "/landing/key-orange 橙色钥匙广告"));
        // The day's stored count stops at 10, and only those ten send a click track.
        assertEquals(10, PreferencesUtils.getIntPreference(key.getContext(), today, "key-orange", 0));
        waitFor(() -> count(host.server, "GET /track/click?ad=key-orange&x=0&y=0&click=") == 10);

        // A new show resets the day's stored count to 0 and sends the orange impression a second
        // time.
        key.show("user", "dep");
        waitFor(() -> calls.count("show") == 2);
        assertEquals(0, PreferencesUtils.getIntPreference(key.getContext(), today, "key-orange", 0));
        waitFor(() -> count(host.server, "GET /track/imp?ad=key-orange") == 2);
    }
}
