/*
 * Tests one run of OpenDoorImp. The default image shows at once with a YesView and its text, and a
 * tap on it does nothing. The ad then replaces it, a tap opens it and the DeletView closes it,
 * each step reported to the listener and tracked on the Host server.
 */
package com.dravovex.ui;

import static com.dravovex.AdTestSupport.activity;
import static com.dravovex.AdTestSupport.count;
import static com.dravovex.AdTestSupport.findAll;
import static com.dravovex.AdTestSupport.waitFor;
import static com.dravovex.ui.InterstitialImpTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovex.AdTestSupport.Calls;
import com.dravovex.AdTestSupport.Host;
import com.dravovex.adplatform.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OpenDoorImpTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void showsTheDefaultThenTheAdWhichClicksAndCloses() throws Exception {
        Activity activity = activity();
        Calls calls = new Calls();
        // Slot opendoor001 at 720 by 1280.
        OpenDoorImp door = new OpenDoorImp(activity, "demoapp", "opendoor001", 720, 1280);
        door.setListener(calls);
        door.setDefaultId(R.mipmap.peiqi);
        activity.setContentView(door);
        door.show("user", "dep");

        ImageView image = findAll(door, ImageView.class).get(0);
        // Right after show, before any wait, the default image is in place.
        assertEquals(R.mipmap.peiqi, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(1, findAll(door, YesView.class).size());
        assertEquals("开门成功", findAll(door, TextView.class).get(0).getText().toString());
        tap(image, 10, 10, 10, 10); // the default image has no ad behind it
        // No listener call yet, not even "count".
        assertEquals(0, calls.all().size());

        waitFor(() -> calls.count("show") == 1);
        // The ad's image has replaced the default.
        assertNotEquals(R.mipmap.peiqi, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Down and up at the same spot, so the tap is a click.
        tap(image, 10, 10, 10, 10);
        findAll(door, DeletView.class).get(0).performClick();
        // Listener order: count, show, click with landing URL and title, then close.
        assertEquals(Arrays.asList("count 1", "show",
                "click " + host.server.url() + "/landing/opendoor-blue 蓝色开门广告", "close"), calls.all());
        // Impression, click and close are each tracked once.
        waitFor(() -> count(host.server, "GET /track/imp?ad=opendoor-blue") == 1
                && count(host.server, "GET /track/click?ad=opendoor-blue") == 1
                && count(host.server, "GET /track/close?ad=opendoor-blue") == 1);
    }
}
