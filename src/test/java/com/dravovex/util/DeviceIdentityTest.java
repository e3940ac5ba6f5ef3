/*
 * Checks how DeviceIDFactory derives and keeps the device id, what OaidUtil returns as the OAID,
 * and how GetLocationByGPSUtil reads a position. newMid clears the singleton so that each call
 * builds a fresh factory, as at a restart. The settings, preferences and file written by earlier
 * calls persist within a test. The id tests show where the id is written and which stored value
 * wins on the next start. The location test goes from no permission, to a last known GPS fix, to a
 * network request that ends at its first update.
 */
package com.dravovex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.dravovex.AdTestSupport.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

    @Rule
    public final Host host = new Host();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** A new DeviceIDFactory, as at the next start of the app. */
    private String newMid() throws Exception {
        // mInstance is private and static, so it is reached by reflection; setting it to null
        // makes getInstance build a new factory.
        Field instance = DeviceIDFactory.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DeviceIDFactory.getInstance(app).getMID();
    }

    @Test
    public void theIdComesFromTheAndroidIdAndIsKeptInSettingsPreferencesAndStorage() throws Exception {
        // The id expected for the Android id seen here is built from the name-based UUID of its
        // UTF-8 bytes, with the dashes removed to leave 32 hex digits. The last 16 of them are
        // kept after the adid prefix.
        String hex = UUID.nameUUIDFromBytes("a1b2c3d4e5f60718".getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String mid = newMid();
        assertEquals("adid" + hex.substring(16), mid);
        // The same id is written to three places: a system setting, the device_adid.xml
        // preferences and MID.bin under external storage.
        assertEquals(mid, Settings.System.getString(app.getContentResolver(), "_$$AD_UUID$$__"));
        assertEquals(mid, app.getSharedPreferences("device_adid.xml", 0).getString("device_adid_key_0", null));
        File file = new File(StorageUtils.getExternalStoragePath(app) + "/sys/MID.bin");
        assertEquals(mid, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // A stored setting of the form adid plus 16 hex digits wins on the next start, even in
        // upper case. One that does not fit the form is ignored, and the earlier id comes back.
        Settings.System.putString(app.getContentResolver(), "_$$AD_UUID$$__", "adid0123456789ABCDEF");
        assertEquals("adid0123456789ABCDEF", newMid());
        Settings.System.putString(app.getContentResolver(), "_$$AD_UUID$$__", "adid-not-valid");
        assertEquals(mid, newMid());
    }

    @Test
    public void aDeviceWithoutAnAndroidIdGetsARandomOne() throws Exception {
        // With no Android id, the id is adid plus 16 random lower-case hex digits.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertTrue(newMid().matches("adid[0-9a-f]{16}"));
    }

    @Test
    public void theOaidComesFromTheIdentifierSdkOnce() {
        // 36 characters is the length of a UUID string, which MdidSdkHelper hands its listener as
        // the OAID; a second call returns the same value.
        String oaid = OaidUtil.getOaid(app);
        assertEquals(36, oaid.length());
        assertEquals(oaid, OaidUtil.getOaid(app));
    }

    @Test
    public void thePositionIsTheLastKnownOneOnceLocationIsAllowed() {
        GetLocationByGPSUtil gps = GetLocationByGPSUtil.getInstance(app);
        // Without a location permission the latitude is the string 0.0.
        assertEquals("0.0", gps.getLatitude());

        // Once coarse permission is granted and a last known GPS fix exists, the coordinates come
        // back as their decimal strings.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        assertEquals("31.2304", gps.getLatitude());
        assertEquals("121.4737", gps.getLongitude());

        // without a GPS fix the network provider is asked, and let go at its first update
        gps.frist = true;
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.getLatitude();
        // With GPS off, the read registers exactly one network-provider listener.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        shadowOf(manager).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
        // Idling the main looper delivers the simulated update, after which no network listener
        // remains.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }
}
