/*
 * Robolectric tests for the ad and sign-in dialogs, each built from an AdDialogParams bound to a
 * plain host activity. params fills every text field and sets a callback that counts completions
 * in the shared completed field. args forwards extra data, such as the task model SignDialog
 * reads. Tests show a dialog, advance the main looper for delayed work, click its views, and check
 * text, visibility, the completion count, started activities, stored preferences and ReportManager
 * log lines. pulse reads a private animator by reflection to prove it starts on show and stops
 * when the dialog is dismissed.
 */
package com.travel.business.ads.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.travel.business.R;
import com.travel.business.ads.base.BaseAdDialog;
import com.travel.business.ads.base.params.AdDialogParams;
import com.travel.business.ads.dialog.model.SignDayModel;
import com.travel.business.ads.dialog.signprogress.SignInProgressAdapter;
import com.travel.business.main.model.TaskInfoModel;
import com.travel.business.router.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    private Activity activity;
    /**
     * This field only ever increases. The double-coin test resets it for each dialog, and the sign
     * test relies on it keeping its value across the two dialogs it shows.
     */
    private int completed;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private AdDialogParams params(Object... args) {
        AdDialogParams params = new AdDialogParams(activity);
        params.title = "恭喜获得";
        params.content = "看视频翻倍";
        params.desc = "我的金币 120";
        params.from = "home_double";
        // Each callback run adds one, so a test can tell whether a click completed the dialog's
        // action or only closed it.
        params.callback = () -> completed++;
        params.args = args;
        return params;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean logged(String event) {
        // Reporting is checked through log lines under the "ReportManager" tag that contain the
        // event name, so any earlier log line with that text also counts.
        return ShadowLog.getLogsForTag("ReportManager").stream().anyMatch(log -> log.msg.contains(event));
    }

    private static String text(BaseAdDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void doubleCoinAndRewardVideoPulsePlayTheVideoAndReport() throws Exception {
        List<Function<AdDialogParams, BaseAdDialog>> makers = new ArrayList<>();
        makers.add(DoubleCoinDialog::new);
        makers.add(RewardVideoDialog::new);
        for (Function<AdDialogParams, BaseAdDialog> maker : makers) {
            // Logs and the counter are reset each pass, so the second dialog's "double_show" and
            // count checks cannot pass on the first dialog's output.
            ShadowLog.clear();
            completed = 0;
            BaseAdDialog dialog = maker.apply(params());
            dialog.show();
            assertEquals("看视频翻倍", text(dialog, R.id.tv_content));
            assertTrue(logged("double_show"));
            assertEquals(View.INVISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
            // Running the posted tasks is what creates and starts the pulse animator, so pulse is
            // only checked after this step.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(pulse(dialog));
            // The close icon starts INVISIBLE and must be VISIBLE after 2100 ms, so its delayed
            // reveal has to fall within that window.
            idle(2100);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());

            // Clicking the content must do three things at once: run the callback once, log
            // "double_click", and dismiss the dialog, which also stops the pulse.
            dialog.findViewById(R.id.tv_content).performClick();
            assertEquals(1, completed);
            assertTrue(logged("double_click"));
            assertFalse(dialog.isShowing());
            assertFalse(pulse(dialog).isRunning());
        }
    }

    private static Animator pulse(BaseAdDialog dialog) throws Exception {
        // getDeclaredField only sees fields declared on the exact runtime class, not inherited
        // ones, so each dialog class must declare pulseAnimator itself.
        Field field = dialog.getClass().getDeclaredField("pulseAnimator");
        field.setAccessible(true);
        return (Animator) field.get(dialog);
    }

    @Test
    public void fullCpcShowsTheAdAndLaterItsCloseButton() {
        FullCpcDialog dialog = new FullCpcDialog(params());
        dialog.show();
        FrameLayout container = dialog.findViewById(R.id.fl_ad_bidding);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Exactly one ad view is expected inside the bidding container.
        assertEquals(1, container.getChildCount());
        // The desc param ends up in the gold-count label.
        assertEquals("我的金币 120", text(dialog, R.id.tv_my_gold_num));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ib_close_btn).getVisibility());
        // The close button starts INVISIBLE, and once the 2100 ms have passed it must respond to
        // the click.
        idle(2100);
        dialog.findViewById(R.id.ib_close_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyYesStoresTheChoiceNoOnlyClosesLinksOpenPages() {
        PrivacyDialog dialog = new PrivacyDialog(params());
        dialog.show();
        dialog.findViewById(R.id.tv_agreement).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the next call sees
        // the privacy link's intent rather than this one again.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("yhxy.html"));
        dialog.findViewById(R.id.tv_privacy).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL).endsWith("yszc.html"));
        // Opening either link must leave the dialog showing.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        // Declining only closes the dialog. No "privacy_dialog_shown" key is written to the
        // "settings" preferences.
        assertFalse(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).contains("privacy_dialog_shown"));

        // A fresh dialog is needed because the first one was dismissed by "no".
        PrivacyDialog again = new PrivacyDialog(params());
        again.show();
        again.findViewById(R.id.tv_yes).performClick();
        assertFalse(again.isShowing());
        assertTrue(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("privacy_dialog_shown", false));
    }

    @Test
    public void privacyInterceptNoAsksAgainYesCloses() {
        PrivacyInterceptDialog dialog = new PrivacyInterceptDialog(params());
        dialog.show();
        dialog.findViewById(R.id.tv_no).performClick();
        // Declining here shows a toast and keeps the dialog open, so the user is asked again. Only
        // "yes" closes it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请你运行授权"));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_yes).performClick();
        assertFalse(dialog.isShowing());
    }

    private static TaskInfoModel task(int qsStatus) {
        TaskInfoModel task = new TaskInfoModel();
        // With index 2, the dialog shows the third of these seven values, 30, as "+30金币", and
        // three consecutive days, index plus one.
        task.rewardValues = "10,20,30,40,50,60,100";
        task.index = 2;
        // qs_status 0 means the reward has not been doubled yet, so the button offers "金币翻倍".
        // Status 1 turns it into "我知道了" and hides the double badge.
        task.qs_status = qsStatus;
        return task;
    }

    @Test
    public void signDoublesThroughTheVideoOrOnlyCloses() {
        SignDialog dialog = new SignDialog(params(task(0)));
        dialog.show();
        assertEquals("+30金币", text(dialog, R.id.tv_rewardcoins));
        assertEquals("已连续签到3天", text(dialog, R.id.tv_signdays));
        assertEquals("金币翻倍", text(dialog, R.id.tv_takecoin));
        // Running posted work lets the RecyclerView lay out all seven day items before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        assertEquals(7, list.getChildCount());
        // The seventh item's right edge must fit inside the list, so all seven days fit across its
        // width.
        assertTrue(list.getChildAt(6).getRight() <= list.getWidth());
        dialog.findViewById(R.id.tv_takecoin).performClick();
        assertEquals(1, completed);
        assertFalse(dialog.isShowing());

        SignDialog doubled = new SignDialog(params(task(1)));
        doubled.show();
        assertEquals("我知道了", text(doubled, R.id.tv_takecoin));
        assertEquals(View.GONE, doubled.findViewById(R.id.iv_double).getVisibility());
        doubled.findViewById(R.id.tv_takecoin).performClick();
        // The count is still 1 from the first dialog: with status 1, the button only closes and
        // never runs the callback.
        assertEquals(1, completed);
        assertFalse(doubled.isShowing());
    }

    @Test
    public void adapterMarksPastTodayAndComingDays() {
        List<SignDayModel> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            SignDayModel day = new SignDayModel();
            day.signReward = 10 * (i + 1);
            // Every day carries today as index 2, so positions 0 and 1 are past, 2 is today, and 3
            // to 6 are still to come.
            day.todayIndex = 2;
            days.add(day);
        }
        SignInProgressAdapter adapter = new SignInProgressAdapter(activity, days);
        ViewGroup parent = new FrameLayout(activity);
        // Each row gives the position, the expected coin icon and the expected progress
        // background. Past days are red and today is red, later days are grey, with corner pieces
        // at both ends and a box icon on the last day.
        int[][] expected = {
                {0, R.drawable.dialog_sign_icon_signed, R.drawable.dialog_sign_progress_redbg_leftcorner},
                {2, R.drawable.dialog_sign_icon_video, R.drawable.dialog_sign_progress_redbg_middle},
                {3, R.drawable.dialog_sign_icon_unsigned, R.drawable.dialog_sign_progress_graybg_middle},
                {6, R.drawable.dialog_sign_icon_box, R.drawable.dialog_sign_progress_graybg_rightcorner}};
        for (int[] row : expected) {
            // A new holder is created for every row so that no background from an earlier bind
            // carries over.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, row[0]);
            View item = holder.itemView;
            assertEquals(row[1], shadowOf(item.findViewById(R.id.iv_coin).getBackground()).getCreatedFromResId());
            assertEquals(row[2], shadowOf(item.findViewById(R.id.view_progress).getBackground()).getCreatedFromResId());
            String day = ((TextView) item.findViewById(R.id.tv_currentday)).getText().toString();
            // Today is labelled "今日". Any other day shows position plus one, for example position
            // 6 gives "7天".
            assertEquals(row[0] == 2 ? "今日" : (row[0] + 1) + "天", day);
        }
    }
}
