/*
 * Runs the demo end to end under Robolectric and prints what happens. It starts the ad server
 * through setUpHost, grants location and sets a last known GPS location, opens MainActivity, then
 * presses request, show and delete. After each press it waits on the server's request log or the
 * activity's log lines, then prints the new listener lines and a summary of each layout child.
 */
package com.dravovex.adplatform;

import static com.dravovex.AdTestSupport.count;
import static com.dravovex.AdTestSupport.setUpHost;
import static com.dravovex.AdTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravovex.adserver.AdServer;
import com.dravovex.ui.PointView;
import com.dravovex.ui.TransformWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The program's start (README): the stand-in ad server on loopback, then MainActivity under
 * Robolectric, the host, pressing request, show and delete in turn as a user would. Not a test:
 * surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    /**
     * Index of the first MainActivity log item not yet printed, so each step prints only the lines
     * that came since the previous step.
     */
    private int printed;

    @Test
    public void start() throws Exception {
        AdServer server = setUpHost();
        System.out.println("stand-in ad server at " + server.url());
        // the device's user has allowed location, and the device knows where it is
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9042);
        location.setLongitude(116.4074);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup layout = activity.findViewById(R.id.layout);
        step("opened", layout);

        activity.findViewById(R.id.buttonrequest).performClick();
        // Waits for at least four onAdShow lines and exactly five GET /ad requests, matching the
        // four show calls and one preload of the request branch.
        waitFor(() -> callbacks("onAdShow") >= 4 && count(server, "GET /ad?") == 5);
        step("pressed request", layout);

        activity.findViewById(R.id.button).performClick();
        // The show press leads to count uploads in the background, so the step waits until at
        // least three POST /count lines reach the server.
        waitFor(() -> count(server, "POST /count") >= 3);
        step("pressed show", layout);

        activity.findViewById(R.id.buttondel).performClick();
        // No wait comes before this printout; the tests check the emptied views right after the
        // delete press.
        step("pressed delete", layout);
        server.stop();
    }

    /**
     * Counts the MainActivity log lines that start with the name; the listener writes them as
     * "onAdShow", "onAdFailed: …" and so on.
     */
    private int callbacks(String name) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            n += item.msg.startsWith(name) ? 1 : 0;
        }
        return n;
    }

    private void step(String what, ViewGroup layout) {
        System.out.println("== " + what);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        for (; printed < logs.size(); printed++) {
            System.out.println("  listener: " + logs.get(printed).msg);
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            System.out.println("  layout[" + i + "] " + describe(layout.getChildAt(i)));
        }
    }

    private static String describe(View view) {
        // A webview child is the transform ad, described by the last url it loaded.
        if (view instanceof TransformWebview) {
            return "TransformWebview showing " + shadowOf((TransformWebview) view).getLastLoadedUrl();
        }
        // Slot 0 counts images from other drawables, slot 1 counts the R.mipmap.peiqi default
        // image, slot 2 counts dots.
        int[] counts = new int[3];
        countViews(view, counts);
        return view.getClass().getSimpleName() + ": " + counts[0] + " ad images, " + counts[1]
                + " default images, " + counts[2] + " dots";
    }

    private static void countViews(View view, int[] counts) {
        // Recursion stops at an ImageView or a PointView and walks only other ViewGroups; an
        // ImageView with no drawable is not counted.
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                counts[shadowOf(drawable).getCreatedFromResId() == R.mipmap.peiqi ? 1 : 0]++;
            }
        } else if (view instanceof PointView) {
            counts[2]++;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                countViews(((ViewGroup) view).getChildAt(i), counts);
            }
        }
    }
}
