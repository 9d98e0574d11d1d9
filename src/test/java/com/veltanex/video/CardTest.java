package com.veltanex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.veltanex.AdConfig;
import com.veltanex.model.SkipSettings;

import java.util.List;

import org.junit.Test;

/** The end card and hover card jobs of VideoAdLayout, through DetailCardView. */
public class CardTest extends AdTestBase {
    /**
     * Looks the player up again on each call, so it finds the one in the current layout even after
     * this.layout is replaced.
     */
    private View player() {
        return find(this.layout, MoviePlayerView.class);
    }

    /** Lets an installed activity view the url. */
    private void installViewerOf(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.store";
        info.activityInfo.name = "com.example.store.ViewActivity";
        // Only an intent with action VIEW and exactly this data resolves to the store activity, so
        // other urls still find no viewer.
        shadowOf(this.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /**
     * Returns null when nothing was started, and each call takes the started intent it returns off
     * the queue.
     */
    private Intent nextOpened() {
        return shadowOf(this.activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void endCardShowsAtCompletionOrOnceItLoadsAfterwards() {
        String url = this.server.url("/end").toString();
        show(ad(url, null, null), false);
        DetailCardView card = card(url);
        // The countdown starts at 10, so 11 seconds runs past the end.
        play(11);
        // The page loads only after completion here, and the card still replaces the player once
        // it loads, with no close event.
        pageLoaded(card);
        assertEquals(View.INVISIBLE, player().getVisibility());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("[start, finish]", this.events.toString());

        // A layout rebuilt after the ad finished shows its card when the page loads.
        this.layout = build(ad(url, null, null), false);
        this.layout.onShow();
        card = card(url);
        assertEquals(View.INVISIBLE, card.getVisibility());
        pageLoaded(card);
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void endCardThatFailedToLoadEndsInError() {
        String url = this.server.url("/end").toString();
        show(ad(url, null, null), false);
        WebView webView = find(card(url), WebView.class);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, sent through the deprecated overload; the failure
        // surfaces only at completion, as an error in place of finish.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", url);
        play(11);
        assertEquals("[start, error:1]", this.events.toString());
    }

    @Test
    public void replayPlaysAgainWithoutNewTrackingAndCloseFinishes() throws Exception {
        String url = this.server.url("/end").toString();
        show(ad(url, null, new SkipSettings(true, 2, false)), false);
        DetailCardView card = card(url);
        pageLoaded(card);
        // The page is loaded before completion, so the card shows as soon as the video finishes.
        play(11);
        label(card, "Replay").performClick();
        assertEquals(View.VISIBLE, player().getVisibility());
        assertEquals(View.INVISIBLE, card.getVisibility());
        // Replay rewinds to 0 and restarts the skip delay, so with a delay of 2 the skip button
        // stays hidden after 1 second and shows after 2.
        assertEquals(Integer.valueOf(0), this.layout.getPlayTime());
        View skip = label(this.layout, "Skip");
        play(1);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        play(1);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Loaded again before the second finish: 2 + 9 seconds passes the end.
        pageLoaded(card);
        play(9);
        assertEquals(View.VISIBLE, card.getVisibility());
        label(card, "Close").performClick();
        // The replay's start and finish are reported as events but not tracked again.
        assertEquals(List.of(TRACK + "AD_START", TRACK + "AD_FINISH"), requests());
        assertEquals("[start, finish, start, finish, close:true]", this.events.toString());
    }

    @Test
    public void skipShowsEndCardOnlyWhenEndCardsAreEnabled() {
        String url = this.server.url("/end").toString();
        show(ad(url, null, new SkipSettings(true, 0, true)), false);
        play(3);
        label(this.layout, "Skip").performClick();
        assertEquals(View.VISIBLE, card(url).getVisibility());
        // With end cards on, skipping shows the card and does not close.
        assertEquals("[start, skip]", this.events.toString());
        // Replay from a skipped video plays it from the start.
        label(card(url), "Replay").performClick();
        play(1);
        assertEquals(Integer.valueOf(1), this.layout.getPlayTime());

        // End cards are turned off here, so the same skip closes at once with close:false.
        AdConfig.setEndCardEnabled(false);
        this.events.clear();
        show(ad(url, null, new SkipSettings(true, 0, true)), false);
        play(1);
        label(this.layout, "Skip").performClick();
        assertEquals(View.INVISIBLE, card(url).getVisibility());
        assertEquals("[start, skip, close:false]", this.events.toString());
    }

    @Test
    public void infoShowsHoverCardAndItsCloseResumes() {
        String url = this.server.url("/hover").toString();
        show(ad(null, url, null), false);
        play(1);
        // Info pauses the video, and closing the hover card resumes it.
        label(this.layout, "Info").performClick();
        DetailCardView card = card(url);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.INVISIBLE, player().getVisibility());
        // A hover card has no replay.
        assertEquals(View.GONE, label(card, "Replay").getVisibility());
        label(card, "Close").performClick();
        assertEquals(View.INVISIBLE, card.getVisibility());
        assertEquals(View.VISIBLE, player().getVisibility());
        assertEquals("[start, pause, resume]", this.events.toString());
    }

    @Test
    public void hoverDetailThatIsNotUrlAddsNoInfo() {
        show(ad(null, "not a url", null), false);
        play(1);
        // label gives null when no view carries that text.
        assertNull(label(this.layout, "Info"));
    }

    @Test
    public void otherSchemesOpenInTheAppThatViewsThem() {
        installViewerOf("market://details?id=end");
        // A url that is not http is handed to the activity that views it, and the ad closes
        // without a card.
        show(ad("market://details?id=end", null, null), false);
        play(11);
        assertEquals("[start, finish, close:true]", this.events.toString());
        Intent opened = nextOpened();
        assertEquals(Uri.parse("market://details?id=end"), opened.getData());
        // Masked, because the intent may carry other flags too.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        installViewerOf("market://details?id=hover");
        show(ad(null, "market://details?id=hover", null), false);
        play(1);
        label(this.layout, "Info").performClick();
        assertEquals(Uri.parse("market://details?id=hover"), nextOpened().getData());
    }

    @Test
    public void urlThatNothingViewsJustCloses() {
        // Nothing resolves this url, so nothing opens but the ad still closes.
        show(ad("market://details?id=none", null, null), false);
        play(11);
        assertEquals("[start, finish, close:true]", this.events.toString());
        assertNull(nextOpened());
    }
}
