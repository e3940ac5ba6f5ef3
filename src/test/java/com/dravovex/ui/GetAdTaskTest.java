/*
 * Tests GetAdTask on its own. It checks its inputs, requests an ad from the Host server with
 * details of the device, parses the answer and hands the result, or null, to its GetAdCallback.
 * request() blocks until that callback has run once more, so each call finishes before the next
 * starts. A last test covers BannerImp with no active network.
 */
package com.dravovex.ui;

import static com.dravovex.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dravovex.AdTestSupport.Calls;
import com.dravovex.AdTestSupport.Host;
import com.dravovex.bean.AdResponseInfo;
import com.dravovex.util.DeviceIDFactory;
import com.dravovex.util.OaidUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GetAdTask -> WebUtil.getAd -> JsonToInfo. */
@RunWith(RobolectricTestRunner.class)
public class GetAdTaskTest {

    @Rule
    public final Host host = new Host();
    private Application app;
    /**
     * Failures delivered off the main thread are marked, so the exact-list asserts also prove
     * onAdFailed runs on the main looper.
     */
    private final Calls calls = new Calls() {
        @Override
        public void onAdFailed(String msg) {
            super.onAdFailed(Looper.myLooper() == Looper.getMainLooper() ? msg : msg + " off the main thread");
        }
    };
    /**
     * Filled by the callback in call order, null results included.
     */
    private final List<AdResponseInfo> results = new ArrayList<AdResponseInfo>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    private void request(String appId, String slotId, int width) throws Exception {
        int before = results.size();
        new GetAdTask(app, calls, appId, slotId, width, 200, "user", "dep", new GetAdTask.GetAdCallback() {
            @Override
            public void loadAd(AdResponseInfo adResponseInfo) {
                results.add(adResponseInfo);
            }
        }).execute();
        // Comparing with the size before the call works because a null result still adds an entry.
        waitFor(() -> results.size() == before + 1);
    }

    @Test
    public void sendsTheRequestWithTheDevicesDetailsAndParsesTheAnswer() throws Exception {
        request("demoapp", "banner001", 640);
        AdResponseInfo answer = results.get(0);
        assertEquals(200, answer.getCode());
        assertEquals(15, answer.getRequestTime());
        assertEquals(3, answer.getAds().size());
        // The third ad is the blue one with impStatus 1.
        assertEquals("banner-blue", answer.getAds().get(2).getAdId());
        assertEquals(1, answer.getAds().get(2).getImpStatus());

        String line = host.server.received().get(0);
        // The request carries the given ids, the device's oaid and mid, lat and lng keys with any
        // value, the screen size the test environment reports and a user agent starting with
        // Mozilla.
        for (String part : Arrays.asList("appId=demoapp", "slotId=banner001", "width=640", "height=200",
                "userId=user", "depId=dep", "oaid=" + OaidUtil.getOaid(app),
                "mid=" + DeviceIDFactory.getInstance(app).getMID(), "lat=", "lng=",
                "screenWidth=320", "screenHeight=470", "ua=Mozilla")) {
            assertTrue(line + " has " + part, line.contains(part));
        }
        // requestId must be 32 lowercase hex characters.
        assertTrue(line, line.matches("GET /ad\\?.*requestId=[0-9a-f]{32}.*"));
    }

    @Test
    public void itsInputChecksReachOnAdFailedAndTheCallbackGetsNull() throws Exception {
        // The first three fail their own checks with messages that differ from BannerImp's, and
        // send nothing.
        request("", "banner001", 640);
        request("demoapp", "", 640);
        request("demoapp", "banner001", 0);
        // An unknown slot reaches the server and yields null, but no failure message.
        request("demoapp", "nosuchslot", 640);
        assertEquals(Arrays.asList("failed appid不能为空", "failed 广告位ID不能为空", "failed 广告位的尺寸必须大于0"), calls.all());
        // All four calls still reach loadAd, each with null.
        assertEquals(Arrays.asList(null, null, null, null), results);
        assertEquals(1, host.server.received().size());
    }

    @Test
    public void withoutANetworkTheViewsSendNothing() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BannerImp banner = new BannerImp(app, "demoapp", "banner001", 640, 200);
        banner.setListener(calls);
        banner.show("user", "dep");
        // BannerImp checks the network itself and fails at once, before any request.
        assertEquals(Arrays.asList("failed 网络异常"), calls.all());
        assertEquals(0, host.server.received().size());
    }
}
