/*
 * Overlay controls for the template video: a buffering bar, and a function bar with play/pause, a
 * seek bar, the remaining time and a full-screen toggle. The player drives it through
 * BaseVideoController callbacks, which switch between the buffer bar and the function bar and
 * refresh the icons. The function bar appears only for videos longer than 15 seconds. As
 * MediaIntercept, its interceptPlay returns true when offline or not resumed. While attached to a
 * window it subscribes to NetworkStateEvent on EventBus to pause or resume the media, and
 * full-screen taps go to the FullScreenToggle given at construction.
 */
package com.norvarel.allspark.takara.video;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allspark.app.R;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.open.qbase.videoplayer.core.BaseVideoController;
import com.norvarel.open.qbase.videoplayer.core.MediaControl;
import com.norvarel.open.qbase.videoplayer.core.MediaIntercept;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateVideoOpController extends BaseVideoController implements View.OnClickListener, MediaIntercept {

    private Dialog dialog;
    private ViewGroup controlAttachView;
    private LinearLayout funcBar;
    /**
     * These defaults apply only with the two-argument constructor; the six-argument one overwrites
     * both.
     */
    public int playMode = 259;
    public int position = 21;
    private ClipProgressBar bufferBar;
    private ImageView startButton;
    private SeekBar seekBar;
    /**
     * While the user drags, seekPercent holds the target percent. onStopTrackingTouch turns it
     * into a time and then resets both fields.
     */
    private boolean seeking = false;
    private int seekPercent = 0;
    private TextView remainTimeView;
    private ImageView fullScreenButton;
    private boolean autoPlay;
    private boolean prepared;
    private int limit;
    /**
     * Package-visible. It is true from construction, so network events and playback are accepted
     * before the first onResume.
     */
    boolean resumed;
    /**
     * Last network state acted on. -1 matches no event, so the first event is always handled while
     * resumed.
     */
    private int lastEventState = -1;
    private FullScreenToggle fullScreenCallback;

    public TemplateVideoOpController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the layout and finds the child views. Fields are assigned
     * before initViews because updateFullScreenIcon reads fullScreenCallback there.
     */
    public TemplateVideoOpController(@NonNull Context context, FullScreenToggle fullScreenCallback, int playMode, int position, int limit, boolean autoPlay) {
        this(context, null);
        this.fullScreenCallback = fullScreenCallback;
        this.playMode = playMode;
        this.position = position;
        this.limit = limit;
        resumed = true;
        this.autoPlay = autoPlay;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.spark_template_video_control_layout, this, true);
        bufferBar = findViewById(R.id.template_control_buffer_bar);
        funcBar = findViewById(R.id.template_control_func_bar);
        startButton = findViewById(R.id.template_control_start_func_view);
        seekBar = findViewById(R.id.template_control_progress_func_view);
        remainTimeView = findViewById(R.id.template_control_remain_time_view);
        fullScreenButton = findViewById(R.id.template_control_fullscreen_func_btn);

        startButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        updateFullScreenIcon();
        updatePlayIcon();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes are recorded only while a drag is in progress. Outside a drag,
                // the player's own setProgress calls are ignored.
                if (seeking) {
                    seekPercent = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                seekPercent = 0;
                if (mediaControl != null) {
                    if (mediaControl.getDuration() > 0) {
                        // Starts from the current position, so a tap without movement seeks back
                        // to about where playback was. Example: 30000 ms of 120000 ms gives 25. A
                        // zero duration leaves 0.
                        seekPercent = (int) ((mediaControl.getCurrentPosition() * 100L) / mediaControl.getDuration());
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaControl != null) {
                    // Converts the percent back to milliseconds. Example: 25 of a 120000 ms video
                    // seeks to 30000.
                    long time = mediaControl.getDuration() * seekPercent / 100;
                    mediaControl.seekTo(time);
                }
                seeking = false;
                seekPercent = 0;
            }
        });
    }

    private void updateFullScreenIcon() {
        if (fullScreenCallback != null && fullScreenCallback.isFullScreen()) {
            fullScreenButton.setImageResource(R.drawable.munity_template_exit_fullscreen);
        } else {
            fullScreenButton.setImageResource(R.drawable.munity_template_fullscreen);
        }
    }

    private void updatePlayIcon() {
        // Leaves the icon unchanged while no MediaControl is set.
        if (mediaControl != null) {
            if (mediaControl.isPlaying()) {
                startButton.setImageResource(R.drawable.munity_template_stop);
            } else {
                startButton.setImageResource(R.drawable.munity_template_play);
            }
        }
    }

    @Override
    public void onReleased() {

    }

    @Override
    public void onStartPrepare(Uri uri) {
        bufferBar.setVisibility(VISIBLE);
        funcBar.setVisibility(GONE);
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        updatePlayIcon();
    }

    @Override
    public void onPrepared() {
        bufferBar.setVisibility(GONE);
        prepared = true;
        // Controls appear only when the duration exceeds 15000 ms, so short clips show neither the
        // seek bar nor the play button.
        if (mediaControl.getDuration() > 15000L) {
            funcBar.setVisibility(VISIBLE);
        }
        updatePlayIcon();
    }

    @Override
    public void onBufferingStart(int currentSize) {
        bufferBar.setVisibility(VISIBLE);
        funcBar.setVisibility(GONE);
        updatePlayIcon();
    }

    @Override
    public void onBufferingEnd(int rate) {
        bufferBar.setVisibility(GONE);
        if (mediaControl.getDuration() > 15000L) {
            funcBar.setVisibility(VISIBLE);
        }
        updatePlayIcon();
    }

    @Override
    public void onProgressUpdate(long position, long total) {
        // Example: position 45000 and total 60000 give progress 75 and the text -00:15. At 15000
        // ms or less, the bar and text are not updated.
        if (total > 15000L) {
            long percent = position * 100L / total;
            seekBar.setProgress((int) percent);
            String time = formatRemainingTime(total - position);
            remainTimeView.setText(time);
        }
        updatePlayIcon();
    }

    /**
     * Formats milliseconds as a negative countdown; 100 ms or less shows "- 00:00".
     */
    private String formatRemainingTime(long time) {
        if (time <= 100) {
            return "- 00:00";
        } else {
            long hour = time / 1000 / 60 / 60;
            // Adding 100 and dropping the first digit pads to two digits. Example: 65000 ms gives
            // minute 101 → 01 and second 105 → 05, so the result is -01:05. 3725000 ms gives
            // -1:02:05, with the hour left unpadded.
            String minute = String.format("%d", 100 + time / 1000 / 60 % 60).substring(1);
            String second = String.format("%d", 100 + time / 1000 % 60).substring(1);
            if (hour == 0) {
                return String.format("-%s:%s", minute, second);
            } else {
                return String.format("-%s:%s:%s", hour, minute, second);
            }
        }
    }

    @Override
    public void onPause() {
        // Leaving the page closes any dialog. Until onResume, interceptPlay returns true and
        // network events are ignored.
        resumed = false;
        dismissDialog();
        updatePlayIcon();
    }

    @Override
    public void onResume() {
        resumed = true;
        // The bar's ticker is restarted only if the buffering bar is still shown.
        if (bufferBar != null && bufferBar.getVisibility() == View.VISIBLE) {
            bufferBar.startProgress();
        }
        updatePlayIcon();
    }

    @Override
    public boolean interceptPlay(Uri uri) {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            if (resumed) {
                return false;
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.no_network_tips));
        }
        return true;
    }

    @Override
    public boolean interceptBuffering(int rate) {
        return false;
    }

    @Override
    public ViewGroup getControlAttachView() {
        return controlAttachView;
    }

    public void setControlAttachView(ViewGroup controlAttachView) {
        this.controlAttachView = controlAttachView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkStateEvent event) {
        // Events that arrive while not resumed are dropped without updating lastEventState, so the
        // same state is acted on again after resuming.
        if (!resumed) {
            return;
        }
        if (event.getState() == lastEventState) return;
        lastEventState = event.getState();
        // State 2 shows the error toast and pauses the media. State 1 resumes if the video is
        // already prepared, otherwise starts playback, and closes any dialog. Other states are
        // only recorded.
        if (lastEventState == 2) {
            setIsUnConnectState(true);
            if (mediaControl != null) {
                mediaControl.pause();
            }
        } else if (lastEventState == 1 && mediaControl != null) {
            if (prepared)
                mediaControl.resume();
            else mediaControl.play();
            dismissDialog();
        }
    }

    @Override
    public void setMediaControl(MediaControl mediaControl) {
        super.setMediaControl(mediaControl);
        // Each new MediaControl gets this controller as its intercept.
        mediaControl.setMediaIntercept(this);
    }

    @Override
    public void onError(int what, String desc) {
        super.onError(what, desc);
        setIsUnConnectState(false);
        updatePlayIcon();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration follows window attachment: registered in onAttachedToWindow and
        // unregistered here, so only an attached controller receives NetworkStateEvent.
        EventBus.getDefault().unregister(this);
        dismissDialog();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    private void setIsUnConnectState(boolean noUrl) {
        ToastUtils.show(getResources().getString(R.string.munity_video_error_msg));
    }

    public void dismissDialog() {
        // The reference is cleared only if dismiss succeeds. If it throws, the exception is
        // printed and the dialog reference is kept.
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.template_control_start_func_view) {
            if (mediaControl != null) {
                if (mediaControl.isPlaying()) {
                    mediaControl.pause();
                } else {
                    mediaControl.resume();
                }
            }
            updatePlayIcon();
        } else if (id == R.id.template_control_fullscreen_func_btn) {
            if (fullScreenCallback != null) {
                // Toggles against the callback's current state, then refreshes the icon from the
                // state the callback now reports.
                boolean fullscreen = fullScreenCallback.isFullScreen();
                fullScreenCallback.setFullScreen(!fullscreen);
                updateFullScreenIcon();
            }
        }
    }
}
