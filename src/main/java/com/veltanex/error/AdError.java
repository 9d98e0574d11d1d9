/*
 * Carries a numeric code, such as the constants here, and an optional message about why an ad step
 * failed. AdParams.reportError sends only the code to the ad server, as the &code= part of the
 * error event.
 */
package com.veltanex.error;

public class AdError {
    public static final int END_CARD_NOT_LOADED = 1;
    public static final int ENVIRONMENT_NOT_READY = 2;
    public static final int MARKET_URL_FAILED = 3;
    public static final int END_CARD_URL_FAILED = 4;
    public static final int HOVER_DETAIL_URL_FAILED = 5;
    public static final int VIDEO_PLAYBACK_FAILED = 6;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode) {
        // The one-argument form leaves the message null.
        this(errorCode, null);
    }

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}
