/*
 * Drives TransformADImp under Robolectric against the server held by the Host rule: it preloads an
 * ad for a slot, shows it in a FrameLayout and checks what reaches the server. preloadAndShow is
 * the shared path. It checks that nothing is cached, preloads, waits for the cache, then calls
 * loadAdView to put a TransformWebview into the group. The tests then check three things: the show
 * is counted once and not repeated, an answer without an ad is not cached, and an HTTP error on
 * the page swaps the webview for an error view whose reload button restores it. The waits poll
 * because preloading and reporting finish asynchronously.
 */
package com.dravovex.ui;

import static com.dravovex.AdTestSupport.count;
import static com.dravovex.AdTestSupport.findAll;
import static com.dravovex.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovex.AdTestSupport.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TransformADImpTest {

    @Rule
    public final Host host = new Host();
    private TransformADImp transform;
    private FrameLayout group;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The third argument is the slot id the preload asks the server for, as the
        // slotId=transform002 count in the empty-answer test shows.
        transform = new TransformADImp(app, "demoapp", "transform001");
        group = new FrameLayout(app);
    }

    /**
     * Asserts the cache starts empty so that a leftover ad cannot satisfy the wait. It waits for
     * adIsExist before showing, since preloadingAd returns before the answer is cached. The shown
     * view is taken as the group's first child.
     */
    private TransformWebview preloadAndShow() throws Exception {
        assertFalse(transform.adIsExist());
        transform.preloadingAd("user", "dep");
        waitFor(() -> transform.adIsExist());
        transform.loadAdView(group);
        return (TransformWebview) group.getChildAt(0);
    }

    @Test
    public void showsTheCachedAdsPageInTheGroupAndCountsTheShow() throws Exception {
        TransformWebview webview = preloadAndShow();
        assertEquals(host.server.url() + "/page.html", shadowOf(webview).getLastLoadedUrl());
        // One upload whose body carries adId transform-page with type 1 is expected per show; it
        // is polled for because it is sent asynchronously.
        waitFor(() -> count(host.server, "\"adId\":\"transform-page\",\"type\":1") == 1);

        transform.loadAdView(group); // the show has not ended yet
        // A second loadAdView during the show leaves a single child. adIsExist stays false because
        // the first show took the cached ad.
        assertEquals(1, group.getChildCount());
        assertFalse(transform.adIsExist());
    }

    @Test
    public void anAnswerWithoutAnAdIsNotKeptSoTheNextPreloadAsksAgain() throws Exception {
        // A separate instance on slot transform002, whose answer carries no ad.
        TransformADImp empty = new TransformADImp(RuntimeEnvironment.getApplication(), "demoapp", "transform002");
        empty.preloadingAd("user", "dep");
        waitFor(() -> count(host.server, "slotId=transform002") == 1);
        // Preloads again on each poll until a second request for the slot goes out. Had the empty
        // answer been cached, no second request would be made and the wait would never end.
        waitFor(() -> {
            empty.preloadingAd("user", "dep");
            return count(host.server, "slotId=transform002") >= 2;
        });
        assertFalse(empty.adIsExist());
    }

    @Test
    public void aFailedPageShowsTheErrorViewWhichReloads() throws Exception {
        // Set before the show so that the error view built later uses it; the hint's getTextSize
        // is then expected to give 30.
        transform.setAdHintSize(30);
        TransformWebview webview = preloadAndShow();
        // The webview client is fed a 404 for the page URL, marked as the main frame's request,
        // with no redirect and no gesture.
        shadowOf(webview).getWebViewClient().onReceivedHttpError(webview, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(host.server.url() + "/page.html");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        }, new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));

        // The error view takes the webview's place instead of being added beside it, so the group
        // still holds one child.
        assertEquals(1, group.getChildCount());
        // findAll gives the TextViews in order: first the hint with the failure text at the set
        // size, then the reload button.
        TextView hint = findAll(group, TextView.class).get(0);
        assertEquals("加载失败，请重试", hint.getText().toString());
        assertEquals(30f, hint.getTextSize(), 0);
        TextView reload = findAll(group, TextView.class).get(1);
        assertEquals("重新加载", reload.getText().toString());
        // Clicking reload removes the error view and puts back the same webview instance, not a
        // new one.
        reload.performClick();
        assertEquals(1, group.getChildCount());
        assertSame(webview, group.getChildAt(0));
    }
}
