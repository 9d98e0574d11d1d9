/*
 * Holds one ad's values as fixed fields: its ids, the video URL that MoviePlayerView hands to
 * MediaPlayer, the optional cards and skip rules, and its tracking points. AdManager puts
 * getTrackingId into the id= parameter of each request it builds from the tracking URL.
 */
package com.veltanex.model;

import java.util.List;

/** One video ad as the ad server describes it; endCard, hoverDetail and skipSettings may be null. */
public class Ad {
    private final String adId;
    private final String trackingId;
    private final String videoUrl;
    /**
     * DetailCardView reads this card's URL with no null check, so a caller must check it before
     * building an END_CARD view.
     */
    private final EndCard endCard;
    private final HoverDetail hoverDetail;
    private final SkipSettings skipSettings;
    private final List<TrackingPoint> trackingPoints;

    /** trackingPoints is in offset order. */
    public Ad(String adId, String trackingId, String videoUrl, EndCard endCard, HoverDetail hoverDetail,
              SkipSettings skipSettings, List<TrackingPoint> trackingPoints) {
        this.adId = adId;
        this.trackingId = trackingId;
        this.videoUrl = videoUrl;
        this.endCard = endCard;
        this.hoverDetail = hoverDetail;
        this.skipSettings = skipSettings;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show here.
        this.trackingPoints = trackingPoints;
    }

    public String getAdId() {
        return this.adId;
    }

    public String getTrackingId() {
        return this.trackingId;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public EndCard getEndCard() {
        return this.endCard;
    }

    public HoverDetail getHoverDetail() {
        return this.hoverDetail;
    }

    public SkipSettings getSkipSettings() {
        return this.skipSettings;
    }

    public List<TrackingPoint> getTrackingPoints() {
        return this.trackingPoints;
    }
}
