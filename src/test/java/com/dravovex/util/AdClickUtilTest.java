/*
 * Checks how AdClickUtil handles a click for ad actions 1 and 6, with a Calls recorder as the
 * listener and the Host rule's server taking the tracking hits. ad() builds an AdInfo whose
 * landing and deep-tracking URLs carry __DOWN_X__ and __WIDTH__ macros, and whose CallBackInfo
 * supplies the 12 and 640 that fill them. Action 1 reports the filled landing URL with the title
 * and fires the click tracking. Action 6 opens the deep link only when an activity resolves it;
 * otherwise it reports the landing URL. Started activities are read from the application's
 * Robolectric shadow.
 */
package com.dravovex.util;

import static com.dravovex.AdTestSupport.count;
import static com.dravovex.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dravovex.AdTestSupport.Calls;
import com.dravovex.AdTestSupport.Host;
import com.dravovex.bean.AdInfo;
import com.dravovex.bean.CallBackInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdClickUtilTest {

    @Rule
    public final Host host = new Host();
    private Application app;
    private final Calls calls = new Calls();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Every ad shares the title, URLs and click info; only the action and the deep URL vary. The
     * click tracking URL embeds the action, so hits can be counted per action.
     */
    private AdInfo ad(int action, String deepUrl) {
        AdInfo ad = new AdInfo();
        ad.setAdAction(action);
        ad.setTitle("标题");
        // With the info below, __DOWN_X__ becomes 12 and __WIDTH__ becomes 640, giving
        // landing?x=12&w=640.
        ad.setLandingUrl(host.server.url() + "/landing?x=__DOWN_X__&w=__WIDTH__");
        ad.setDeepUrl(deepUrl);
        ad.setClickTrackUrls(Arrays.asList(host.server.url() + "/track/click?ad=" + action));
        ad.setDeeplinjkTrackUrls(new ArrayList<String>(Arrays.asList(host.server.url() + "/track/deep?x=__DOWN_X__")));
        ad.setCanCallDeepTrack(true);
        ad.setInfo(new CallBackInfo("640", "200", "1", "2", "3", "4", "12", "34", "12", "34"));
        return ad;
    }

    @Test
    public void actionOneOpensTheLandingUrlWithItsMacrosFilled() throws Exception {
        new AdClickUtil().userClickAd(ad(1, null), app, calls);
        // The recorder logs one line per click: the filled landing URL, then the title.
        assertEquals(Arrays.asList("click " + host.server.url() + "/landing?x=12&w=640 标题"), calls.all());
        waitFor(() -> count(host.server, "GET /track/click?ad=1") == 1);

        // goExplore starts an ACTION_VIEW intent whose data is the given URL.
        AdClickUtil.goExplore(app, host.server.url() + "/landing");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(host.server.url() + "/landing"), intent.getData());
    }

    @Test
    public void actionSixOpensTheDeepLinkWhenSomethingHandlesIt() throws Exception {
        new AdClickUtil().userClickAd(ad(6, "demo://open"), app, calls);
        assertNull(shadowOf(app).getNextStartedActivity());
        new AdClickUtil().userClickAd(ad(6, ""), app, calls);
        assertEquals(Arrays.asList("click " + host.server.url() + "/landing?x=12&w=640 标题",
                "click " + host.server.url() + "/landing?x=12&w=640 标题"), calls.all());

        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "demo.app";
        handler.activityInfo.name = "demo.app.Open";
        // Registering a resolver for the same VIEW intent makes the deep link resolvable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("demo://open")), handler);
        new AdClickUtil().userClickAd(ad(6, "demo://open"), app, calls);
        assertEquals(Uri.parse("demo://open"), shadowOf(app).getNextStartedActivity().getData());
        // When the deep link opens, the callback gets a null URL instead of the landing one.
        assertEquals("click null 标题", calls.all().get(2));
        // Each of the three action-6 clicks hits the click tracker. Only the opened deep link hits
        // the deep tracker, with __DOWN_X__ filled as 12.
        waitFor(() -> count(host.server, "GET /track/deep?x=12") == 1 && count(host.server, "GET /track/click?ad=6") == 3);
    }
}
