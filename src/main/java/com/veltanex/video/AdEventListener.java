package com.veltanex.video;

import com.veltanex.error.AdError;

/** What an app implements to hear of the ad's events. */
public interface AdEventListener {
    void onAdStart();

    void onAdPause();

    void onAdResume();

    void onAdFinish();

    void onAdSkip();

    /** finished is true when the ad closes after it played to its end. */
    void onAdClose(boolean finished);

    /**
     * The error carries one of AdError's codes, and its message may be null.
     */
    void onAdError(AdError error);

    void onMuteChanged(boolean muted);
}
