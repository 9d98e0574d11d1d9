/*
 * Each test starts a fresh local server that answers every request with an empty 200, registers a
 * 10-second fake video with Robolectric's MediaPlayer shadow, and points AdManager and AdConfig at
 * the activity and the server. show drives the usual order: setAd resets the tracking state, the
 * layout is built and shown, the surface is created by hand, and the looper runs what is due.
 * Subclasses read the results through events, which the listener fills, and through requests,
 * which drains the paths the server recorded. The view helpers walk the layout tree depth first.
 */
package com.veltanex.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.veltanex.AdConfig;
import com.veltanex.AdManager;
import com.veltanex.error.AdError;
import com.veltanex.model.Ad;
import com.veltanex.model.EndCard;
import com.veltanex.model.HoverDetail;
import com.veltanex.model.SkipSettings;
import com.veltanex.model.TrackingPoint;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Joins a VideoAdLayout as an app does, with MockWebServer as the ad server, and plays the host's
 * part: the surface callbacks, the main looper's time and the web pages' callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    static final String VIDEO = "http://127.0.0.1/ad.mp4";
    /**
     * Path prefix of the tracking requests for ads built by ad, whose tracking id is T1; tests
     * append the event name.
     */
    static final String TRACK = "/track?id=T1&event=";

    MockWebServer server;
    Activity activity;
    VideoAdLayout layout;
    final List<String> events = new ArrayList<>();
    /**
     * A 10000 ms video with a preparation delay of 0.
     */
    ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(10000, 0);

    /**
     * Each callback is logged as a short string with its argument appended, e.g. "close:true" or
     * "error:6".
     */
    private final AdEventListener listener = new AdEventListener() {
        public void onAdStart() { events.add("start"); }
        public void onAdPause() { events.add("pause"); }
        public void onAdResume() { events.add("resume"); }
        public void onAdFinish() { events.add("finish"); }
        public void onAdSkip() { events.add("skip"); }
        public void onAdClose(boolean finished) { events.add("close:" + finished); }
        public void onAdError(AdError error) { events.add("error:" + error.getErrorCode()); }
        public void onMuteChanged(boolean muted) { events.add("mute:" + muted); }
    };

    @Before
    public void startServer() throws Exception {
        this.server = new MockWebServer();
        this.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path gets an empty default 200 response, so tracking requests succeed.
                return new MockResponse();
            }
        });
        // Port 0 lets the system pick a free port.
        this.server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Registers media info for VIDEO so the shadow player can prepare it without a network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), this.video);
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdManager keeps the activity's application context, which AdEnvironment and AdUtils
        // read.
        AdManager.init(this.activity);
        AdConfig.setTrackingUrl(this.server.url("/track").toString());
        // These settings are static and outlive a test, so the default is restored each time.
        AdConfig.setEndCardEnabled(true);
    }

    @After
    public void stopServer() throws Exception {
        this.server.shutdown();
    }

    Ad ad(String endCard, String hover, SkipSettings skip, TrackingPoint... points) {
        // Each ad built here has id A1, tracking id T1 and the registered video; a null card URL
        // leaves that card off.
        return new Ad("A1", "T1", VIDEO, endCard == null ? null : new EndCard(endCard),
                hover == null ? null : new HoverDetail(hover), skip, List.of(points));
    }

    /** Sets the ad, shows a new layout in the activity and brings its surface up. */
    void show(Ad ad, boolean fullScreen) {
        // Done first because it clears the shared singleton's sent set, so tracking from an
        // earlier test does not block this one's.
        AdManager.getInstance().setAd(ad);
        this.layout = build(ad, fullScreen);
        this.layout.onShow();
        // The fake holder does not fire its own callbacks, so they are called by hand once the
        // layout is shown.
        surfaceReady();
        // Idling for 0 seconds runs whatever is already due on the main looper, such as posted
        // tasks.
        play(0);
    }

    VideoAdLayout build(Ad ad, boolean fullScreen) {
        VideoAdLayout built = new VideoAdLayout(this.activity, this.listener, new AdParams("Z1", ad, 640, 360, fullScreen, true));
        this.activity.setContentView(built);
        return built;
    }

    void surfaceReady() {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(find(this.layout, SurfaceView.class)).getFakeSurfaceHolder();
        // Iterates a copy so a callback that changes the holder's callback list does not disturb
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    void play(int seconds) {
        // Advances the main looper's fake clock and runs every task due in that span, such as the
        // once-a-second progress runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The paths requested within a short wait. */
    List<String> requests() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        // AdManager sends on a background thread, so each take waits up to 500 ms; the loop stops
        // at the first wait that times out.
        for (RecordedRequest request; (request = this.server.takeRequest(500, TimeUnit.MILLISECONDS)) != null; ) {
            paths.add(request.getPath());
        }
        return paths;
    }

    /** The card whose page is the url. */
    DetailCardView card(String url) {
        for (View view : all(this.layout)) {
            // Matches on the URL the card's WebView last loaded, which is the card's own page.
            if (view instanceof DetailCardView && url.equals(shadowOf(find((ViewGroup) view, WebView.class)).getLastLoadedUrl())) {
                return (DetailCardView) view;
            }
        }
        return null;
    }

    /** Calls the card's web page back as loaded. */
    void pageLoaded(DetailCardView card) {
        WebView webView = find(card, WebView.class);
        // Robolectric's WebView does not call its client, so the finish is delivered here with the
        // last loaded URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    static TextView label(ViewGroup parent, String word) {
        for (View view : all(parent)) {
            if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        return null;
    }

    /**
     * Returns the first match in depth-first order, or null.
     */
    static <T extends View> T find(ViewGroup parent, Class<T> type) {
        for (View view : all(parent)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * Pre-order: each child comes before its own descendants.
     */
    static List<View> all(ViewGroup parent) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            views.add(child);
            if (child instanceof ViewGroup) {
                views.addAll(all((ViewGroup) child));
            }
        }
        return views;
    }
}
