/*
 * Hosts one video ad inside a FrameLayout. It builds a movie player, an optional end card and
 * hover card, skip, info and mute buttons and a countdown from AdParams. The player listener
 * drives the run: progress updates the countdown, reveals the skip button and fires tracking
 * points, and completion leads to onFinished and then the end card, a store link or a close.
 * adStatus is the local state. setViewStatus also pushes it, with the play time and the finished
 * flag, to the AdManager singleton. shouldTrack gates every tracking event on that state. release
 * clears and nulls all parts and is meant to be the last call.
 */
package com.veltanex.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.veltanex.AdConfig;
import com.veltanex.AdEnvironment;
import com.veltanex.AdManager;
import com.veltanex.AdUtils;
import com.veltanex.error.AdError;
import com.veltanex.logger.EventLogger;
import com.veltanex.model.EndCard;
import com.veltanex.model.HoverDetail;
import com.veltanex.model.TrackingPoint;

import java.util.ArrayList;
import java.util.List;

public class VideoAdLayout extends FrameLayout {
    private AdEventListener eventListener;
    /**
     * True from showHoverDetail until a successful hideHoverDetail; while true, onForeground and
     * onBackground do nothing.
     */
    private boolean hoverShowing;
    private MuteButton muteButton;
    /**
     * Set once onProgress makes the skip button visible, and reset by addSkipButton and replay so
     * the button waits for its offset again.
     */
    private boolean skipShown;
    /**
     * Once true, shouldTrack returns false. It is set by skip and onFinished and is never cleared
     * after construction, so replays send no tracking events.
     */
    private boolean finished;
    private boolean muted = false;
    /**
     * Local state of this view; updateStatus writes it and optionally mirrors it to the manager.
     */
    private AdManager.AdStatus adStatus = AdManager.AdStatus.AD_NONE;
    /**
     * Exists only for non-fullscreen ads.
     */
    private FrameLayout background;
    /**
     * Set when the player reports it is prepared; gates resetPlayback in onShow and pause/resume
     * in the lifecycle calls.
     */
    private boolean playbackStarted = false;
    /**
     * Pending points, consumed from the front by onProgress; a copy, so removals leave the ad's
     * own list unchanged.
     */
    private List<TrackingPoint> trackingPoints;
    private Context context;
    private AdParams adParams;
    private SkipButton skipButton;
    private InfoButton infoButton;
    private DetailCardView endCard;
    private DetailCardView hoverCard;
    private MoviePlayerView.PlayerListener playerListener;
    private MoviePlayerView moviePlayer;
    private CountdownView countdown;
    /**
     * Used only for the delayed info button; release removes its pending callbacks.
     */
    private Handler handler = new Handler();

    public VideoAdLayout(Context context, AdEventListener eventListener, AdParams adParams) {
        super(context);
        this.context = context;
        this.adParams = adParams;
        this.eventListener = eventListener;
        // Seeded from the shared manager so a layout rebuilt after the ad already completed sends
        // no second round of tracking events through shouldTrack.
        this.finished = AdManager.getInstance().isCompleted();
        this.skipShown = false;
        if (this.adParams.isFullScreen()) {
            // Fullscreen the ad lies on opaque black; otherwise this view is transparent and a
            // half-alpha black layer dims what lies behind it.
            setBackgroundColor(Color.BLACK);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            this.background = new FrameLayout(this.context);
            this.background.setBackgroundColor(Color.BLACK);
            this.background.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.background.setAlpha(0.5f);
            // Added before setUpAd runs, so the dim layer is the lowest child and draws beneath
            // the player and buttons.
            addView(this.background);
        }
        // Read from the manager so a layout built mid-ad starts in the matching branch of onShow
        // and the player callbacks.
        this.adStatus = AdManager.getInstance().getStatus();
        setUpAd();
    }

    public void setUpAd() {
        // The layout sits centred at the size given by adParams.
        setLayoutParams(new FrameLayout.LayoutParams(this.adParams.getWidth(), this.adParams.getHeight(), Gravity.CENTER));
        // Added before the player, so the hidden card sits beneath it; showEndCard hides the
        // player and brings the card to the front.
        EndCard endCardInfo = this.adParams.getAd().getEndCard();
        if (endCardInfo != null && AdUtils.isNotEmpty(endCardInfo.getUrl())) {
            String url = endCardInfo.getUrl();
            // Only http and https end cards get a view here; other non-empty URLs are resolved and
            // opened as a store link in showEndCardOrClose.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                addEndCard();
            }
        }
        this.trackingPoints = new ArrayList<>(this.adParams.getAd().getTrackingPoints());
        this.moviePlayer = new MoviePlayerView(this.context, this.adParams);
        // Reuses the params just set on this layout, so the player is centred at the same width
        // and height.
        this.moviePlayer.setLayoutParams(getLayoutParams());
        this.moviePlayer.setSugarMoviePlayerListener(getMoviePlayerListener());
        addView(this.moviePlayer);
        // The skip button exists only under this condition; onProgress repeats the same check
        // before touching skipButton.
        if (this.adParams.getAd().getSkipSettings() != null && this.adParams.getAd().getSkipSettings().isEnabled()) {
            addSkipButton();
        }
        HoverDetail hoverDetail = this.adParams.getAd().getHoverDetail();
        // A valid URL that is not http or https gets no hover card, but the info button is still
        // scheduled, and onInfoClicked then opens it as a store link.
        if (hoverDetail != null && AdUtils.isNotEmpty(hoverDetail.getUrl()) && AdUtils.isValidUrl(hoverDetail.getUrl())) {
            String hoverUrl = hoverDetail.getUrl();
            if (hoverUrl.startsWith("http://") || hoverUrl.startsWith("https://")) {
                addHoverCard();
            }
            // Added later so the skip button already has its measured size.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoAdLayout.this.addInfoButton();
                }
            }, 300L);
        }
        // Added after the player, so both draw above the video.
        addCountdown();
        addMuteButton();
    }

    /**
     * Created on first use and reused, so every call returns the same listener instance.
     */
    private MoviePlayerView.PlayerListener getMoviePlayerListener() {
        if (this.playerListener == null) {
            this.playerListener = new MoviePlayerView.PlayerListener() {
                @Override
                public void onPrepared() {
                    VideoAdLayout.this.playbackStarted = true;
                }

                @Override
                public void onSurfaceReady() {
                    // Starts or resumes play once the surface exists. With status AD_NONE,
                    // resetPlayback only reloads the end card and refreshes the layout.
                    if (VideoAdLayout.this.adStatus != AdManager.AdStatus.AD_FINISH) {
                        VideoAdLayout.this.resetPlayback();
                    }
                }

                @Override
                public void onCompletion() {
                    // If the end card failed to load, completion becomes an END_CARD_NOT_LOADED
                    // error instead of showing a blank card.
                    if (VideoAdLayout.this.adStatus != AdManager.AdStatus.AD_FINISH) {
                        if (VideoAdLayout.this.countdown != null) {
                            VideoAdLayout.this.countdown.hide();
                        }
                        if (VideoAdLayout.this.endCard != null && VideoAdLayout.this.endCard.hasFailed()) {
                            // Pushes AD_ERROR to the manager; onError itself only sets the local
                            // field.
                            VideoAdLayout.this.setViewStatus(AdManager.AdStatus.AD_ERROR);
                            VideoAdLayout.this.onError(new AdError(AdError.END_CARD_NOT_LOADED));
                            return;
                        }
                        VideoAdLayout.this.onFinished();
                    }
                }

                @Override
                public void onError(AdError error) {
                    VideoAdLayout.this.onError(error);
                }

                @Override
                public void onProgress(int remaining, int elapsed) {
                    if (VideoAdLayout.this.countdown != null) {
                        VideoAdLayout.this.countdown.setTime(remaining);
                    }
                    // Reveals the button once elapsed reaches the offset. With skipOffset 5,
                    // elapsed 4 keeps it hidden and elapsed 5 shows it; after that skipShown stops
                    // further checks.
                    if (!VideoAdLayout.this.skipShown && VideoAdLayout.this.adParams.getAd().getSkipSettings() != null && VideoAdLayout.this.adParams.getAd().getSkipSettings().isEnabled() && VideoAdLayout.this.adParams.getAd().getSkipSettings().getSkipOffset() <= elapsed) {
                        VideoAdLayout.this.skipButton.setVisibility(View.VISIBLE);
                        VideoAdLayout.this.skipShown = true;
                    }
                    // Fire the next pending tracking point once its offset is reached.
                    if (!VideoAdLayout.this.finished && VideoAdLayout.this.trackingPoints.size() > 0 && AdUtils.isNotEmpty(VideoAdLayout.this.adParams.getAd().getTrackingId()) && AdManager.getInstance().shouldTrack(AdManager.AdStatus.AD_POINT, VideoAdLayout.this.trackingPoints.get(0).getUrl()) && VideoAdLayout.this.trackingPoints.get(0).getOffset() <= elapsed) {
                        // A point with a negative offset or a null URL is dropped without sending.
                        if (VideoAdLayout.this.trackingPoints.get(0).getOffset() >= 0 && VideoAdLayout.this.trackingPoints.get(0).getUrl() != null) {
                            AdManager.trackPoint(VideoAdLayout.this.trackingPoints.get(0).getUrl());
                        }
                        VideoAdLayout.this.trackingPoints.remove(0);
                    }
                }

                @Override
                public void onPlaybackStarted(int time) {
                    // The countdown stays hidden until play begins; onCompletion hides it again.
                    if (VideoAdLayout.this.countdown != null) {
                        VideoAdLayout.this.countdown.setTime(time);
                        VideoAdLayout.this.countdown.show();
                    }
                }
            };
        }
        return this.playerListener;
    }

    private void addEndCard() {
        this.endCard = new DetailCardView(this.context, this.adParams, CardType.Kind.END_CARD);
        this.endCard.setVisibility(View.INVISIBLE);
        // Stays hidden until showEndCard.
        this.endCard.configure(true, true);
        // onLoadFinished ignores its flag and shows the card only when the video already finished,
        // which covers a card that loads after completion.
        this.endCard.setSugarDetailCardViewListener(new DetailCardView.Listener() {
            @Override
            public void onReplay() {
                VideoAdLayout.this.replay();
            }

            @Override
            public void onClose() {
                VideoAdLayout.this.notifyCompleted();
            }

            @Override
            public void onLoadFinished(boolean loaded) {
                if (VideoAdLayout.this.adStatus == AdManager.AdStatus.AD_FINISH) {
                    VideoAdLayout.this.showEndCard();
                }
            }
        });
        addView(this.endCard);
    }

    private void addHoverCard() {
        this.hoverCard = new DetailCardView(this.context, this.adParams, CardType.Kind.HOVER_DETAIL);
        this.hoverCard.setVisibility(View.INVISIBLE);
        this.hoverCard.configure(false, true);
        // Replay and load events are ignored; closing hides the card and resumes the video.
        this.hoverCard.setSugarDetailCardViewListener(new DetailCardView.Listener() {
            @Override
            public void onReplay() {
            }

            @Override
            public void onClose() {
                VideoAdLayout.this.hideHoverDetail();
            }

            @Override
            public void onLoadFinished(boolean loaded) {
            }
        });
        addView(this.hoverCard);
    }

    private void addSkipButton() {
        this.skipShown = false;
        this.skipButton = new SkipButton(this.context, this.adParams);
        // Hidden until onProgress reaches the skip offset.
        this.skipButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                VideoAdLayout.this.skip();
            }
        });
        this.skipButton.setVisibility(View.INVISIBLE);
        addView(this.skipButton);
    }

    /**
     * Runs 300 ms after setUpAd and only when setUpAd found a hover detail with a valid URL, so
     * the chained call below has a detail to read. Without a skip button the size passed on stays
     * 0 by 0.
     */
    private void addInfoButton() {
        int width = 0;
        int height = 0;
        if (this.skipButton != null) {
            width = this.skipButton.getWidth();
            height = this.skipButton.getHeight();
        }
        if (!AdUtils.isEmpty(this.adParams.getAd().getHoverDetail().getUrl())) {
            this.infoButton = new InfoButton(this.context, this.adParams, width, height);
            this.infoButton.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View view) {
                    VideoAdLayout.this.onInfoClicked();
                }
            });
            addView(this.infoButton);
        }
    }

    private void addMuteButton() {
        if (this.adParams.isMuteButtonEnabled()) {
            this.muteButton = new MuteButton(this.context);
            this.muteButton.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View view) {
                    // Starts unmuted. Each click flips the flag and mirrors it to the player, the
                    // button and the listener.
                    VideoAdLayout.this.muted = !VideoAdLayout.this.muted;
                    if (VideoAdLayout.this.moviePlayer != null) {
                        VideoAdLayout.this.moviePlayer.setMuted(VideoAdLayout.this.muted);
                    }
                    if (VideoAdLayout.this.muteButton != null) {
                        VideoAdLayout.this.muteButton.setMuted(VideoAdLayout.this.muted);
                    }
                    if (VideoAdLayout.this.eventListener != null) {
                        VideoAdLayout.this.eventListener.onMuteChanged(VideoAdLayout.this.muted);
                    }
                }
            });
            addView(this.muteButton);
        }
    }

    private void addCountdown() {
        this.countdown = new CountdownView(this.context);
        // Hidden until onPlaybackStarted supplies a time.
        this.countdown.hide();
        addView(this.countdown);
    }

    /**
     * Three cases. If finished, the end card is reloaded and the player hidden. If paused, nothing
     * happens. Otherwise the status becomes AD_START without telling the manager, and a prepared
     * player is restarted through resetPlayback and then start, which sends the start event; an
     * unprepared player gets the same path later from onSurfaceReady.
     */
    public void onShow() {
        if (this.adStatus == AdManager.AdStatus.AD_FINISH) {
            if (this.endCard != null) {
                this.endCard.reload();
            }
            this.moviePlayer.setVisibility(View.INVISIBLE);
        } else if (this.adStatus != AdManager.AdStatus.AD_PAUSE) {
            updateStatus(AdManager.AdStatus.AD_START, false);
            if (this.playbackStarted) {
                resetPlayback();
            }
        }
    }

    /**
     * Hides and reloads the end card and refreshes the player. Then AD_NONE does nothing, AD_PAUSE
     * goes through onBackground (resume unless the hover card shows), and any other status calls
     * start.
     */
    private void resetPlayback() {
        if (this.endCard != null) {
            this.endCard.setVisibility(View.INVISIBLE);
            this.endCard.reload();
        }
        if (this.moviePlayer != null) {
            this.moviePlayer.refreshLayout();
        }
        if (this.adStatus != AdManager.AdStatus.AD_NONE) {
            if (this.adStatus == AdManager.AdStatus.AD_PAUSE) {
                onBackground();
            } else {
                start();
            }
        }
    }

    public void skip() {
        // AD_SKIP is pushed before shouldTrack, so the skip event passes its status check; skipped
        // is marked only for a run that has not already finished.
        this.moviePlayer.pausePlayback();
        if (!this.finished) {
            this.adParams.setSkipped(true);
        }
        setViewStatus(AdManager.AdStatus.AD_SKIP);
        EventLogger.logVideoEvent(EventLogger.Event.videoSkip, this.adParams.getZoneId(), this.adParams.getAd().getAdId());
        if (shouldTrack(AdManager.AdStatus.AD_SKIP, null)) {
            AdManager.trackSkip(this.moviePlayer.getTime());
        }
        if (this.eventListener != null) {
            this.eventListener.onAdSkip();
        }
        // The end card after a skip needs both the ad's skip setting and the global AdConfig
        // switch. Otherwise the listener gets onAdClose(false), since the status is AD_SKIP.
        if (this.adParams.getAd().getSkipSettings().isEndCardAfterSkip() && isEndCardEnabled()) {
            showEndCardOrClose();
        } else {
            notifyCompleted();
        }
        // Set last so shouldTrack above could still let the skip tracking through for this run.
        this.finished = true;
    }

    /**
     * Pushes AD_START, hides the skip button until its offset and restarts play through
     * resetPlayback and start. Because finished stays true, start calls onAdStart on the listener
     * but sends no tracking.
     */
    public void replay() {
        EventLogger.logAdEvent(EventLogger.Event.videoReplay, this.adParams.getAd().getAdId());
        this.skipShown = false;
        setViewStatus(AdManager.AdStatus.AD_START);
        if (this.skipButton != null) {
            this.skipButton.setVisibility(View.INVISIBLE);
        }
        if (this.moviePlayer != null) {
            this.moviePlayer.restartPlayback();
            resetPlayback();
        }
    }

    private boolean isPlaying() {
        return this.adStatus == AdManager.AdStatus.AD_PLAYBACK;
    }

    private boolean isPaused() {
        return this.adStatus == AdManager.AdStatus.AD_PAUSE;
    }

    /**
     * Pauses end-card content and the video. It is skipped while the hover card shows, since
     * showHoverDetail has already paused.
     */
    public void onForeground() {
        if (!this.hoverShowing) {
            if (this.endCard != null) {
                this.endCard.pauseContent();
            }
            if (this.playbackStarted) {
                pause();
            }
        }
    }

    public void onBackground() {
        if (!this.hoverShowing) {
            // A fullscreen ad in an environment that is not ready reports an error and does not
            // resume.
            if (this.adParams.isFullScreen() && !AdEnvironment.isReady()) {
                onError(new AdError(AdError.ENVIRONMENT_NOT_READY));
                return;
            }
            if (this.endCard != null) {
                this.endCard.resumeContent();
            }
            if (this.playbackStarted) {
                resume();
            }
        }
    }

    public void release() {
        // Pending info-button callbacks are removed first, so none can add a view to the released
        // layout.
        this.handler.removeCallbacksAndMessages(null);
        if (this.skipButton != null) {
            this.skipButton.release();
            this.skipButton = null;
        }
        if (this.infoButton != null) {
            this.infoButton.release();
            this.infoButton = null;
        }
        if (this.muteButton != null) {
            this.muteButton.release();
            this.muteButton = null;
        }
        if (this.moviePlayer != null) {
            this.moviePlayer.releasePlayer();
            this.moviePlayer = null;
        }
        if (this.endCard != null) {
            this.endCard.release();
            this.endCard = null;
        }
        if (this.hoverCard != null) {
            this.hoverCard.release();
            this.hoverCard = null;
        }
        if (this.background != null) {
            this.background = null;
        }
        // The countdown is released here and nulled with the other references below.
        if (this.countdown != null) {
            this.countdown.release();
        }
        removeAllViews();
        this.eventListener = null;
        this.adParams = null;
        this.context = null;
        this.skipButton = null;
        this.infoButton = null;
        this.muteButton = null;
        this.moviePlayer = null;
        this.endCard = null;
        this.hoverCard = null;
        this.background = null;
        this.countdown = null;
    }

    /**
     * Expects endCard to be non-null; showEndCardOrClose and the end card's own listener are its
     * callers here. bringToFront lifts it above the countdown and buttons.
     */
    public void showEndCard() {
        this.moviePlayer.setVisibility(View.INVISIBLE);
        this.endCard.setVisibility(View.VISIBLE);
        this.endCard.bringToFront();
        this.endCard.resumeContent();
    }

    /**
     * Re-reads the size from adParams. The same params object is given to the background, and the
     * info button's maximum width follows the new width.
     */
    public void updateLayout() {
        int width = this.adParams.getWidth();
        int height = this.adParams.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        setLayoutParams(layoutParams);
        if (this.background != null) {
            this.background.setLayoutParams(layoutParams);
        }
        if (this.endCard != null) {
            this.endCard.updateLayout();
        }
        if (this.hoverCard != null) {
            this.hoverCard.updateLayout();
        }
        if (this.infoButton != null) {
            this.infoButton.setButtonMaxWidth(width);
        }
        if (this.moviePlayer != null) {
            this.moviePlayer.refreshLayout();
        }
    }

    public void start() {
        // The start event and onAdStart fire only from AD_START, that is a fresh show or a replay.
        // A reset from any other status just restarts the player.
        if (this.adStatus == AdManager.AdStatus.AD_START) {
            EventLogger.logVideoEvent(EventLogger.Event.videoStart, this.adParams.getZoneId(), this.adParams.getAd().getAdId());
            if (shouldTrack(AdManager.AdStatus.AD_START, null)) {
                notifyEvent(AdManager.AdStatus.AD_START);
            }
            if (this.eventListener != null) {
                this.eventListener.onAdStart();
            }
        }
        this.moviePlayer.startPlayback();
        // Pushed after startPlayback, so the manager records the player's time.
        setViewStatus(AdManager.AdStatus.AD_PLAYBACK);
    }

    public void pause() {
        // Acts only from AD_PLAYBACK. The status is set before shouldTrack so the pause event
        // passes its check.
        if (isPlaying()) {
            setViewStatus(AdManager.AdStatus.AD_PAUSE);
            EventLogger.logVideoEvent(EventLogger.Event.videoPause, this.adParams.getZoneId(), this.adParams.getAd().getAdId());
            if (shouldTrack(AdManager.AdStatus.AD_PAUSE, null)) {
                notifyEvent(AdManager.AdStatus.AD_PAUSE);
            }
            if (this.eventListener != null) {
                this.eventListener.onAdPause();
            }
            if (this.moviePlayer != null) {
                this.moviePlayer.pausePlayback();
            }
        }
    }

    public void resume() {
        if (isPaused()) {
            // AD_RESUME is pushed first so tracking sees it, then AD_PLAYBACK once the player
            // resumes. With no player the status stays AD_RESUME.
            setViewStatus(AdManager.AdStatus.AD_RESUME);
            EventLogger.logVideoEvent(EventLogger.Event.videoResume, this.adParams.getZoneId(), this.adParams.getAd().getAdId());
            if (shouldTrack(AdManager.AdStatus.AD_RESUME, null)) {
                notifyEvent(AdManager.AdStatus.AD_RESUME);
            }
            if (this.eventListener != null) {
                this.eventListener.onAdResume();
            }
            if (this.moviePlayer != null) {
                this.moviePlayer.resumePlayback();
                setViewStatus(AdManager.AdStatus.AD_PLAYBACK);
            }
        }
    }

    public void onFinished() {
        // Acts only from AD_PLAYBACK, so a completion arriving while paused or skipped does
        // nothing.
        if (isPlaying()) {
            EventLogger.logVideoEvent(EventLogger.Event.videoFinish, this.adParams.getZoneId(), this.adParams.getAd().getAdId());
            // Status is set without telling the manager first so shouldTrack sees AD_FINISH
            // while finished is still false; the manager is told after finished is set.
            updateStatus(AdManager.AdStatus.AD_FINISH, false);
            if (shouldTrack(AdManager.AdStatus.AD_FINISH, null)) {
                notifyEvent(AdManager.AdStatus.AD_FINISH);
            }
            if (this.eventListener != null) {
                this.eventListener.onAdFinish();
            }
            this.finished = true;
            setViewStatus(AdManager.AdStatus.AD_FINISH);
            showEndCardOrClose();
        }
    }

    /**
     * True only while the ad has not finished and only when the view is already in the given
     * status, so callers must set the status before calling.
     */
    private boolean shouldTrack(AdManager.AdStatus status, String url) {
        if (!this.finished && this.adStatus == status) {
            return AdManager.getInstance().shouldTrack(status, url);
        }
        return false;
    }

    /**
     * Sends the event through the manager's static tracker; callers gate it with shouldTrack.
     */
    private void notifyEvent(AdManager.AdStatus status) {
        AdManager.trackEvent(status);
    }

    public void notifyCompleted() {
        if (this.eventListener != null) {
            // Reports true only when the status is AD_FINISH; after a skip it is AD_SKIP, so
            // false.
            this.eventListener.onAdClose(this.adStatus == AdManager.AdStatus.AD_FINISH);
        }
    }

    public void onError(AdError error) {
        // Set directly, without telling the manager, so the shouldTrack call below sees AD_ERROR.
        this.adStatus = AdManager.AdStatus.AD_ERROR;
        if (shouldTrack(AdManager.AdStatus.AD_ERROR, null)) {
            notifyEvent(AdManager.AdStatus.AD_ERROR);
        }
        if (this.eventListener != null) {
            this.eventListener.onAdError(error);
        }
    }

    private boolean isEndCardEnabled() {
        return AdConfig.isEndCardEnabled();
    }

    private void setViewStatus(AdManager.AdStatus status) {
        updateStatus(status, true);
    }

    /**
     * The manager receives the status, the player's current time and the finished flag. Nothing is
     * sent while there is no player, as after release.
     */
    private void updateStatus(AdManager.AdStatus status, boolean notify) {
        this.adStatus = status;
        if (notify && this.moviePlayer != null) {
            AdManager.getInstance().setStatus(this.adStatus, this.moviePlayer.getTime(), this.finished);
        }
    }

    /**
     * Expects hoverCard to be non-null; onInfoClicked checks this. pause acts only if the video is
     * playing.
     */
    public void showHoverDetail() {
        if (!this.hoverShowing) {
            this.hoverShowing = true;
            pause();
            this.moviePlayer.setVisibility(View.INVISIBLE);
            this.hoverCard.setVisibility(View.VISIBLE);
            this.hoverCard.bringToFront();
            this.hoverCard.resumeContent();
            this.hoverCard.reload();
        }
    }

    public void hideHoverDetail() {
        // Checked before clearing hoverShowing, so on error the flag stays true and the lifecycle
        // calls keep doing nothing.
        if (!AdEnvironment.isReady()) {
            onError(new AdError(AdError.ENVIRONMENT_NOT_READY));
            return;
        }
        this.hoverShowing = false;
        resume();
        this.moviePlayer.setVisibility(View.VISIBLE);
        this.hoverCard.setVisibility(View.INVISIBLE);
        this.hoverCard.pauseContent();
    }

    /**
     * An end-card view is shown if one exists. Otherwise, a missing URL closes, and a URL that
     * resolves closes and then opens the store link. An unresolved one just closes.
     */
    private void showEndCardOrClose() {
        if (this.endCard != null) {
            showEndCard();
            return;
        }
        EndCard endCardInfo = this.adParams.getAd().getEndCard();
        if (endCardInfo == null || !AdUtils.isNotEmpty(endCardInfo.getUrl())) {
            notifyCompleted();
            return;
        }
        String storeUrl = AdUtils.resolveUrl(endCardInfo.getUrl());
        if (AdUtils.isNotEmpty(storeUrl)) {
            notifyCompleted();
            openStore(storeUrl, CardType.Kind.END_CARD);
        } else {
            notifyCompleted();
        }
    }

    /**
     * Shows the hover card when one exists; otherwise a resolvable hover URL is opened as a store
     * link, and anything else does nothing.
     */
    private void onInfoClicked() {
        if (this.hoverCard != null) {
            showHoverDetail();
            return;
        }
        HoverDetail hoverDetail = this.adParams.getAd().getHoverDetail();
        if (hoverDetail != null && AdUtils.isNotEmpty(hoverDetail.getUrl())) {
            String storeUrl = AdUtils.resolveUrl(hoverDetail.getUrl());
            if (AdUtils.isNotEmpty(storeUrl)) {
                openStore(storeUrl, CardType.Kind.HOVER_DETAIL);
            }
        }
    }

    private void openStore(String url, CardType.Kind kind) {
        try {
            // Opens the link with the manager's context rather than this view's.
            AdUtils.openUrl(AdManager.getContext(), url);
        } catch (Exception e) {
            AdError error = AdUtils.isNotEmpty(url) && url.startsWith("market://") ? new AdError(AdError.MARKET_URL_FAILED, url) : kind.equals(CardType.Kind.END_CARD) ? new AdError(AdError.END_CARD_URL_FAILED, url) : new AdError(AdError.HOVER_DETAIL_URL_FAILED, url);
            this.adParams.reportError(error);
            EventLogger.logError(EventLogger.Event.loadStoreFailed, this.adParams.getZoneId(), this.adParams.getAd().getAdId(), error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * Returns null once release has cleared the player.
     */
    public Integer getPlayTime() {
        if (this.moviePlayer != null) {
            return this.moviePlayer.getTime();
        }
        return null;
    }
}
