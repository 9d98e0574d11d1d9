package com.veltanex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;

public final class AdUtils {
    private AdUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** An absolute URI with a scheme, such as http://... or market://details?id=x. */
    public static boolean isValidUrl(String url) {
        try {
            // A relative reference such as /path parses but is not absolute, so it gives false.
            // url must not be null.
            return new URI(url).isAbsolute();
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /** The url when an installed activity can view it, else null. */
    public static String resolveUrl(String url) {
        // Needs AdManager.init to have been called first, since getContext is null until then.
        return AdManager.getContext().getPackageManager().resolveActivity(viewIntent(url), 0) != null ? url : null;
    }

    /** Starts the activity that views the url; its exception is left to the caller. */
    public static void openUrl(Context context, String url) {
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the activity.
        context.startActivity(viewIntent(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Intent viewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
