/*
 * Owns one MediaPlayer and the SurfaceView it draws on, and turns their callbacks into
 * PlayerListener calls in whole seconds. The constructor starts async preparation at once. The
 * surface and onPrepared callbacks can come in either order, so startPlayback only records the
 * request until the player is prepared, and onPrepared then plays. While playing, progressTask
 * runs on the main looper about once a second with the remaining and elapsed seconds; pause,
 * completion, error and release cancel it. The listener must be set before any player or surface
 * callback arrives, since those call it without a check.
 */
package com.veltanex.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.veltanex.error.AdError;

/**
 * Plays the ad's video on a SurfaceView with MediaPlayer and reports its progress once a second.
 * All times reported are in whole seconds.
 */
public class MoviePlayerView extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface PlayerListener {
        void onPrepared();

        void onSurfaceReady();

        void onCompletion();

        void onError(AdError error);

        void onProgress(int remaining, int elapsed);

        void onPlaybackStarted(int time);
    }

    /**
     * A main-looper handler, so progress and deferred errors reach the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Example: at 3400 ms of a 10000 ms video this reports 7 remaining and 3 elapsed, then
            // posts the next run 1000 - 400 = 600 ms later, at 4000 ms.
            MoviePlayerView.this.playerListener.onProgress(getRemaining(), getTime());
            // Timed to the next whole second of the video, so that late runs do not add up.
            MoviePlayerView.this.handler.postDelayed(this, 1000L - MoviePlayerView.this.mediaPlayer.getCurrentPosition() % 1000);
        }
    };
    private final AdParams adParams;
    private final SurfaceView surfaceView;
    private final MediaPlayer mediaPlayer;
    private PlayerListener playerListener;
    private boolean prepared;
    /**
     * Set when startPlayback comes before onPrepared; onPrepared consumes it.
     */
    private boolean startRequested;

    public MoviePlayerView(Context context, AdParams adParams) {
        super(context);
        this.adParams = adParams;
        this.surfaceView = new SurfaceView(context);
        this.surfaceView.getHolder().addCallback(this);
        addView(this.surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        try {
            // Either call may throw. The catch turns that into a VIDEO_PLAYBACK_FAILED error.
            this.mediaPlayer.setDataSource(adParams.getAd().getVideoUrl());
            this.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Reported once the caller has set its listener.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of failing.
                    MoviePlayerView.this.fail(String.valueOf(e.getMessage()));
                }
            });
        }
    }

    public void setSugarMoviePlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.prepared = true;
        // The video's own size is known only once the player is prepared, so the surface is
        // resized to its aspect here.
        refreshLayout();
        this.playerListener.onPrepared();
        // Carries out a startPlayback that arrived before preparation finished.
        if (this.startRequested) {
            startPlayback();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the player's output to the new surface; surfaceDestroyed detaches it so the
        // player does not keep a surface that is gone.
        this.mediaPlayer.setDisplay(holder);
        // Reported apart from onPrepared, since either may come first.
        this.playerListener.onSurfaceReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.mediaPlayer.setDisplay(null);
    }

    /** Plays from the current position; asked before the player is prepared, it plays once it is. */
    public void startPlayback() {
        if (!this.prepared) {
            this.startRequested = true;
            return;
        }
        this.startRequested = false;
        this.mediaPlayer.start();
        // Passes the remaining whole seconds, e.g. 10 for a 10000 ms video started at 0.
        this.playerListener.onPlaybackStarted(getRemaining());
        // The progress task is posted at once, so the first onProgress follows right after start.
        startProgress();
    }

    public void pausePlayback() {
        // Progress stops first, even when the player is unprepared or idle.
        stopProgress();
        // Only a prepared, playing player is paused; otherwise only the progress task is
        // cancelled.
        if (this.prepared && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    public void resumePlayback() {
        // Before preparation this does nothing, and unlike startPlayback it does not queue a
        // start.
        if (this.prepared) {
            this.mediaPlayer.start();
            startProgress();
        }
    }

    /** Shows the view again at the start of the video; startPlayback then plays it. */
    public void restartPlayback() {
        setVisibility(VISIBLE);
        if (this.prepared) {
            // Seeking needs a prepared player. An unprepared one has never played, so it is
            // already at the start.
            this.mediaPlayer.seekTo(0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Cancelled here, so the last report can show 1 remaining rather than 0, e.g. the run at
        // 9000 ms of a 10000 ms video.
        stopProgress();
        this.playerListener.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        fail("what=" + what + " extra=" + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void fail(String message) {
        stopProgress();
        // Failures from setup and from the player both reach the listener as
        // VIDEO_PLAYBACK_FAILED, with the detail as message.
        this.playerListener.onError(new AdError(AdError.VIDEO_PLAYBACK_FAILED, message));
    }

    public void setMuted(boolean muted) {
        // Muting sets both channels to 0 and leaves playback running; unmuting restores full
        // volume 1.
        float volume = muted ? 0f : 1f;
        this.mediaPlayer.setVolume(volume, volume);
    }

    /** The position in whole seconds; 0 before the player is prepared. */
    public int getTime() {
        // Integer division truncates, so 3999 ms reads as 3.
        return this.prepared ? this.mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    private int getRemaining() {
        // Clamped at 0 so that a position past the reported duration cannot give a negative count.
        return Math.max(0, this.mediaPlayer.getDuration() / 1000 - getTime());
    }

    /** Sizes the surface to the video's aspect inside the ad's width and height, centred. */
    public void refreshLayout() {
        int width = this.adParams.getWidth();
        int height = this.adParams.getHeight();
        int videoWidth = this.prepared ? this.mediaPlayer.getVideoWidth() : 0;
        int videoHeight = this.prepared ? this.mediaPlayer.getVideoHeight() : 0;
        // Without a positive target size and a known video size, the surface simply fills the
        // view.
        if (width <= 0 || height <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            width = LayoutParams.MATCH_PARENT;
            height = LayoutParams.MATCH_PARENT;
        } else if (width * videoHeight > height * videoWidth) {
            // Example: a 640x480 video in 640x360 gives 307200 > 230400, so width = 360*640/480 =
            // 480, a centred 480x360.
            width = height * videoWidth / videoHeight;
        } else {
            // Example: a 1920x1080 video in 640x360 ties at 691200, so height = 640*1080/1920 =
            // 360.
            height = width * videoHeight / videoWidth;
        }
        this.surfaceView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    public void releasePlayer() {
        // Removes the progress task and any pending deferred error, so no listener call arrives
        // after release.
        this.handler.removeCallbacksAndMessages(null);
        // The surface is destroyed when the view leaves the window, after the player is released.
        this.surfaceView.getHolder().removeCallback(this);
        // The player cannot be used after this, so no other method may reach it afterwards.
        this.mediaPlayer.release();
    }

    private void startProgress() {
        // Cancelling first keeps two progress chains from running at once when start is called
        // twice.
        stopProgress();
        this.handler.post(this.progressTask);
    }

    private void stopProgress() {
        this.handler.removeCallbacks(this.progressTask);
    }
}
