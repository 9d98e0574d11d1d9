/*
 * Builds a white WebView at the ad's size, loads the card URL that kind selects, and lays Replay
 * (bottom left) and Close (top right) labels over it. The page callback and both buttons call the
 * listener without a check, so the owner must call setSugarDetailCardViewListener before the page
 * finishes or a button is clicked. failed is set by the main-frame error callback and read in
 * onPageFinished, so onLoadFinished(false) means that load errored. reload clears it before
 * loading again. After release, which drops the button listeners and destroys the WebView, the
 * card must not be used.
 */
package com.veltanex.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A web page over the ad, the end card or the hover card, with "Replay" and "Close" buttons on it.
 */
public class DetailCardView extends FrameLayout {
    public interface Listener {
        void onReplay();

        void onClose();

        void onLoadFinished(boolean loaded);
    }

    private final AdParams adParams;
    private final String url;
    private final WebView webView;
    private final AdLabel replayButton;
    private final AdLabel closeButton;
    private Listener listener;
    private boolean failed;

    public DetailCardView(Context context, AdParams adParams, CardType.Kind kind) {
        super(context);
        this.adParams = adParams;
        // Only the card of the given kind is read, so the ad needs that card; the other may be
        // absent.
        this.url = kind == CardType.Kind.END_CARD ? adParams.getAd().getEndCard().getUrl()
                : adParams.getAd().getHoverDetail().getUrl();
        setBackgroundColor(Color.WHITE);
        this.webView = new WebView(context);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Called for errors of the main frame only.
                DetailCardView.this.failed = true;
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // Reports success unless onReceivedError fired. Only reload clears failed, so once
                // an error is seen, every later finish also reports false until reload is called.
                DetailCardView.this.listener.onLoadFinished(!DetailCardView.this.failed);
            }
        });
        addView(this.webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.replayButton = new AdLabel(context, "Replay", 0xFF1565C0, AdLabel.WRAP, AdLabel.WRAP, Gravity.BOTTOM | Gravity.LEFT);
        this.replayButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                DetailCardView.this.listener.onReplay();
            }
        });
        addView(this.replayButton);
        this.closeButton = new AdLabel(context, "Close", Color.DKGRAY, AdLabel.WRAP, AdLabel.WRAP, Gravity.TOP | Gravity.RIGHT);
        this.closeButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                DetailCardView.this.listener.onClose();
            }
        });
        addView(this.closeButton);
        updateLayout();
        this.webView.loadUrl(this.url);
    }

    public void setSugarDetailCardViewListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each button is shown or removed by its own flag; GONE also keeps a hidden button out of
     * layout.
     */
    public void configure(boolean showReplay, boolean showClose) {
        this.replayButton.setVisibility(showReplay ? VISIBLE : GONE);
        this.closeButton.setVisibility(showClose ? VISIBLE : GONE);
    }

    /** True once the page failed to load with a main-frame error; false while it loads. */
    public boolean hasFailed() {
        return this.failed;
    }

    public void reload() {
        // Cleared before loading so that an error from the previous attempt does not mark the new
        // one as failed.
        this.failed = false;
        this.webView.loadUrl(this.url);
    }

    public void pauseContent() {
        // Asks the WebView to pause what processing it safely can, such as animations;
        // resumeContent undoes this.
        this.webView.onPause();
    }

    public void resumeContent() {
        this.webView.onResume();
    }

    public void updateLayout() {
        // Centres the card at the ad's pixel size; these params assume a FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(this.adParams.getWidth(), this.adParams.getHeight(), Gravity.CENTER));
    }

    public void release() {
        this.replayButton.release();
        this.closeButton.release();
        // Destroyed last, after the buttons drop their listeners; the WebView must not be touched
        // afterwards.
        this.webView.destroy();
    }
}
