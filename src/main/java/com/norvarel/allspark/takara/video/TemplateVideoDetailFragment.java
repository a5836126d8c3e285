/*
 * Hosts a looping, cached video player for one URL. onCreate builds the VideoPlayer and its
 * config, and onCreateView supplies a content view that is reused. loadVideo, which needs that
 * view, attaches a TemplateVideoOpController and starts playback. The resumed and hidden flags
 * track the lifecycle, so a player that finishes preparing while the page is not in front is
 * paused. Full-screen requests from the controller are forwarded to the host set by
 * setFullScreenHost.
 */
package com.norvarel.allspark.takara.video;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allspark.app.R;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.qbase.player.PlayerService;
import com.norvarel.open.qbase.utils.QBaseUtils;
import com.norvarel.open.qbase.videoplayer.VideoPlayer;
import com.norvarel.open.qbase.videoplayer.core.VideoPlayerListener;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.open.qbase.videoplayer.utils.VideoUrlUtils;

public class TemplateVideoDetailFragment extends Fragment implements FullScreenToggle {

    public View contentView;
    private PlayerConfig playerConfig;
    private VideoPlayer videoPlayer;
    /**
     * Updated by onResume, onPause and onHiddenChanged, and combined with the user-visible hint in
     * isPlaybackAllowed.
     */
    private boolean resumed = false;
    private boolean hidden = false;
    private FullScreenStatusProvider fullScreenHost;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayer = new VideoPlayer(getContext());
        // The config starts at position 0, loops, caches under the shared cache directory, does
        // not release on completion and leaves network listening off.
        playerConfig = new PlayerConfig.Builder()
                .setPlayerType(1)
                .setCacheDir(QBaseUtils.getCacheDir())
                .setStartPosition(0)
                .enableCache()
                .enableLoop()
                .setReleaseOnComplete(false)
                .setNetworkListenEnabled(false)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public void setFullScreenHost(FullScreenStatusProvider fullScreenHost) {
        this.fullScreenHost = fullScreenHost;
    }

    private View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept. On recreation it is first removed from its old
        // parent, since a view can have only one parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.spark_template_video_player, container, false);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    public void loadVideo(String playUrl) {
        setupPlayer(playUrl);
    }

    /**
     * Precondition: onCreateView has run, because both the controller slot and the video container
     * are looked up in contentView.
     */
    private void setupPlayer(String videoUrl) {
        videoPlayer.setPlayerConfig(playerConfig);
        videoPlayer.setVideoUri(VideoUrlUtils.toUri(videoUrl));
        // The fragment itself is the full-screen callback, so the controller's button goes through
        // setFullScreen to the host.
        TemplateVideoOpController control = new TemplateVideoOpController(getContext(), this, 0, 0, 200, true);
        control.setControlAttachView(contentView.findViewById(R.id.template_video_controller));
        videoPlayer.setVideoController(control);
        videoPlayer.addVideoListener(new VideoPlayerListener() {
            @Override
            public void onStartPrepare(Uri uri) {
            }

            @Override
            public void onPrepared() {
                // Preparation can finish after the page has paused, been hidden or lost its
                // visible hint. The video is then paused rather than left playing.
                if (!isPlaybackAllowed()) {
                    videoPlayer.pause();
                }
            }

            @Override
            public void onPlayPaused() {
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onPlayResumed() {
            }

            @Override
            public void onMuteChanged(boolean muted) {
            }

            @Override
            public void onPlayStarted() {
                // Each time playback starts, the PlayerService found through ServiceLocator is
                // told to pause.
                ServiceLocator.getService(PlayerService.class).pause();
            }
        });
        videoPlayer.attachTo(contentView.findViewById(R.id.template_video_container));
        videoPlayer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        videoPlayer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        videoPlayer.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    boolean isPlaybackAllowed() {
        return isPageResumed() && getUserVisibleHint() && !hidden;
    }

    private boolean isPageResumed() {
        return resumed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.detach();
            videoPlayer.release();
        }
    }

    @Override
    public boolean isFullScreen() {
        // Without a host the video always counts as not full screen, and setFullScreen does
        // nothing.
        if (fullScreenHost != null) {
            return fullScreenHost.getFullScreenStatus();
        } else {
            return false;
        }
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        if (fullScreenHost != null) {
            fullScreenHost.setFullScreenStatus(fullscreen);
        }
    }
}
