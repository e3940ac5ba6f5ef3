/*
 * Checks HttpURLConnectionUtil against the local ad server. Sync get and post return the body or
 * null, and the async variants call back on the main thread. The server's request log shows how
 * the parameters were encoded.
 */
package com.dravovex.http;

import static com.dravovex.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.dravovex.AdTestSupport.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpURLConnectionUtilTest {

    /**
     * A new server for each test, stopped afterwards, so received() holds only this test's
     * requests.
     */
    @Rule
    public final Host host = new Host();
    private final HttpURLConnectionUtil http = HttpURLConnectionUtil.getInstance();

    @Test
    public void syncCallsSendTheirParametersAndReturnTheBody() {
        assertEquals("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>转化广告</title></head>"
                + "<body><h1>转化广告</h1><p>stand-in ad server page</p></body></html>", http.get(host.server.url() + "/page.html"));
        // An empty body comes back as "", and "a b&c" is sent as a+b%26c: a space turns into + and
        // & is escaped.
        assertEquals("", http.get(host.server.url() + "/q", Collections.singletonMap("q", "a b&c")));
        // A request the server turns away, here an unknown slot, gives null, not an error body.
        assertNull(http.get(host.server.url() + "/ad", Collections.singletonMap("slotId", "nosuchslot")));
        // An empty url also gives null and, as received() shows, never reaches the server.
        assertNull(http.get(""));
        // Form posts escape values, so "1 & b=2" arrives as 1+%26+b%3D2 and cannot split into two
        // fields.
        assertEquals("", http.post(host.server.url() + "/form", Collections.singletonMap("a", "1 & b=2")));
        // A String body is posted as it is.
        assertEquals("", http.post(host.server.url() + "/json", "{\"a\":1}"));
        assertEquals(Arrays.asList("GET /page.html", "GET /q?q=a+b%26c", "GET /ad?slotId=nosuchslot",
                "POST /form a=1+%26+b%3D2", "POST /json {\"a\":1}"), host.server.received());
    }

    @Test
    public void asyncCallsAnswerOnTheMainThread() throws Exception {
        List<String> results = new CopyOnWriteArrayList<String>();
        HttpURLConnectionUtil.HttpCallBack<String> callBack = new HttpURLConnectionUtil.HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                results.add((Looper.myLooper() == Looper.getMainLooper()) + " " + result);
            }

            @Override
            public void onError(Exception e) {
                results.add((Looper.myLooper() == Looper.getMainLooper()) + " error");
            }
        };
        // Each call waits for its own answer before the next starts, which keeps results in call
        // order; waitFor also idles the main looper so that posted callbacks run.
        http.getAsyn(host.server.url() + "/a", Collections.singletonMap("k", "v"), callBack);
        waitFor(() -> results.size() == 1);
        http.postAsyn(host.server.url() + "/b", "{}", callBack);
        waitFor(() -> results.size() == 2);
        http.postAsyn(host.server.url() + "/c", Collections.singletonMap("k", "v"), callBack);
        waitFor(() -> results.size() == 3);
        http.getAsyn("", callBack);
        waitFor(() -> results.size() == 4);
        http.getAsyn(host.server.url() + "/ad", Collections.singletonMap("slotId", "none"), callBack);
        waitFor(() -> results.size() == 5);
        http.postAsyn(host.server.url() + "/ad", Collections.singletonMap("k", "v"), callBack);
        waitFor(() -> results.size() == 6);
        // true in every entry shows main-thread delivery; the three errors are the empty url and
        // the two /ad calls, which the server logs even though they fail.
        assertEquals(Arrays.asList("true ", "true ", "true ", "true error", "true error", "true error"), results);
        assertEquals(Arrays.asList("GET /a?k=v", "POST /b {}", "POST /c k=v", "GET /ad?slotId=none", "POST /ad k=v"),
                host.server.received());
    }
}
