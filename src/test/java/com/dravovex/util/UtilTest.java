/*
 * Covers Util, DateUtil, PreferencesUtils and SdkConstants.getCacheFile under Robolectric. The
 * Util test hashes, decodes and writes files in the app's files folder. Another test fakes storage
 * stats with ShadowStatFs so that checkSaveSpace prunes a cache folder. The DateUtil test counts
 * calendar days across a month end and a clock change, splits a time into fields and checks bad
 * input. The preferences test round-trips each value type under one file name.
 */
package com.dravovex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.dravovex.adplatform.SdkConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void utilHashesDecodesAndKeepsFiles() throws Exception {
        assertTrue(Util.getUUID().matches("[0-9a-f]{32}"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.getMD5("abc"));
        assertEquals("你好", Util.unicodeToString("\\u4f60\\u597d"));

        File file = new File(app.getFilesDir(), "note.txt");
        // saveString overwrites by default and appends when passed true, so ab followed by cd
        // gives abcd.
        assertTrue(Util.saveString(file, "ab"));
        assertTrue(Util.saveString(file, "cd", true));
        assertEquals("abcd", Util.readString(file));
        // A limit of 3, below the file's 4 bytes, gives null, while 0 reads every byte. A missing
        // file reads as an empty string.
        assertNull(Util.readFile(file, 3));
        assertArrayEquals("abcd".getBytes(), Util.readFile(file, 0));
        assertEquals("", Util.readString(new File(app.getFilesDir(), "none")));
        assertEquals(new File(app.getFilesDir(), "ads"), SdkConstants.getCacheFile(app));
    }

    @Test
    public void lowStorageDeletesTheOlderHalfOfEachCacheFolder() {
        // The five files get modification times from 100000 to 500000 ms, so f1 is the oldest.
        File folder = new File(DownlodUtil.CACHE_PATH, "t");
        folder.mkdirs();
        for (int i = 1; i <= 5; i++) {
            assertTrue(Util.saveString(new File(folder, "f" + i), "x"));
            new File(folder, "f" + i).setLastModified(i * 100000L);
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 22, 1 << 21, 1 << 21);
        Util.checkSaveSpace(); // 8 GiB free
        assertEquals(5, folder.list().length);

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 22, 1 << 8, 1 << 8);
        Util.checkSaveSpace(); // 1 MiB free
        // Of the five files three stay: f2 is removed and f3 kept, so the cut falls after the
        // second oldest.
        assertFalse(new File(folder, "f2").exists());
        assertTrue(new File(folder, "f3").exists());
        assertEquals(3, folder.list().length);
    }

    @Test
    public void dateUtilCountsDaysAndSplitsTimes() throws Exception {
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.FEBRUARY, 28, 23, 59, 0);
        Calendar end = Calendar.getInstance();
        end.set(2024, Calendar.MARCH, 1, 0, 1, 0);
        // From 23:59 to 00:01 across the month end only two minutes pass, yet the leap day in
        // between gives a gap of 2. So whole calendar days are counted, not elapsed time.
        assertEquals(2, DateUtil.getGapCount(start.getTime(), end.getTime()));
        TimeZone zone = TimeZone.getDefault();
        try {
            // The two New York noons span the spring clock change, so only 47 hours pass, yet the
            // gap is still 2 days.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            Calendar before = Calendar.getInstance();
            before.set(2024, Calendar.MARCH, 9, 12, 0, 0);
            Calendar after = Calendar.getInstance();
            after.set(2024, Calendar.MARCH, 11, 12, 0, 0);
            assertEquals(2, DateUtil.getGapCount(before.getTime(), after.getTime()));
        } finally {
            TimeZone.setDefault(zone);
        }
        // getTime indexes: 0 is the year, 1 is Calendar's zero-based month and 4 is the minute,
        // while index 9 gives 0.
        long time = DateUtil.ConvertToTimeMilliseconds(2024, Calendar.MARCH, 1, 8, 30, 15);
        assertEquals(2024, DateUtil.getTime(time, 0));
        assertEquals(Calendar.MARCH, DateUtil.getTime(time, 1));
        assertEquals(30, DateUtil.getTime(time, 4));
        assertEquals(0, DateUtil.getTime(time, 9));
        assertEquals("2024-03-01 08", DateUtil.getCurrentDate("yyyy-MM-dd HH", new Date(time)));
        // An invalid pattern gives null instead of an exception.
        assertNull(DateUtil.getCurrentDate("bad pattern q", null));
        // The upper bound is excluded, so genRandomNum(3, 5) gives 3 or 4.
        int random = DateUtil.genRandomNum(3, 5);
        assertTrue(random == 3 || random == 4);
        try {
            // Passing two values instead of six must throw, with a message naming the required
            // count. If it does not throw, the AssertionError raised is an Error, so the catch of
            // Exception does not swallow it.
            DateUtil.ConvertToTimeMilliseconds(2024, 1);
            throw new AssertionError("five values were taken");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("must be 6"));
        }
    }

    @Test
    public void preferencesKeepEachTypeUnderItsFileAndKey() {
        // Each setter writes under file p and its key. A getter returns the default for another
        // file or for a removed key, and 1L << 40 checks a long beyond int range.
        PreferencesUtils.setStringPreference(app, "p", "s", "v");
        PreferencesUtils.setIntPreference(app, "p", "i", 3);
        PreferencesUtils.setBoolPreference(app, "p", "b", true);
        PreferencesUtils.setLongPreference(app, "p", "l", 1L << 40);
        assertEquals("v", PreferencesUtils.getStringPreference(app, "p", "s", ""));
        assertEquals(3, PreferencesUtils.getIntPreference(app, "p", "i", 0));
        assertTrue(PreferencesUtils.getBoolPreference(app, "p", "b", false));
        assertEquals(1L << 40, PreferencesUtils.getLongPreference(app, "p", "l", 0));
        assertEquals(0, PreferencesUtils.getIntPreference(app, "other", "i", 0));
        PreferencesUtils.removePreference(app, "p", "s");
        assertEquals("gone", PreferencesUtils.getStringPreference(app, "p", "s", "gone"));
    }
}
