/*
 * Owns at most one MediaPlayer at a time. play() releases the old one, builds and wires a new one
 * and prepares it asynchronously; onPrepared then seeks to the start position, starts playback and
 * begins the progress task. The prepared flag guards every query and control call, so before
 * preparation they return 0 or false or do nothing. Events go first to the controller, then to a
 * snapshot of the listeners, and onPause and onResume tie playback to the page through
 * pausedByPage.
 */
package com.norvarel.open.qbase.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.open.qbase.videoplayer.core.BaseVideoController;
import com.norvarel.open.qbase.videoplayer.core.MediaControl;
import com.norvarel.open.qbase.videoplayer.core.MediaIntercept;
import com.norvarel.open.qbase.videoplayer.core.VideoPlayerListener;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one video with android.media.MediaPlayer on a SurfaceView and tells its controller and
 * listeners what the player does.
 */
public class VideoPlayer implements MediaControl {
    private static final String LOG_TAG = "VideoPlayer";
    /**
     * Milliseconds between progress reports: a 60 s video gets about 120 of them.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VideoPlayerListener> listeners = new ArrayList<>();
    private final SurfaceView surfaceView;
    private PlayerConfig config = new PlayerConfig.Builder().build();
    private Uri uri;
    private BaseVideoController controller;
    private MediaIntercept intercept;
    private MediaPlayer mediaPlayer;
    /**
     * True from onPrepared until releasePlayer; while it is true, mediaPlayer is non-null.
     */
    private boolean prepared;
    /**
     * Remembers whether onPause found playback running or still preparing, so onResume resumes
     * only in that case.
     */
    private boolean pausedByPage;

    /**
     * Reposts itself every interval without condition, so it runs until stop or releasePlayer
     * removes it; it reports only while prepared and with a controller set.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (prepared && controller != null) {
                controller.onProgressUpdate(getCurrentPosition(), getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoPlayer(Context context) {
        this.context = context;
        surfaceView = new SurfaceView(context);
        // The surface can appear after play(): surfaceCreated connects the player then, and
        // surfaceDestroyed detaches it so it stops drawing to a surface that is gone.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setVideoUri(Uri uri) {
        this.uri = uri;
    }

    public void setVideoController(BaseVideoController controller) {
        this.controller = controller;
        // Gives the controller this player as its MediaControl; a null controller throws here.
        controller.setMediaControl(this);
    }

    public void addVideoListener(VideoPlayerListener listener) {
        // Duplicates are kept, so a listener added twice is told twice.
        listeners.add(listener);
    }

    /** Puts the video into the container and the controller into its attach view. */
    public void attachTo(FrameLayout container) {
        // -1 is MATCH_PARENT; call detach before attaching elsewhere, because a view that still
        // has a parent cannot be added again.
        container.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
        if (controller != null) {
            ViewGroup target = controller.getControlAttachView();
            (target != null ? target : container).addView(controller, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    public void detach() {
        // Only the views leave; the player keeps its state and may go on playing.
        removeFromParent(surfaceView);
        removeFromParent(controller);
    }

    private static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void start() {
        play();
    }

    @Override
    public void play() {
        // Returns before releasePlayer, so an absent uri, or an intercept that returns true,
        // leaves the current player untouched.
        if (uri == null || (intercept != null && intercept.interceptPlay(uri))) {
            return;
        }
        // Frees the old player and clears prepared first, so only one player exists.
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(uri.toString());
        } catch (Exception e) {
            Log.e(LOG_TAG, "bad source " + uri, e);
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, e.getMessage());
            return;
        }
        player.setLooping(config.loop);
        // Set only if the surface is already valid; otherwise surfaceCreated sets it later.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            player.setDisplay(surfaceView.getHolder());
        }
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> onCompletion());
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        player.setOnErrorListener((mp, what, extra) -> {
            onError(what, "media error " + what + "/" + extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            onInfo(what);
            return false;
        });
        if (controller != null) {
            controller.onStartPrepare(uri);
        }
        notifyListeners(listener -> listener.onStartPrepare(uri));
        // Returns at once; prepared turns true only in onPrepared.
        player.prepareAsync();
    }

    /**
     * Lets notifyListeners take one lambda or method reference per callback.
     */
    private interface ListenerEvent {
        void tell(VideoPlayerListener listener);
    }

    /** Tells every listener, also when one of them adds or removes listeners meanwhile. */
    private void notifyListeners(ListenerEvent event) {
        for (VideoPlayerListener listener : new ArrayList<>(listeners)) {
            event.tell(listener);
        }
    }

    private void onPrepared() {
        prepared = true;
        // In milliseconds, as MediaPlayer.seekTo takes them: 15000 starts at 15 s, and 0 starts at
        // the beginning.
        if (config.startPosition > 0) {
            mediaPlayer.seekTo((int) config.startPosition);
        }
        mediaPlayer.start();
        if (controller != null) {
            controller.onPrepared();
        }
        notifyListeners(VideoPlayerListener::onPrepared);
        // onPlayStarted follows only if the player reports playing after start.
        if (isPlaying()) {
            notifyListeners(VideoPlayerListener::onPlayStarted);
        }
        // Removed first, so repeated prepares never leave two copies ticking.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void onInfo(int what) {
        // Buffering reaches only the controller, and an intercept that returns true hides it.
        if (controller == null || (intercept != null && intercept.interceptBuffering(what))) {
            return;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // The percentages are fixed at 0 and 100, not read from the stream.
            controller.onBufferingStart(0);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            controller.onBufferingEnd(100);
        }
    }

    private void onCompletion() {
        // A loop restarts from 0 without any completion callbacks.
        if (config.loop) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            return;
        }
        if (controller != null) {
            controller.onCompleted();
        }
        notifyListeners(VideoPlayerListener::onCompleted);
        // release also calls the controller's onReleased, after onCompleted.
        if (config.releaseOnComplete) {
            release();
        }
    }

    /**
     * Errors reach only the controller; listeners get no error call.
     */
    private void onError(int what, String desc) {
        if (controller != null) {
            controller.onError(what, desc);
        }
    }

    @Override
    public void pause() {
        // Listeners hear onPlayPaused only when playback actually paused.
        if (isPlaying()) {
            mediaPlayer.pause();
            notifyListeners(VideoPlayerListener::onPlayPaused);
        }
    }

    @Override
    public void resume() {
        // Without a prepared player, play() builds a new one, so calling resume during preparation
        // restarts it from scratch.
        if (!prepared) {
            play();
        } else if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyListeners(VideoPlayerListener::onPlayResumed);
        }
    }

    /** The page resumes: so does the playback that the page paused. */
    public void onResume() {
        if (controller != null) {
            // The controller hears onResume every time; playback resumes only if onPause set
            // pausedByPage.
            controller.onResume();
        }
        if (pausedByPage) {
            pausedByPage = false;
            resume();
        }
    }

    /** The page pauses: so does the playback, also one still preparing. */
    public void onPause() {
        // Also true for a player still preparing; pause() acts only on one already playing.
        pausedByPage = isPlaying() || (mediaPlayer != null && !prepared);
        pause();
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    public void seekTo(long position) {
        // Ignored before preparation; the position is in milliseconds and cast to int.
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setMediaIntercept(MediaIntercept intercept) {
        this.intercept = intercept;
    }

    public void stop() {
        // Stops the progress reports; the player object stays until release or the next play.
        handler.removeCallbacks(progressTask);
        if (prepared) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        // Listeners are not told; only the controller hears onReleased.
        releasePlayer();
        if (controller != null) {
            controller.onReleased();
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        // prepared drops before the release, so no guarded call reaches the released player.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
