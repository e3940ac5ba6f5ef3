/*
 * Sends HTTP GET and POST requests over HttpURLConnection and hands back each response body as one
 * string. Each request path builds a configured connection (query string, form body or JSON body,
 * caller headers, a User-Agent from DeviceUtil, 15-second timeouts), reads the reply with
 * readLine, then disconnects and closes its streams in a finally block. The synchronous methods
 * block and return the body or null. The Asyn variants run the same work on a shared three-thread
 * pool and report the outcome through HttpCallBack on the main thread. The single instance from
 * getInstance creates that pool.
 */
package com.dravovex.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravovex.adsdk.Logcat;
import com.dravovex.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpURLConnectionUtil {
    /**
     * volatile is what makes the double-checked locking in getInstance work, so another thread
     * never sees a partly constructed instance.
     */
    private volatile static HttpURLConnectionUtil mInstance = null;
    /**
     * Static, but assigned in the private constructor, which runs once under getInstance's lock;
     * every async method is an instance method, so the pool exists before any request is queued.
     */
    private static ExecutorService mExecutorService = null;
    /**
     * Milliseconds, passed to setConnectTimeout by each of the three connection builders.
     */
    private int TIMEOUT_CONN = 15000;
    private int TIMEOUT_WRITE = 20;
    /**
     * Milliseconds, passed to setReadTimeout; it limits each blocking read from the socket rather
     * than the whole transfer.
     */
    private int TIMEOUT_READ = 15000;
    /**
     * Captured once at class load, so DO_NOT_VERIFY keeps delegating to whichever verifier was the
     * default at that moment, even if the default is replaced later.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Returns exactly what the platform verifier returns for every hostname and session; nothing
     * in this class installs it on a connection.
     */
    public static final HostnameVerifier DO_NOT_VERIFY =
            new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
                }
            };

    private HttpURLConnectionUtil() {
        // Core size three, so at most three requests run at once and later ones wait in the
        // executor's queue.
        mExecutorService = Executors.newScheduledThreadPool(3);
    }

    private static final String TAG = "HttpURLConnectionUtil";

    /**
     * The first unsynchronized check skips the lock once the instance exists; the second check
     * inside the lock stops two racing threads from both constructing and replacing the pool.
     */
    public static HttpURLConnectionUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpURLConnectionUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpURLConnectionUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 回调接口
     *
     * @param <T>
     */
    public interface HttpCallBack<T> {
        /**
         * Receives the body with all line breaks removed. Both methods are invoked on the main
         * thread through sendSuccessCallback or sendFailedCallback.
         */
        void onSuccess(String result);

        void onError(Exception e);
    }

    /**
     * 同步get请求
     *
     * @param requestUrl
     * @return
     */
    public String get(String requestUrl) {
        return get(requestUrl, null, null);
    }

    /**
     * 同步get请求
     *
     * @param requestUrl
     * @param keyValueParams
     * @return
     */
    public String get(String requestUrl, Map<String, String> keyValueParams) {
        return get(requestUrl, null, keyValueParams);
    }

    /**
     * 同步get请求
     *
     * @param requestUrl
     * @param keyValueParams
     * @return
     */
    public String get(String requestUrl, Map<String, String> headers, Map<String, String> keyValueParams) {
        Logcat.d(TAG, "进入get同步传输方法！");
        // A null or empty URL returns null before any connection is opened.
        if (TextUtils.isEmpty(requestUrl)) {
            Logcat.d(TAG, "URL为空！");
            return null;
        }
        InputStream inStream = null;
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        try {
            /**
             * 向url中添加参数
             */
            urlConnection = addGetParams(requestUrl, headers, keyValueParams);
            // getResponseCode sends the request and blocks until the status line arrives; only 200
            // counts as success, so even a 201 or 204 reply yields null.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                Logcat.i(TAG, "get() response result：" + buffer.toString());
                return buffer.toString();
            }
            Logcat.d(TAG, "响应码为" + urlConnection.getResponseCode());
        } catch (Exception e) {
            // Any exception (malformed URL, timeout, I/O error) is printed and control falls
            // through to return null, so a caller sees the same null for a failure as for a
            // non-200 reply.
            e.printStackTrace();
        } finally {
            // close rethrows IOException as RuntimeException, and an exception thrown here in
            // finally would replace the return value.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            close(inStream);
            close(reader);
        }
        return null;
    }

    /**
     * 异步get请求
     *
     * @param requestUrl
     * @param httpCallBack
     */
    public void getAsyn(final String requestUrl, final HttpCallBack httpCallBack) {
        getAsyn(requestUrl, null, httpCallBack);
    }

    /**
     * 异步get请求
     *
     * @param requestUrl
     * @param keyValueParams
     * @param httpCallBack
     */
    public void getAsyn(final String requestUrl, final Map<String, String> keyValueParams, final HttpCallBack httpCallBack) {
        getAsyn(requestUrl, null, keyValueParams, httpCallBack);
    }

    /**
     * 异步get请求
     *
     * @param requestUrl
     * @param keyValueParams
     * @param httpCallBack
     */

    public void getAsyn(final String requestUrl, final Map<String, String> headers, final Map<String, String> keyValueParams, final HttpCallBack httpCallBack) {
        Logcat.d(TAG, "进入get异步传输方法！");
        // Returns at once; the request runs later on one of the pool's threads, and the outcome
        // arrives only through the callback.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Logcat.d(TAG, "进入get异步线程！");
                InputStream inStream = null;
                BufferedReader reader = null;
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = addGetParams(requestUrl, headers, keyValueParams);
                    // Same success rule as the synchronous get: only status 200 leads to
                    // onSuccess.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inStream = urlConnection.getInputStream();
                        /**
                         * 将响应结果转换成字符串
                         */
                        reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
                        StringBuffer buffer = new StringBuffer();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }
                        Logcat.i(TAG, "get() response result：" + buffer.toString());
                        sendSuccessCallback(buffer.toString(), httpCallBack);
                    } else {
                        // A non-200 reply reaches onError.
                        sendFailedCallback(new IOException("响应码为" + urlConnection.getResponseCode()), httpCallBack);
                    }
                    // This is also reached after a 200, so the code is logged on every completed
                    // request.
                    Logcat.d(TAG, "响应码为" + urlConnection.getResponseCode());
                } catch (Exception e) {
                    // Any exception from building, connecting or reading is posted to onError; the
                    // callback runs on the main thread, not on this worker.
                    sendFailedCallback(e, httpCallBack);
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    close(inStream);
                    close(reader);
                }
            }
        });
    }

    /**
     * 为url添加参数
     *
     * @param url
     * @param keyValueParams
     * @return
     */
    private HttpURLConnection addGetParams(String url, Map<String, String> headers, Map<String, String> keyValueParams) throws Exception {
        StringBuilder parms = new StringBuilder();
        parms.append(url);
        if (keyValueParams != null && keyValueParams.size() != 0) {
            parms.append("?");
            for (Map.Entry<String, String> entry : keyValueParams.entrySet()) {
                parms.append(entry.getKey());
                parms.append("=");
                parms.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                parms.append("&");
            }
            // Removes the '&' left after the last pair; it runs only when at least one pair was
            // appended, so it never cuts into the URL itself.
            parms.deleteCharAt(parms.length() - 1);
        }
        URL tempurl = new URL(parms.toString());
        // openConnection does not connect; the request goes out when the caller first asks for the
        // response code.
        HttpURLConnection conn = (HttpURLConnection) tempurl.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(TIMEOUT_CONN);
        conn.setReadTimeout(TIMEOUT_READ);

        if (headers != null && headers.size() != 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Caller headers are applied before User-Agent here, so a non-empty device UA
                // replaces any User-Agent the caller passed.
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // An empty or null UA skips the header entirely.
        if (!TextUtils.isEmpty(DeviceUtil.getExploreUA())) {
            conn.setRequestProperty("User-Agent", DeviceUtil.getExploreUA());
        }

        return conn;
    }

    /**
     * 同步JSON的post请求
     *
     * @return
     */
    public String post(String requestUrl, String jsonBody) {
        // JSON body only: no headers and no form parameters.
        return post(requestUrl, null, null, jsonBody);
    }

    /**
     * Form body only: no headers and no JSON.
     */
    public String post(String requestUrl, Map<String, String> keyValueParams) {
        return post(requestUrl, null, keyValueParams, null);
    }

    public String post(String requestUrl, Map<String, String> headers, String jsonBody) {
        return post(requestUrl, headers, null, jsonBody);

    }

    /**
     * 同步的post请求
     *
     * @param requestUrl
     * @param keyValueParams
     * @return
     */
    public String post(String requestUrl, Map<String, String> headers, Map<String, String> keyValueParams) {
        return post(requestUrl, headers, keyValueParams, null);
    }

    /**
     * keyValueParams wins: when both it and jsonBody are given, jsonBody is ignored, and when both
     * are null no request is made and null is returned.
     */
    public String post(String requestUrl, Map<String, String> headers, Map<String, String> keyValueParams, String jsonBody) {
        Logcat.d(TAG, "进入post同步传输方法！");
        InputStream inStream = null;
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        try {
            /**
             * 使用keyValue形式传递参数
             */
            if (keyValueParams != null) {
                Logcat.d(TAG, "keyVaule形式传参数！");
                // addPostParams has already written and closed the body, so getResponseCode here
                // only waits for and reads the reply.
                urlConnection = addPostParams(requestUrl, headers, keyValueParams);
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inStream = urlConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
                    StringBuffer buffer = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    Logcat.i(TAG, "post() response result：" + buffer.toString());
                    return buffer.toString();
                } else {
                    Logcat.d(TAG, "响应码为" + urlConnection.getResponseCode());
                }
            } else if (jsonBody != null) {
                /**
                 * 使用Json形式传递参数
                 */
                Logcat.d(TAG, "Json形式传参数！");
                // The JSON path opens and disconnects its own connection, so urlConnection stays
                // null and this method's finally only sees nulls for that branch.
                String responseJson = addPostJson(requestUrl, headers, jsonBody);
                Logcat.i(TAG, "post() response result：" + responseJson);
                return responseJson;
            }
        } catch (Exception e) {
            // The message is logged only when non-null, since many exceptions carry none.
            e.printStackTrace();
            if (e.getMessage() != null) {
                Logcat.d(TAG, e.getMessage());
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            close(inStream);
            close(reader);
        }
        return null;
    }

    /**
     * 异步JSON的post请求
     *
     * @param requestUrl
     * @param jsonBody
     * @param httpCallBack
     */
    public void postAsyn(final String requestUrl, final String jsonBody, final HttpCallBack httpCallBack) {
        // JSON body with no headers; delegates to the five-argument postAsyn.
        postAsyn(requestUrl, null, null, jsonBody, httpCallBack);
    }

    /**
     * 异步post请求
     *
     * @param requestUrl
     * @param keyValueParams
     * @param httpCallBack
     */
    public void postAsyn(final String requestUrl, final Map<String, String> keyValueParams, final HttpCallBack httpCallBack) {
        // Form body with no headers; delegates to the five-argument postAsyn.
        postAsyn(requestUrl, null, keyValueParams, null, httpCallBack);
    }

    /**
     * 异步JSON的post请求
     *
     * @param requestUrl
     * @param jsonBody
     * @param httpCallBack
     */
    public void postAsyn(final String requestUrl, final Map<String, String> headers, final String jsonBody, final HttpCallBack httpCallBack) {
        postAsyn(requestUrl, headers, null, jsonBody, httpCallBack);
    }

    /**
     * 异步post请求
     */
    public void postAsyn(final String requestUrl, final Map<String, String> headers, final Map<String, String> keyValueParams, final HttpCallBack httpCallBack) {
        postAsyn(requestUrl, headers, keyValueParams, null, httpCallBack);
    }

    /**
     * 异步post请求
     */
    public void postAsyn(final String requestUrl, final Map<String, String> headers, final Map<String, String> keyValueParams, final String jsonBody, final HttpCallBack httpCallBack) {
        Logcat.d(TAG, "进入post异步传输方法！");
        // Runs on the shared pool like getAsyn; this method returns before the request starts.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Logcat.d(TAG, "进入post异步线程！");
                InputStream inStream = null;
                BufferedReader reader = null;
                HttpURLConnection urlConnection = null;
                // If keyValueParams and jsonBody are both null, neither branch runs and no
                // callback is ever posted.
                try {
                    /**
                     * 使用keyValue形式传递参数
                     */
                    if (keyValueParams != null) {
                        urlConnection = addPostParams(requestUrl, headers, keyValueParams);
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            inStream = urlConnection.getInputStream();
                            reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
                            StringBuffer buffer = new StringBuffer();
                            String line = "";
                            while ((line = reader.readLine()) != null) {
                                buffer.append(line);
                            }
                            // The callback is posted before the log line, so onSuccess may run on
                            // the main thread before the result is logged.
                            sendSuccessCallback(buffer.toString(), httpCallBack);
                            Logcat.i(TAG, "post() response result：" + buffer.toString());
                        } else {
                            sendFailedCallback(new IOException("响应码为" + urlConnection.getResponseCode()), httpCallBack);
                        }
                        Logcat.d(TAG, "响应码为" + urlConnection.getResponseCode());
                    } else if (jsonBody != null) {
                        /**
                         * 使用Json形式传递参数
                         */
                        Logcat.d(TAG, "Json形式传参数！");
                        // In addPostJson, a 4xx or 5xx status makes getInputStream throw an
                        // IOException, so such replies reach onError through the catch below
                        // rather than onSuccess.
                        String responseJson = addPostJson(requestUrl, headers, jsonBody);
                        sendSuccessCallback(responseJson, httpCallBack);
                        Logcat.i(TAG, "post() response result：" + responseJson);
                    }
                } catch (Exception e) {
                    sendFailedCallback(e, httpCallBack);
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    close(inStream);
                    close(reader);
                }
            }
        });
    }


    private HttpURLConnection addPostParams(String url, Map<String, String> headers, Map<String, String> keyValueParams) throws Exception {
        StringBuffer parms = new StringBuffer();
        // Gives "a=1&b=2" for {a:1, b:2}: '&' goes only before each pair after the first. Values
        // are URL-encoded as UTF-8, in the map's iteration order.
        for (String key : keyValueParams.keySet()) {
            if (parms.length() != 0) {
                parms.append("&");
            }
            parms.append(key);
            parms.append("=");
            parms.append(URLEncoder.encode(keyValueParams.get(key), "utf-8"));
        }

        // The body is fully built before the connection is opened, because Content-Length below
        // needs its final size.
        URL requestUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();

        // These fixed headers and User-Agent are set before the caller's headers, so a caller can
        // override any of them, unlike in addGetParams.
        conn.setRequestProperty("accept", "*/*");
        conn.setRequestProperty("connection", "Keep-Alive");
        // Byte length of the UTF-8 body, e.g. "a=1&b=2" gives 7.
        conn.setRequestProperty("Content-Length", String.valueOf(parms.toString().getBytes("UTF-8").length));
        if (!TextUtils.isEmpty(DeviceUtil.getExploreUA())) {
            conn.setRequestProperty("User-Agent", DeviceUtil.getExploreUA());
        }
        conn.setRequestMethod("POST");

        if (headers != null && headers.size() != 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        conn.setConnectTimeout(TIMEOUT_CONN);
        conn.setReadTimeout(TIMEOUT_READ);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        // All request properties and flags must be set before getOutputStream below, because that
        // call connects and sends the headers.
        conn.setDoOutput(true);
        PrintWriter writer = null;
        try {
            // Once this call succeeds the headers are on the wire and no request property can
            // change.
            writer = new PrintWriter(conn.getOutputStream());
            writer.write(parms.toString());
            writer.flush();
        } finally {
            // Closing the writer closes the connection's output stream and finishes the body; the
            // connection itself stays open for the caller to read the reply and disconnect.
            close(writer);
        }
        return conn;
    }

    /**
     * 以JSON形式发送post请求并返回响应内容
     *
     * @return
     */
    private String addPostJson(String requestUrl, Map<String, String> headers, String jsonBody) throws Exception {
        OutputStreamWriter out = null;
        BufferedReader reader = null;
        StringBuffer response = null;

        // Opened before the try, so a malformed URL or a failing openConnection throws straight to
        // the caller with nothing to clean up.
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(requestUrl).openConnection();
        try {
            if (urlConnection != null) {
                Logcat.d(TAG, "openConnection");
            }
            if (!TextUtils.isEmpty(DeviceUtil.getExploreUA())) {
                urlConnection.setRequestProperty("User-Agent", DeviceUtil.getExploreUA());
            }
            // Set before the caller's headers, so a caller-supplied Content-Type or User-Agent
            // replaces these.
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setConnectTimeout(TIMEOUT_CONN);
            urlConnection.setReadTimeout(TIMEOUT_READ);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");

            if (headers != null && headers.size() != 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            Logcat.d(TAG, "参数组装完成");
            // connect sends the request line and headers after every property is set;
            // getOutputStream would also connect on its own.
            urlConnection.connect();
            Logcat.d(TAG, "connect");
            // OutputStreamWriter without a charset encodes jsonBody in the platform default
            // charset.
            out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(jsonBody);
            Logcat.d(TAG, "jsonBody发送");
            out.flush();

            // getInputStream completes the exchange; a 4xx or 5xx status throws IOException, which
            // propagates to the caller because this method has no catch.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line = "";
            response = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            return response.toString();
        } finally {
            // This method owns its connection and disconnects it before returning the
            // already-built string.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            close(out);
            close(reader);
        }
    }


    /**
     * 为回调请求结果
     *
     * @param result
     * @param callBack
     */
    private void sendSuccessCallback(final String result, final HttpCallBack callBack) {
        // Posting through a main-looper Handler means onSuccess always runs on the UI thread,
        // after the worker has moved on; workers never call the callback directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null callBack throws IllegalArgumentException on the main thread, not on the
                // thread that issued the request.
                if (callBack != null) {
                    callBack.onSuccess(result);
                } else {
                    throw new IllegalArgumentException("HttpURLConnectionUtil onSuccess: callBack is null!!!!");
                }
            }
        });
    }

    /**
     * Same delivery rule as sendSuccessCallback: the exception is handed to onError on the main
     * thread.
     */
    private void sendFailedCallback(final Exception e, final HttpCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(e);
                } else {
                    throw new IllegalArgumentException("HttpURLConnectionUtil onError: callBack is null!!!!");
                }
            }
        });
    }

    /**
     * 关闭流
     *
     * @param closeable
     */
    public static void close(Closeable closeable) {
        // Null is ignored, so finally blocks can pass streams that were never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // The IOException is rethrown unchecked, so a failing close in a caller's finally
                // block propagates out of that method in place of its return value or earlier
                // exception.
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
    }

    /**
     * Initializing SSLContext with null key and trust managers uses the provider defaults, so
     * certificate checks stay the platform's. The new factory becomes the process-wide default for
     * every HttpsURLConnection created afterward. If setup fails, the exception is printed and the
     * previous default factory stays in place.
     */
    public static void trustAllHosts() {
        // Install a TLS context backed by the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
