/*
 * Builds each line by concatenation, so a null id or message prints as "null". Start, pause and
 * other events go at info level, and failures go at error level with code and message.
 */
package com.veltanex.logger;

import android.util.Log;

/**
 * Writes the ad's events to the device log, one line each under one tag.
 */
public final class EventLogger {
    private static final String TAG = "VeltanexAd";

    public enum Event { videoStart, videoPause, videoResume, videoFinish, videoSkip, videoReplay, loadStoreFailed }

    private EventLogger() {
    }

    public static void logAdEvent(Event event, String adId) {
        Log.i(TAG, event + " ad=" + adId);
    }

    public static void logVideoEvent(Event event, String zoneId, String adId) {
        Log.i(TAG, event + " zone=" + zoneId + " ad=" + adId);
    }

    public static void logError(Event event, String zoneId, String adId, int code, String message) {
        // Example: logError(loadStoreFailed, "Z1", "A1", 3, "x") writes "loadStoreFailed zone=Z1
        // ad=A1 code=3 x".
        Log.e(TAG, event + " zone=" + zoneId + " ad=" + adId + " code=" + code + " " + message);
    }
}
