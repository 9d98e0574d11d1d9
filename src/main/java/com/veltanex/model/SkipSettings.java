/*
 * Holds an ad's skip rules as read-only values: whether a skip is offered, and whether the end
 * card still shows after one. All three are fixed at construction, and nothing here checks the
 * offset's range.
 */
package com.veltanex.model;

public class SkipSettings {
    private final boolean enabled;
    private final int skipOffset;
    private final boolean endCardAfterSkip;

    /** skipOffset is the second of playback from which the skip button shows. */
    public SkipSettings(boolean enabled, int skipOffset, boolean endCardAfterSkip) {
        this.enabled = enabled;
        this.skipOffset = skipOffset;
        this.endCardAfterSkip = endCardAfterSkip;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getSkipOffset() {
        return this.skipOffset;
    }

    public boolean isEndCardAfterSkip() {
        return this.endCardAfterSkip;
    }
}
