/*
 * Tests image loading. ImageLoaderUtils keeps a bitmap in memory, BannerDownload keeps only ads
 * whose downloaded image matches its md5, and ShowPicTask retries an image that fails its check
 * before reporting failure. ShowPicTask also shows a good image and fires its load tracks. The
 * Host server serves the images and counts each fetch.
 */
package com.dravovex.ui;

import static com.dravovex.AdTestSupport.count;
import static com.dravovex.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dravovex.AdTestSupport.Calls;
import com.dravovex.AdTestSupport.Host;
import com.dravovex.bean.BannerInfo;
import com.dravovex.util.BannerDownload;
import com.dravovex.util.DownlodUtil;
import com.dravovex.util.ImageLoaderUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    /**
     * The digest expected for red.png; given for the other images, it does not match them.
     */
    private static final String RED_MD5 = "de45097ce09b55710b4878ab7f445e83";

    @Rule
    public final Host host = new Host();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    private static BannerInfo ad(String id, String url, String md5) {
        BannerInfo ad = new BannerInfo();
        ad.setAdId(id);
        ad.setUrl(url);
        ad.setMd5(md5);
        return ad;
    }

    @Test
    public void theLoaderServesASecondCallFromMemory() {
        // The "?memory" query gives this test a URL of its own in the loader's cache.
        String url = host.server.url() + "/orange.png?memory";
        Bitmap first = ImageLoaderUtils.getInstance().getBitmapSync(url, "");
        assertEquals(64, first.getWidth());
        // The second call returns the same Bitmap object without a second fetch.
        assertSame(first, ImageLoaderUtils.getInstance().getBitmapSync(url, ""));
        assertEquals(1, count(host.server, "GET /orange.png?memory"));
    }

    @Test
    public void downloadsKeepAdsWhoseImageMatchesItsMd5AndDropTheRest() throws Exception {
        String red = host.server.url() + "/red.png";
        String green = host.server.url() + "/green.png?bad";
        // Removing any cached copy makes the red image download again.
        new File(DownlodUtil.getLocalPath(red)).delete();
        ArrayList<BannerInfo> ads = new ArrayList<BannerInfo>(Arrays.asList(
                ad("red", red, RED_MD5.toUpperCase()), ad("green", green, RED_MD5), ad("none", "", "")));
        List<List<BannerInfo>> loaded = new ArrayList<List<BannerInfo>>();
        new BannerDownload(app, ads, loaded::add).execute();
        waitFor(() -> loaded.size() == 1);

        assertEquals("red", loaded.get(0).get(0).getAdId());
        assertEquals(1, loaded.get(0).size());
        // Green is fetched three times, then its file is deleted and the ad dropped.
        assertEquals(3, count(host.server, "GET /green.png?bad"));
        assertFalse(new File(DownlodUtil.getLocalPath(green)).exists());
        // Red's file stays where getLocalPath points.
        assertTrue(new File(DownlodUtil.getLocalPath(red)).exists());
    }

    @Test
    public void showPicTaskTriesABadImageThreeTimesThenFails() throws Exception {
        Calls calls = new Calls();
        ImageView view = new ImageView(app);
        // The same limit holds here: three fetches, then one failure message.
        new ShowPicTask(app, view, calls, 1, null, Arrays.asList(RED_MD5)).execute(host.server.url() + "/blue.png?bad");
        waitFor(() -> calls.all().size() == 1);
        assertEquals(Arrays.asList("failed 图片下载失败"), calls.all());
        assertEquals(3, count(host.server, "GET /blue.png?bad"));

        // A matching image is shown and reported as "show", followed by one request to its load
        // track URL.
        new ShowPicTask(app, view, calls, 1, Arrays.asList(host.server.url() + "/track/load"), Arrays.asList(RED_MD5))
                .execute(host.server.url() + "/red.png");
        waitFor(() -> calls.all().size() == 2);
        assertEquals("show", calls.all().get(1));
        assertNotNull(view.getDrawable());
        waitFor(() -> count(host.server, "GET /track/load") == 1);
    }
}
