/*
 * Bundles one showing's zone id, ad, pixel size and flags. DetailCardView and MoviePlayerView take
 * their size from getWidth and getHeight. Everything except the skipped flag is fixed at
 * construction.
 */
package com.veltanex.video;

import com.veltanex.AdManager;
import com.veltanex.error.AdError;
import com.veltanex.model.Ad;

/** What an app hands a VideoAdLayout: the ad, where it is shown and how. */
public class AdParams {
    private final String zoneId;
    private final Ad ad;
    private final int width;
    private final int height;
    private final boolean fullScreen;
    private final boolean muteButtonEnabled;
    private boolean skipped;

    public AdParams(String zoneId, Ad ad, int width, int height, boolean fullScreen, boolean muteButtonEnabled) {
        this.zoneId = zoneId;
        this.ad = ad;
        this.width = width;
        this.height = height;
        this.fullScreen = fullScreen;
        this.muteButtonEnabled = muteButtonEnabled;
    }

    public String getZoneId() {
        return this.zoneId;
    }

    public Ad getAd() {
        return this.ad;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    public boolean isMuteButtonEnabled() {
        return this.muteButtonEnabled;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    /** Sends the error to the ad server. */
    public void reportError(AdError error) {
        // Goes straight to AdManager.trackError, which queues a request to the tracking URL with
        // event AD_ERROR and the error's code. The message is not sent.
        AdManager.trackError(error);
    }
}
