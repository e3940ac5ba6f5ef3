package com.dravovex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.dravovex.adplatform.SdkConstants;
import com.dravovex.adserver.AdServer;
import com.dravovex.adview.AdViewListener;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts the stand-in ad server for a test and waits for the SDK's background work. */
public final class AdTestSupport {

    private AdTestSupport() {
    }

    /**
     * The host as a device has it (storage mounted, an Android id) and the stand-in ad server on
     * loopback, with the SDK pointed at it.
     */
    public static AdServer setUpHost() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 22, 1 << 21, 1 << 21);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AdServer server = new AdServer(new File("stubs/data"));
        SdkConstants.AD_SERVER = server.start(0);
        return server;
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The host and its stand-in ad server for each test of a class, stopped after it. */
    public static class Host extends ExternalResource {
        public AdServer server;

        @Override
        protected void before() throws Exception {
            server = setUpHost();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** A shown activity to hold the view under test, as an app's would. */
    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Every view of the type in the tree, depth first. */
    public static <T> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** How many requests the server got whose line contains the text. */
    public static int count(AdServer server, String text) {
        int n = 0;
        for (String line : server.received()) {
            if (line.contains(text)) {
                n++;
            }
        }
        return n;
    }

    /** Records the listener's callbacks, which may come from any thread. */
    public static class Calls implements AdViewListener {
        private final List<String> calls = new CopyOnWriteArrayList<String>();

        @Override
        public void onAdFailed(String msg) {
            calls.add("failed " + msg);
        }

        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClick(String[] arr) {
            calls.add("click " + arr[0] + " " + arr[1]);
        }

        @Override
        public void onAdClose() {
            calls.add("close");
        }

        @Override
        public void requestAdCount(int count) {
            calls.add("count " + count);
        }

        public List<String> all() {
            return new ArrayList<String>(calls);
        }

        public int count(String prefix) {
            int n = 0;
            for (String call : calls) {
                n += call.startsWith(prefix) ? 1 : 0;
            }
            return n;
        }
    }
}
