package com.veltanex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltanex.AdManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** What AdManager sends to the ad server across ads, and when the server is down. */
public class TrackingTest extends AdTestBase {
    @Test
    public void eachEventIsSentOncePerAdAndSetAdStartsOver() throws Exception {
        show(ad(null, null, null), false);
        play(2);
        // A layout rebuilt for the same ad sends no second start.
        this.layout.release();
        this.layout = build(ad(null, null, null), false);
        this.layout.onShow();
        surfaceReady();
        play(11);
        show(ad(null, null, null), false);
        play(11);
        assertEquals(List.of(TRACK + "AD_START", TRACK + "AD_FINISH", TRACK + "AD_START", TRACK + "AD_FINISH"), requests());
    }

    @Test
    public void requestToServerThatIsDownIsLogged() throws Exception {
        this.server.shutdown();
        AdManager.trackEvent(AdManager.AdStatus.AD_START);
        // Tracking runs off the test thread, so this polls up to 50 × 100 ms = 5 seconds for the
        // log line.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("AdManager").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ShadowLog.getLogsForTag("AdManager").get(0).msg.startsWith("tracking failed"));
    }
}
