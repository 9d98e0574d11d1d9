/*
 * Robolectric tests drive a VideoAdLayout through helpers from AdTestBase: show builds and
 * displays an ad, play advances playback, requests returns the paths the mock server has received
 * since its previous call, and events records listener callbacks as text. Each test runs one
 * playback step and checks which tracking requests and callbacks it produces, and in what order.
 */
package com.veltanex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import com.veltanex.model.Ad;
import com.veltanex.model.SkipSettings;
import com.veltanex.model.TrackingPoint;

import java.util.List;

import org.junit.Test;

/** The playback jobs of VideoAdLayout, through MoviePlayerView. */
public class PlaybackTest extends AdTestBase {
    @Test
    public void playStartsAndCountsDown() throws Exception {
        // The ad runs 10 seconds, so the countdown starts at "10" and play(3) leaves 10 - 3 = 7.
        show(ad(null, null, null), false);
        assertEquals(List.of(TRACK + "AD_START"), requests());
        assertEquals("[start]", this.events.toString());
        CountdownView countdown = find(this.layout, CountdownView.class);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("10", countdown.getText().toString());
        play(3);
        assertEquals("7", countdown.getText().toString());
    }

    @Test
    public void progressShowsSkipAndRequestsEachPointOnceAtItsOffset() throws Exception {
        // Skip becomes allowed at 5 seconds, and tracking points fire at offsets 2 and 4.
        show(ad(null, null, new SkipSettings(true, 5, false), new TrackingPoint(2, this.server.url("/p2").toString()),
                new TrackingPoint(4, this.server.url("/p4").toString())), false);
        View skip = label(this.layout, "Skip");
        play(2);
        assertEquals(List.of(TRACK + "AD_START", "/p2"), requests());
        // At 4 seconds the skip offset of 5 is not yet reached, so Skip stays invisible.
        play(2);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        play(1);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Playing on to 9 seconds sends /p4 once, and /p2 is not sent again; requests only lists
        // what arrived since its last call.
        play(4);
        assertEquals(List.of("/p4"), requests());
    }

    @Test
    public void emptyTrackingIdRequestsNoPoint() throws Exception {
        // With an empty tracking id the point at offset 1 is never requested, but the start event
        // is still sent with an empty id.
        show(new Ad("A1", "", VIDEO, null, null, null, List.of(new TrackingPoint(1, this.server.url("/p1").toString()))), false);
        play(3);
        assertEquals(List.of("/track?id=&event=AD_START"), requests());
    }

    @Test
    public void foregroundPausesAndBackgroundResumes() throws Exception {
        show(ad(null, null, null), false);
        play(2);
        // While paused, 3 more seconds of clock leave the play time at 2; after the resume, 1
        // second brings it to 2 + 1 = 3.
        this.layout.onForeground();
        play(3);
        assertEquals(Integer.valueOf(2), this.layout.getPlayTime());
        this.layout.onBackground();
        play(1);
        assertEquals(Integer.valueOf(3), this.layout.getPlayTime());
        // Unlike start, pause and resume are tracked each time.
        this.layout.onForeground();
        this.layout.onBackground();
        assertEquals(List.of(TRACK + "AD_START", TRACK + "AD_PAUSE", TRACK + "AD_RESUME", TRACK + "AD_PAUSE", TRACK + "AD_RESUME"),
                requests());
        assertEquals("[start, pause, resume, pause, resume]", this.events.toString());
    }

    @Test
    public void fullScreenWithoutNetworkEndsInErrorOnBackground() {
        show(ad(null, null, null), true);
        this.layout.onForeground();
        // With the network removed between pause and resume, the resume reports error 2 instead of
        // a resume event.
        shadowOf(this.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        this.layout.onBackground();
        assertEquals("[start, pause, error:2]", this.events.toString());
    }

    @Test
    public void skipClickTracksPositionAndCloses() throws Exception {
        show(ad(null, null, new SkipSettings(true, 2, false)), false);
        // Skip opens at 2 seconds, so a click at 3 seconds sends time=3; the skip path closes with
        // false, while finish closes with true.
        play(3);
        label(this.layout, "Skip").performClick();
        assertEquals(List.of(TRACK + "AD_START", TRACK + "AD_SKIP&time=3"), requests());
        assertEquals("[start, skip, close:false]", this.events.toString());
    }

    @Test
    public void finishWithoutEndCardCloses() throws Exception {
        show(ad(null, null, null), false);
        // Eleven seconds passes the 10-second end, so finish is tracked and, with no end card, the
        // layout closes.
        play(11);
        assertEquals(List.of(TRACK + "AD_START", TRACK + "AD_FINISH"), requests());
        assertEquals("[start, finish, close:true]", this.events.toString());
    }

    @Test
    public void muteClickTogglesSound() {
        show(ad(null, null, null), false);
        label(this.layout, "Mute").performClick();
        assertNotNull(label(this.layout, "Unmute"));
        label(this.layout, "Unmute").performClick();
        assertNotNull(label(this.layout, "Mute"));
        assertEquals("[start, mute:true, mute:false]", this.events.toString());
    }

    @Test
    public void playerErrorIsReportedAndTracked() throws Exception {
        // The error scheduled at 3000 ms falls inside play(4) and is reported once, as error 6.
        this.video.scheduleErrorAtOffset(3000, 1, 0);
        show(ad(null, null, null), false);
        play(4);
        assertEquals("[start, error:6]", this.events.toString());
        assertEquals(List.of(TRACK + "AD_START", TRACK + "AD_ERROR"), requests());
    }

    @Test
    public void sourceThatCannotBeSetIsReportedOnceListened() {
        // A source that cannot be set fails during show, and the error reaches the listener right
        // after start.
        show(new Ad("A1", "T1", "http://127.0.0.1/missing.mp4", null, null, null, List.of()), false);
        assertEquals("[start, error:6]", this.events.toString());
    }

    @Test
    public void playTimeFollowsPositionUntilRelease() {
        show(ad(null, null, null), false);
        play(3);
        this.layout.updateLayout();
        assertEquals(640, this.layout.getLayoutParams().width);
        assertEquals(Integer.valueOf(3), this.layout.getPlayTime());
        this.layout.release();
        assertNull(this.layout.getPlayTime());
        // A release before the Info button is added cancels adding it.
        show(ad(null, this.server.url("/hover").toString(), null), false);
        this.layout.release();
        play(1);
    }
}
