/*
 * Tests BannerImp inside an activity against the Host server, which answers banner001 with three
 * ads paged in a ViewPager every 4 seconds of main-looper time. The tests cover input checks that
 * fail before any request, shows counted per ad within 10 seconds, and a per-day click count kept
 * in preferences. Each banner is built through banner(), which wires the Calls recorder and the
 * default image, and shownBanner() also waits for the first "show". Time moves only through
 * turn(), so page changes and counting windows follow the looper.
 */
package com.dravovex.ui;

import static com.dravovex.AdTestSupport.activity;
import static com.dravovex.AdTestSupport.count;
import static com.dravovex.AdTestSupport.findAll;
import static com.dravovex.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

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

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** com.dravovex.ui is instrumented so that the views' clock is the looper's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dravovex.ui")
public class BannerImpTest {

    @Rule
    public final Host host = new Host();
    private Activity activity;
    /**
     * Records each listener callback as a string, such as "count 3" or "failed ...", in the order
     * it arrives.
     */
    private final Calls calls = new Calls();

    @Before
    public void setUp() throws Exception {
        activity = activity();
    }

    /**
     * The height here is 200, which the tracking URLs below report as h=200.
     */
    private BannerImp banner(String appId, String slotId, int width) {
        BannerImp banner = new BannerImp(activity, appId, slotId, width, 200);
        banner.setListener(calls);
        banner.setDefaultId(R.mipmap.peiqi);
        activity.setContentView(banner);
        return banner;
    }

    private BannerImp shownBanner() throws Exception {
        BannerImp banner = banner("demoapp", "banner001", 640);
        banner.show("user", "dep");
        // the default image shows while the ad loads, from the pager's next layout
        shadowOf(Looper.getMainLooper()).idle();
        RoundImageView loading = findAll(banner, RoundImageView.class).get(0);
        assertEquals(R.mipmap.peiqi, shadowOf(loading.getDrawable()).getCreatedFromResId());
        // "show" arrives only after the server's answer, so it must be waited for.
        waitFor(() -> calls.count("show") == 1);
        return banner;
    }

    private static void turn(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void pagesThroughItsAdsWithDotsEveryFourSeconds() throws Exception {
        BannerImp banner = shownBanner();
        ViewPager pager = findAll(banner, ViewPager.class).get(0);

        // The listener hears the ad count before the show.
        assertEquals(Arrays.asList("count 3", "show"), calls.all());
        assertEquals(3, findAll(banner, PointView.class).size());
        // The pager starts at item 300, and the ad on a page follows the item mod 3: 300 mod 3 = 0
        // is the first ad, red.
        assertEquals(300, pager.getCurrentItem());
        turn(4);
        // Four seconds move the pager one page on.
        assertEquals(301, pager.getCurrentItem());
        banner.stopAutoChange(true);
        turn(8);
        // Once stopped, eight seconds leave the page where it was.
        assertEquals(301, pager.getCurrentItem());
        pager.setCurrentItem(302); // a swipe does not start it again
        turn(8);
        assertEquals(302, pager.getCurrentItem());
        banner.stopAutoChange(false);
        turn(4);
        // stopAutoChange(false) restarts 4-second paging from the page the swipe left.
        assertEquals(303, pager.getCurrentItem());

        banner.destroy();
        // destroy removes every child view.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void inputChecksReachOnAdFailedWithoutARequest() throws Exception {
        // Each bad input fails at once, before any wait, with its own message: empty app id, empty
        // slot id, zero width, then empty dep id.
        banner("", "banner001", 640).show("user", "dep");
        banner("demoapp", "", 640).show("user", "dep");
        banner("demoapp", "banner001", 0).show("user", "dep");
        banner("demoapp", "banner001", 640).show("user", "");
        assertEquals(Arrays.asList("failed appid不能为空,初始化时请传入appid", "failed slot_id不能为空",
                "failed 广告位宽高必须大于0", "failed dep_id不能为null"), calls.all());
        // None of the four reached the server.
        assertEquals(0, host.server.received().size());

        // An unknown slot passes the checks, so its failure comes only after the server answers.
        banner("demoapp", "nosuchslot", 640).show("user", "dep");
        waitFor(() -> calls.count("failed") == 5);
        assertEquals("failed 广告获取失败", calls.all().get(4));
    }

    @Test
    public void countsAShowOncePerTenSecondsAndImpStatusOneOnlyOnce() throws Exception {
        BannerImp banner = shownBanner();
        ViewPager pager = findAll(banner, ViewPager.class).get(0);
        // Trace: red shows at 0 s, green at 4 and blue at 8. Red at 12 is 10 s or more after 0, so
        // it counts again. Blue again counts nothing, since impStatus 1 counts once. Green at 12
        // is 8 s after its show at 4, and red at 20 is 8 s after 12, so neither counts.
        turn(4); // green
        turn(4); // blue, impStatus 1
        turn(4); // red again, 12 s after its first show
        pager.setCurrentItem(pager.getCurrentItem() - 1); // blue again: impStatus 1
        pager.setCurrentItem(pager.getCurrentItem() - 1); // green again, 8 s after its show
        turn(4); // blue
        turn(4); // red, 8 s after its last show

        // That leaves four counted shows, and each is sent both as a POST to /count and as an
        // impression track.
        waitFor(() -> count(host.server, "POST /count") == 4 && count(host.server, "GET /track/imp") == 4);
        // Red's track URL has its width and height macros filled.
        assertEquals(2, count(host.server, "GET /track/imp?ad=banner-red&w=640&h=200&show="));
        assertEquals(1, count(host.server, "GET /track/imp?ad=banner-green"));
        assertEquals(1, count(host.server, "GET /track/imp?ad=banner-blue"));
    }

    @Test
    public void countsTenClicksADayPerAdAndOneForImpStatusOne() throws Exception {
        // Click counts live in a preferences file named by the day of the year, and
        // "BannerClickName" in "adConfig" holds the file name in use.
        String today = String.format("%d", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        PreferencesUtils.setStringPreference(activity, "adConfig", "BannerClickName", "yesterday");
        // Red already has 10 clicks under a stale file name, yet the ten red click tracks below
        // show that count does not hold back today's clicks.
        PreferencesUtils.setIntPreference(activity, "yesterday", "banner-red", 10);
        BannerImp banner = shownBanner();
        // Paging is stopped so the seven pages stay put while they are clicked.
        banner.stopAutoChange(true);

        // the seven pages around item 300 hold red three times, green and blue twice each
        List<RoundImageView> images = findAll(banner, RoundImageView.class);
        assertEquals(7, images.size());
        // Five rounds over seven pages give 35 clicks: 15 on red, 10 on green and 10 on blue.
        for (int round = 0; round < 5; round++) {
            for (RoundImageView image : images) {
                image.performClick();
            }
        }
        // Every click reaches the listener, whatever the stored counts.
        assertEquals(35, calls.count("click "));
        // performClick carries no touch, so x and y come out as 0 in the landing URL.
        assertTrue(calls.all().contains("click " + host.server.url() + "/landing/banner-red?x=0&y=0 红色横幅广告"));
        assertEquals(today, PreferencesUtils.getStringPreference(activity, "adConfig", "BannerClickName", ""));
        // Red stops counting at 10 of its 15 clicks, green reaches 10, and blue, with impStatus 1,
        // counts once.
        assertEquals(10, PreferencesUtils.getIntPreference(activity, today, "banner-red", 0));
        assertEquals(10, PreferencesUtils.getIntPreference(activity, today, "banner-green", 0));
        assertEquals(1, PreferencesUtils.getIntPreference(activity, today, "banner-blue", 0));
        // Only counted clicks are tracked: 10 + 10 + 1 = 21.
        waitFor(() -> count(host.server, "GET /track/click") == 21);
        assertEquals(10, count(host.server, "GET /track/click?ad=banner-red&x=0&y=0&click="));
    }
}
