/*
 * Runs one tracking request as a Runnable. start queues it on the shared TrackTaskManager pool,
 * and run then issues a GET to url with params appended. The result is posted to the optional
 * listener on the main thread. cancel and the posted callback both lock on the task, so a cancel
 * that lands first suppresses the callback.
 */
package com.dravovex.track;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravovex.adsdk.Logcat;
import com.dravovex.http.HttpURLConnectionUtil;

public class TrackTask implements Runnable {

    private static final String TAG = "TrackTask";

    private String url = null;
    private String params = null;
    /**
     * When null, the request still runs and its result is only logged.
     */
    private TrackTaskListener listener = null;

    /**
     * event defines
     */
    public static final int EVENT_SUCCESS = 0;
    /**
     * Given to onReportFail as the error code when the request throws.
     */
    public static final int EVENT_Exception = -1;
    public static final int EVENT_UNKNOWN = -2;

    /**
     * only accept one listener to receive result
     */
    public TrackTask(final String url, final String params,
                     final TrackTaskListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    /**
     * start task
     */
    public void start() {
        TrackTaskManager.getInstance().addTask(this);
    }

    /**
     * when the task cannot cancel,identify the listener null
     */
    public void cancel() {
        if (null != listener) {
            synchronized (TrackTask.this) {
                listener = null;
            }
        }
    }

    @Override
    public void run() {
        Logcat.d(TAG, "start:" + url);

        // Stays empty if the GET throws, so onReportFail then receives "" as its reason.
        String response = "";

        try {
            // params is appended as-is with no separator. For example, url ending "?a=1" plus
            // params "&b=2" gives "?a=1&b=2". AdTrack passes "", so url alone is used.
            String param = url;
            if (!TextUtils.isEmpty(params)) {
                param = url + params;
            }
            Logcat.d(TAG, "request param : " + (param));

            response = HttpURLConnectionUtil.getInstance().get(param);

            Logcat.d(TAG, "response:" + response);
            notifyEvent(EVENT_SUCCESS, response);

        } catch (Exception e) {
            e.printStackTrace();
            Logcat.e(TAG, "", e);
            notifyEvent(EVENT_Exception, response);
        }
    }

    private void notifyEvent(final int resultCode, final String response) {
        // Checked here to skip posting entirely, and again under the lock in the runnable, because
        // cancel may run in between.
        if (null != listener) {
            // Posting to the main looper makes listener callbacks run on the UI thread, whichever
            // pool thread ran the request.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (TrackTask.this) {
                        // the task may have been cancelled before this ran
                        if (listener == null) {
                            return;
                        }
                        if (resultCode == EVENT_SUCCESS) {
                            listener.onReportSuccess(response);
                        } else {
                            listener.onReportFail(response, resultCode);
                        }
                    }
                }
            });
        }
    }

    public interface TrackTaskListener {
        public void onReportSuccess(String reason);

        public void onReportFail(String reason, int errorCode);
    }

}
