/*
 * Uploads stored reports in batches of up to 50 from one scheduled thread, posting the device info
 * with the events and deleting the ids the server returns under "accepted". It keeps sending while
 * rows remain and stops at the first batch with no accepted ids, leaving those rows for the next
 * save, start or timer run. Plain GET requests run on a separate network executor. Both paths
 * share request, which returns "" on any failure.
 */
package com.elvano.analysis.internal;

import android.content.Context;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.callback.OnHttpRequestCallback;
import com.elvano.analysis.internal.executor.NetworkExecutor;
import com.elvano.bcore.base.BCoreUrls;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the stored reports to the report URL, one batch after another on one thread, and drops
 * the rows the server names as accepted. Sends run after each save, at start and on the timer.
 * Every request goes through the URL setting of BCoreUrls.
 */
public class ReportHandler {
    private static final String TAG = "ReportHandler";
    private static final ReportHandler mInstance = new ReportHandler();

    /**
     * One thread runs the send loop for both report calls and the timer, so two sends never
     * overlap.
     */
    private final ScheduledExecutorService reporter = Executors.newSingleThreadScheduledExecutor();
    private final Executor networkExecutor = new NetworkExecutor();
    /**
     * Set by start; report does nothing until then.
     */
    private Context mContext;
    private String reportUrl;
    /** Timer interval in seconds; 0 when no timer is set. */
    private long interval;
    private ScheduledFuture<?> timer;

    private final Runnable send = new Runnable() {
        @Override
        public void run() {
            List<InternalInfo> rows = DataHandler.getInstance().load(50);
            // Stops when no rows remain or no report URL has been set.
            while (!rows.isEmpty() && reportUrl != null) {
                StringBuilder events = new StringBuilder();
                for (InternalInfo row : rows) {
                    // Comma-joins each row's JSON, so two rows give {"device":…,"events":[r1,r2]}.
                    events.append(events.length() == 0 ? "" : ",").append(row.toJson().toJSONString());
                }
                String body = "{\"device\":" + DeviceInfo.getInstance().toJson(mContext) + ",\"events\":[" + events + "]}";
                List<Integer> accepted = new ArrayList<Integer>();
                try {
                    // A failed request returns "", which fails to parse, so accepted stays empty.
                    JSONArray ids = new JSONObject(request(reportUrl, null, body)).getJSONArray("accepted");
                    for (int i = 0; i < ids.length(); i++) {
                        accepted.add(ids.getInt(i));
                    }
                } catch (Exception e) {
                    AnalysisLog.w(TAG, "report failed: " + e);
                }
                // An empty accepted list ends this run instead of resending the same batch over
                // and over.
                if (accepted.isEmpty()) {
                    return;
                }
                DataHandler.getInstance().delete(accepted);
                // Reloading after the delete fetches the next oldest batch.
                rows = DataHandler.getInstance().load(50);
            }
        }
    };

    public static ReportHandler getInstance() {
        return mInstance;
    }

    public void setReportUrl(String url) {
        reportUrl = url;
    }

    public void start(Context context, boolean isForeign) {
        mContext = context;
        report();
    }

    /** Sends what is stored, on the report thread. */
    public void report() {
        // Before start there is no context for the device info, so nothing is queued.
        if (mContext != null) {
            reporter.execute(send);
        }
    }

    public synchronized void startTimeReport(String seconds) {
        stopTimer();
        // seconds must be a decimal number; "30", for example, runs send 30 s after this call and
        // 30 s after each run ends.
        interval = Long.parseLong(seconds);
        reStartTimeReport();
    }

    /**
     * Clearing interval keeps reStartTimeReport from resuming, whereas pauseTimer keeps the
     * interval.
     */
    public synchronized void stopTimer() {
        pauseTimer();
        interval = 0;
    }

    public synchronized void pauseTimer() {
        if (timer != null) {
            // cancel(false) lets a send that is already running finish.
            timer.cancel(false);
            timer = null;
        }
    }

    public synchronized void reStartTimeReport() {
        // Does nothing while a timer exists or no interval is set, so repeated calls do not stack
        // timers.
        if (timer == null && interval > 0) {
            // The fixed delay counts from the end of each run, so a long upload pushes back the
            // next one.
            timer = reporter.scheduleWithFixedDelay(send, interval, interval, TimeUnit.SECONDS);
        }
    }

    public void httpRequest(String url, OnHttpRequestCallback callback) {
        httpRequest(url, null, callback);
    }

    /** GET in the background; the callback gets the answer, or "" when the request fails. */
    public void httpRequest(final String url, final Map<String, String> header, final OnHttpRequestCallback callback) {
        // GETs run on the network executor, not the report thread, so they do not wait behind
        // uploads.
        networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the executor's thread, not the caller's.
                callback.onResult(request(url, header, null));
            }
        });
    }

    /** GET, or POST of a JSON body; "" on any failure. */
    private String request(String url, Map<String, String> header, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(BCoreUrls.getInstance().getRequestUrl(url)).openConnection();
            // Ten-second connect and read timeouts bound each attempt.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A body makes this a POST with a UTF-8 JSON content type; without one it stays a GET.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 counts as a failure and yields "".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines are rejoined with \n, so a trailing line break is dropped.
                result.append(result.length() == 0 ? "" : "\n").append(line);
            }
            reader.close();
            return result.toString();
        } catch (Exception e) {
            AnalysisLog.w(TAG, "request failed: " + url + ", " + e);
            return "";
        } finally {
            // Disconnecting in finally releases the connection on every path, errors included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
