package com.veltanex.model;

/** A URL to request once playback has passed offset seconds. */
public class TrackingPoint {
    private final int offset;
    private final String url;

    /**
     * Example: offset 3 with url U means U is requested after 3 s of playback, once per ad.
     */
    public TrackingPoint(int offset, String url) {
        this.offset = offset;
        this.url = url;
    }

    public int getOffset() {
        return this.offset;
    }

    public String getUrl() {
        return this.url;
    }
}
