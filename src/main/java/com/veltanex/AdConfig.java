package com.veltanex;

/**
 * Settings an app makes before it shows an ad.
 */
public final class AdConfig {
    /**
     * Static, so one setting holds for every ad shown in the process. It stays true until an app
     * changes it.
     */
    private static boolean endCardEnabled = true;
    private static String trackingUrl;

    private AdConfig() {
    }

    public static boolean isEndCardEnabled() {
        return endCardEnabled;
    }

    public static void setEndCardEnabled(boolean enabled) {
        endCardEnabled = enabled;
    }

    /** The ad server's tracking endpoint; it has no default. */
    public static String getTrackingUrl() {
        return trackingUrl;
    }

    public static void setTrackingUrl(String url) {
        trackingUrl = url;
    }
}
