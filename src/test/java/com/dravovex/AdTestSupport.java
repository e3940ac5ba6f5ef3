package com.dravovex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.dravovex.adplatform.SdkConstants;
import com.dravovex.adserver.AdServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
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
}
