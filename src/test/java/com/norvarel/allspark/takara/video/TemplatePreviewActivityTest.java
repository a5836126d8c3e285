/*
 * Robolectric tests that drive the template preview screen through its player, control bar,
 * fullscreen toggle, network changes and exit buttons. open registers fake media for the clip
 * address with ShadowMediaPlayer, then starts the activity with a JSON extra that names that
 * address. play advances the paused main looper, so preparation, progress updates and delayed
 * callbacks actually run. Small helpers read a view's visibility, the play button's drawable
 * resource and the remaining-time label, and network swaps the shadow connectivity state and
 * broadcasts the change. Every test except the last calls open first, because the helpers read the
 * activity and page fields that open sets.
 */
package com.norvarel.allspark.takara.video;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allspark.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplatePreviewActivityTest {
    /**
     * The player looks media up by this exact address, so the same string feeds both the MediaInfo
     * registration and the JSON extra.
     */
    private static final String URL = "http://localhost:18765/template/clip.mp4";
    private TemplatePreviewActivity activity;
    private ActivityController<TemplatePreviewActivity> page;

    private void open(int durationMillis) {
        // MediaInfo takes the duration and a preparation delay, so preparation finishes 500 ms of
        // looper time after the player starts. This must be registered before the activity sets
        // its data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(durationMillis, 500));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreviewActivity.class)
                .putExtra("template_mode", "{\"mp4\": \"" + URL + "\"}");
        // setup() runs create, start, resume and makes the activity visible, so the player is
        // already preparing when this returns.
        page = Robolectric.buildActivity(TemplatePreviewActivity.class, intent).setup();
        activity = page.get();
    }

    private static void play(long millis) {
        // Only tasks due within the advanced window run, which is why the tests pick durations
        // longer than the 500 ms preparation delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int playIcon() {
        ImageView start = activity.findViewById(R.id.template_control_start_func_view);
        // Comparing the resource id the drawable was created from lets tests check play versus
        // stop state against R.drawable constants.
        return shadowOf(start.getDrawable()).getCreatedFromResId();
    }

    private String remaining() {
        return ((TextView) activity.findViewById(R.id.template_control_remain_time_view)).getText().toString();
    }

    private void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, Wi-Fi type, subtype 0, available, and the connected
        // flag.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The 600 ms idle lets the receiver and any playback change it posts run before the caller
        // asserts.
        play(600);
    }

    @Test
    public void longClipPlaysWithControls() {
        open(60000);
        // The buffer bar is still up here because preparation has not finished yet.
        assertEquals(View.VISIBLE, visibility(R.id.template_control_buffer_bar));
        // 1000 ms passes the 500 ms preparation delay, so the clip is prepared and playing, and
        // the stop icon then means it is playing.
        play(1000);
        assertEquals(View.GONE, visibility(R.id.template_control_buffer_bar));
        assertEquals(View.VISIBLE, visibility(R.id.template_control_func_bar));
        assertEquals(R.drawable.munity_template_stop, playIcon());
        String before = remaining();
        // Five seconds of playback must move the remaining-time label, which shows that progress
        // updates keep being posted.
        play(5000);
        assertNotEquals(before, remaining());

        activity.findViewById(R.id.template_control_start_func_view).performClick();
        assertEquals(R.drawable.munity_template_play, playIcon());
        activity.findViewById(R.id.template_control_start_func_view).performClick();
        assertEquals(R.drawable.munity_template_stop, playIcon());

        SeekBar seekBar = activity.findViewById(R.id.template_control_progress_func_view);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The listener is driven directly in the order a real drag produces: start tracking,
        // change with fromUser true, stop tracking.
        listener.onStartTrackingTouch(seekBar);
        listener.onProgressChanged(seekBar, 80, true);
        listener.onStopTrackingTouch(seekBar);
        play(600);
        // The check is >= rather than equal because playback continues during the 600 ms idle
        // after the seek to 80.
        assertTrue(seekBar.getProgress() >= 80);

        activity.findViewById(R.id.template_control_fullscreen_func_btn).performClick();
        assertEquals(View.GONE, visibility(R.id.template_preview_header));
        assertEquals(View.GONE, visibility(R.id.album_template_video_footer));
        activity.findViewById(R.id.template_control_fullscreen_func_btn).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.template_preview_header));

        // Losing the network must show the error toast and pause playback. Reconnecting must
        // resume it without any click.
        network(false);
        assertEquals(activity.getString(R.string.munity_video_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.munity_template_play, playIcon());
        network(true);
        assertEquals(R.drawable.munity_template_stop, playIcon());

        activity.findViewById(R.id.album_template_video_exit_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortClipHidesSeekBarAndBackCloses() {
        // A 10-second clip, against the 60-second one above, leaves the function bar hidden while
        // the start button stays visible.
        open(10000);
        play(1000);
        assertEquals(View.GONE, visibility(R.id.template_control_buffer_bar));
        assertEquals(View.GONE, visibility(R.id.template_control_func_bar));
        assertTrue(activity.findViewById(R.id.template_control_start_func_view).isShown());
        activity.findViewById(R.id.template_control_start_func_view).performClick();
        assertEquals(R.drawable.munity_template_play, playIcon());
        activity.findViewById(R.id.template_preview_back_to_home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageResumedAfterAPauseDuringPreparationPlays() {
        open(60000);
        // The page is paused before the 500 ms preparation ends, so prepare completes while paused
        // and must not start playback until resume.
        page.pause();
        play(1000);
        assertEquals(R.drawable.munity_template_play, playIcon());
        page.resume();
        play(600);
        assertEquals(R.drawable.munity_template_stop, playIcon());
    }

    @Test
    public void withoutExtraThePageShowsNoVideo() {
        // Without the template extra, no video view is ever added to the container, but the header
        // is still shown.
        activity = Robolectric.setupActivity(TemplatePreviewActivity.class);
        assertEquals(View.VISIBLE, visibility(R.id.template_preview_header));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.template_video_container)).getChildCount());
    }
}
