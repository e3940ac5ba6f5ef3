/*
 * Drives MainActivity through request, show and delete against the ad server from setUpHost. After
 * each press it checks each layout child, the listener's log lines and the intent a click starts.
 */
package com.dravovex.adplatform;

import static com.dravovex.AdTestSupport.count;
import static com.dravovex.AdTestSupport.findAll;
import static com.dravovex.AdTestSupport.setUpHost;
import static com.dravovex.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravovex.adserver.AdServer;
import com.dravovex.ui.BannerImp;
import com.dravovex.ui.InterstitialImp;
import com.dravovex.ui.KeyImp;
import com.dravovex.ui.OpenDoorImp;
import com.dravovex.ui.PointView;
import com.dravovex.ui.RoundImageView;
import com.dravovex.ui.TransformWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The demo as its user drives it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Counts what MainActivity's listener logged, read from Robolectric's captured log, by prefix.
     */
    private static int logged(String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            n += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void requestShowAndDeleteDriveTheAdViews() throws Exception {
        AdServer server = setUpHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup layout = activity.findViewById(R.id.layout);
        // onCreate adds exactly the four ad views, at indexes 0 to 3.
        assertEquals(4, layout.getChildCount());
        BannerImp banner = (BannerImp) layout.getChildAt(0);
        KeyImp key = (KeyImp) layout.getChildAt(1);
        InterstitialImp interstitial = (InterstitialImp) layout.getChildAt(2);
        OpenDoorImp door = (OpenDoorImp) layout.getChildAt(3);

        activity.findViewById(R.id.buttonrequest).performClick();
        // Exactly four shows, and five ad requests: four show calls plus the transform preload.
        waitFor(() -> logged("onAdShow") == 4 && count(server, "GET /ad?") == 5);
        // Three dots in the banner and two round images in the key follow from what the server
        // returns for those slots.
        assertEquals(3, findAll(banner, PointView.class).size());
        assertEquals(2, findAll(key, RoundImageView.class).size());
        assertNotNull(findAll(interstitial, ImageView.class).get(0).getDrawable());
        // Exactly one request reported three ads.
        assertEquals(1, logged("requestAdCount: 3"));

        findAll(banner, RoundImageView.class).get(0).performClick();
        // The click reaches onAdClick, which hands arr[0] to AdClickUtil; the intent it starts
        // carries the landing url with x=0&y=0 already in its query.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(server.url() + "/landing/banner-red?x=0&y=0"), opened.getData());

        activity.findViewById(R.id.button).performClick();
        // Show appends the transform webview after the four views, at index 4.
        TransformWebview webview = (TransformWebview) layout.getChildAt(4);
        assertEquals(server.url() + "/page.html", shadowOf(webview).getLastLoadedUrl());

        activity.findViewById(R.id.buttondel).performClick();
        // After delete none of the four views has children, though they stay in the layout.
        assertEquals(0, banner.getChildCount() + key.getChildCount() + interstitial.getChildCount() + door.getChildCount());
        server.stop();
    }
}
