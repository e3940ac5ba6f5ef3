/*
 * Tests AdTrack in two ways. replaceData fills the URL macros from a CallBackInfo, and adImpTrack
 * sends each impression URL once, after the number of seconds given by its key. The Host rule
 * supplies a local server, and the asserts count the request lines it received. Delayed sends go
 * out only when the main looper is advanced.
 */
package com.dravovex.track;

import static com.dravovex.AdTestSupport.count;
import static com.dravovex.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravovex.AdTestSupport.Host;
import com.dravovex.bean.CallBackInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdTrackTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void replaceDataFillsEveryMacro() {
        // The asserts below show the ten values map in order to width, height, response, ready,
        // show and click time, then down x and y, then up x and y.
        CallBackInfo info = new CallBackInfo("640", "200", "1", "2", "3", "4", "5", "6", "7", "8");
        String url = "http://t/?w=__WIDTH__&h=__HEIGHT__&r=__RESPONSE_TIME__&ready=__READY_TIME__&s=__SHOW_TIME__"
                + "&c=__CLICK_TIME__&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__&up=__CLICK_UP_TIME__";
        String filled = AdTrack.replaceData(url, info);
        // __CLICK_UP_TIME__ has no matching CallBackInfo value, so only the text up to its '=' is
        // compared.
        assertEquals("http://t/?w=640&h=200&r=1&ready=2&s=3&c=4&dx=5&dy=6&ux=7&uy=8&up=",
                filled.substring(0, filled.lastIndexOf('=') + 1));
        // A null info leaves the URL untouched.
        assertEquals(url, AdTrack.replaceData(url, null));
    }

    @Test
    public void impressionsGoOutOnceEachAfterTheirDelay() throws Exception {
        Map<String, ArrayList<String>> urls = new HashMap<String, ArrayList<String>>();
        urls.put("0", new ArrayList<String>(Arrays.asList(host.server.url() + "/now?w=__WIDTH__", host.server.url() + "/now2")));
        urls.put("3", new ArrayList<String>(Arrays.asList(host.server.url() + "/later")));
        AdTrack.getInstance().adImpTrack(urls,
                new CallBackInfo("640", "200", "", "", "", "", "", "", "", ""));
        // Key "0" goes out without advancing the looper, and the prefix matches both /now?w=640
        // and /now2.
        waitFor(() -> count(host.server, "GET /now") == 2);
        assertEquals(1, count(host.server, "GET /now?w=640"));
        assertEquals(0, count(host.server, "GET /later"));

        // Advancing the main looper by three seconds releases the list under key "3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> count(host.server, "GET /later") == 1);
        // Three requests in all, so each URL was sent exactly once.
        assertEquals(3, host.server.received().size());
    }
}
