package com.veltanex;

import android.content.Context;
import android.util.Log;

import com.veltanex.error.AdError;
import com.veltanex.model.Ad;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the state of the ad being shown, beyond the life of one layout, and sends its tracking to
 * the ad server.
 */
public final class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();
    /**
     * One thread, so tracking requests go out in the order send queued them, and never on the
     * caller's thread.
     */
    private static final Executor SENDER = Executors.newSingleThreadExecutor();
    private static Context context;

    public enum AdStatus { AD_NONE, AD_START, AD_PLAYBACK, AD_PAUSE, AD_RESUME, AD_FINISH, AD_SKIP, AD_ERROR, AD_POINT }

    private Ad ad;
    private AdStatus status = AdStatus.AD_NONE;
    private boolean completed;
    // Status names, and the URLs of tracking points, already sent for the current ad.
    private final Set<String> sent = new HashSet<>();

    private AdManager() {
    }

    public static void init(Context appContext) {
        // Keeps only the application context, so this static field does not hold the caller's
        // activity.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Starts over for a new ad. */
    public synchronized void setAd(Ad ad) {
        this.ad = ad;
        this.status = AdStatus.AD_NONE;
        this.completed = false;
        // Clearing sent lets every status and every point be sent again for the new ad.
        this.sent.clear();
    }

    public synchronized AdStatus getStatus() {
        return this.status;
    }

    public synchronized boolean isCompleted() {
        return this.completed;
    }

    /** Records what the layout last reported; time, its position in seconds, is not needed here. */
    public synchronized void setStatus(AdStatus status, int time, boolean completed) {
        this.status = status;
        this.completed = completed;
    }

    /** Asks, without side effect, whether the event is still to be sent. */
    public synchronized boolean shouldTrack(AdStatus status, String url) {
        // Pause and resume count each time they happen. Every other status, and each point URL,
        // counts only once per ad.
        return status == AdStatus.AD_PAUSE || status == AdStatus.AD_RESUME || !this.sent.contains(key(status, url));
    }

    public static void trackEvent(AdStatus status) {
        INSTANCE.send(null, status, "");
    }

    public static void trackSkip(int time) {
        INSTANCE.send(null, AdStatus.AD_SKIP, "&time=" + time);
    }

    public static void trackPoint(String url) {
        INSTANCE.send(url, AdStatus.AD_POINT, null);
    }

    public static void trackError(AdError error) {
        INSTANCE.send(null, AdStatus.AD_ERROR, "&code=" + error.getErrorCode());
    }

    private static String key(AdStatus status, String url) {
        // Points are keyed by URL, so two points that share one URL count as one. Other events are
        // keyed by status name.
        return status == AdStatus.AD_POINT ? url : status.name();
    }

    /** Records the event as sent and requests the point's url, or the tracking URL with extra. */
    private synchronized void send(String url, AdStatus status, String extra) {
        // Marked sent before the request is queued, so the event counts as sent whether or not the
        // request succeeds.
        this.sent.add(key(status, url));
        String trackingId = this.ad == null ? null : this.ad.getTrackingId();
        String target = url != null ? url
                : AdConfig.getTrackingUrl() + "?id=" + trackingId + "&event=" + status.name() + extra;
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    try {
                        // getResponseCode is what makes the request go out. The body is not read.
                        Log.d(TAG, target + " -> " + connection.getResponseCode());
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "tracking failed: " + target, e);
                }
            }
        });
    }
}
