/*
 * Robolectric tests of the upgrade flow against the stub server, whose release object each test
 * edits before checking. check starts an UpgradeChecker run and returns the dialog it opened, or
 * null when only a toast came or nothing happened within two seconds. The tests then click dialog
 * buttons, poll dialog and toast state through waitFor, and inspect private fields, the sticky
 * StickyUpgradeState event and the installer intent.
 */
package com.norvarel.allspark.takara.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.allspark.app.R;
import com.google.gson.JsonObject;
import com.travel.business.router.RouteActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.allspark.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {
    private Activity activity;
    private JsonObject state;
    /**
     * Tests set properties on this object before a check to vary the release that the check gets.
     */
    private JsonObject release;

    @Before
    public void setUp() throws Exception {
        state = StubServer.start();
        release = state.getAsJsonObject("release");
        activity = Robolectric.setupActivity(Activity.class);
        // The default EventBus keeps sticky events between tests, so they are removed before any
        // test reads StickyUpgradeState.
        EventBus.getDefault().removeAllStickyEvents();
        // FileProvider caches each authority's folders, and every test has its own files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The map is a private static field, so reflection is needed to clear it.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private Dialog check(boolean manual) throws Exception {
        // Remembered so that a dialog left over from an earlier check isn't mistaken for this
        // one's.
        Dialog before = ShadowDialog.getLatestDialog();
        UpgradeChecker.create(activity).startCheck(activity, activity.getString(R.string.upgrade_url),
                new HashMap<>(), manual, false);
        try {
            // Waits for a new dialog or any toast; a timeout is caught and read as no dialog, and
            // a toast with no new dialog also gives null.
            waitFor(2000, () -> ShadowDialog.getLatestDialog() != before || ShadowToast.getLatestToast() != null);
        } catch (AssertionError noDialog) {
            return null;
        }
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void manualCheckWithoutNewerReleaseShowsNewestDialogOrServerToast() throws Exception {
        // With versionCode 100 a manual check must show NewestVersionDialog; once the server sends
        // newestToast, the toast must replace that dialog.
        release.addProperty("versionCode", 100);
        assertTrue(check(true) instanceof NewestVersionDialog);

        state.addProperty("newestToast", "当前已是最新");
        assertNull(check(true));
        assertEquals("当前已是最新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualCheckDownloadsThenOffersInstall() throws Exception {
        Dialog dialog = check(true);
        assertTrue(dialog instanceof UpgradeDialog);
        assertEquals("发现新版本", text(dialog, R.id.tv_title));
        assertEquals("版本：2.0.0　大小：195KB", text(dialog, R.id.tv_pkg));
        assertEquals("修复已知问题，体验更流畅", text(dialog, R.id.tv_desc));
        assertEquals("立即升级", text(dialog, R.id.btn_upgrade));

        dialog.findViewById(R.id.btn_upgrade).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.upb_progress).getVisibility());
        waitFor(() -> !dialog.isShowing());
        // progress is read through reflection and must be exactly 1.0 once the dialog has closed.
        assertEquals(1.0, (double) field(dialog.findViewById(R.id.upb_progress), "progress"), 0.0);
        // The apk must be stored as upgrade/2.0.0.apk in the files folder, named after the version
        // that the dialog shows.
        assertTrue(new File(activity.getFilesDir(), "upgrade/2.0.0.apk").isFile());
        assertInstallerStarted();

        // A second check with the apk already on disk must offer install instead of download;
        // clicking then starts the installer and closes the dialog.
        Dialog again = check(true);
        assertEquals("立即安装", text(again, R.id.btn_upgrade));
        again.findViewById(R.id.btn_upgrade).performClick();
        assertInstallerStarted();
        assertFalse(again.isShowing());
    }

    private void assertInstallerStarted() {
        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content uri from the app's FileProvider with read permission
        // granted, not a file path.
        assertEquals("content://com.allspark.app.fileprovider/upgrade/2.0.0.apk", installer.getDataString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void forcedDownloadKeepsDialogForInstall() throws Exception {
        // force 1 must hide the cancel link, and after the download the dialog stays open with its
        // button switched to install.
        release.addProperty("force", 1);
        Dialog dialog = check(true);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_upgrade_cancel).getVisibility());
        dialog.findViewById(R.id.btn_upgrade).performClick();
        waitFor(() -> text(dialog, R.id.btn_upgrade).equals("立即安装"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void wrongMd5GivesRetryThatDownloadsAgain() throws Exception {
        // A checksum the download can't match, with force on, must end in DownloadErrorDialog
        // without a cancel link.
        release.addProperty("md5", "0123");
        release.addProperty("force", 1);
        Dialog dialog = check(true);
        dialog.findViewById(R.id.btn_upgrade).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadErrorDialog);
        Dialog error = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, error.findViewById(R.id.tv_download_cancel).getVisibility());

        // Retry must close the error dialog, show a new UpgradeDialog with its cancel text, and
        // fail the same checksum again.
        error.findViewById(R.id.btn_retry).performClick();
        Dialog retried = ShadowDialog.getLatestDialog();
        assertTrue(retried instanceof UpgradeDialog && retried.isShowing());
        assertEquals("后台下载", text(retried, R.id.tv_upgrade_cancel));
        assertFalse(error.isShowing());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadErrorDialog);
    }

    @Test
    public void downloadWithoutRecordedReleaseFinishesOrOffersRetry() throws Exception {
        Dialog dialog = check(true);
        // latestItem is cleared after the dialog opens, so the download runs with no recorded
        // release; it must still finish and start the installer.
        forgetLatestItem();
        dialog.findViewById(R.id.btn_upgrade).performClick();
        waitFor(() -> !dialog.isShowing());
        assertInstallerStarted();

        // Here the clearing comes after the click, and the wrong checksum must still lead to
        // DownloadErrorDialog.
        release.addProperty("md5", "0123");
        check(true).findViewById(R.id.btn_upgrade).performClick();
        forgetLatestItem();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadErrorDialog);
    }

    /** As in a new process: the release of the earlier check is not known. */
    private static void forgetLatestItem() throws Exception {
        Field latest = UpgradeChecker.class.getDeclaredField("latestItem");
        latest.setAccessible(true);
        latest.set(null, null);
    }

    @Test
    public void progressBarFillsWithTheSetForegroundColor() {
        // A bare bar laid out at 400 by 100 draws onto a Canvas that only records line paint
        // colours; the last line drawn must use the foreground colour that was set.
        UpgradeProgressBar bar = new UpgradeProgressBar(activity, null);
        bar.setProgress(0.5);
        bar.setLineForegroundColor(Color.RED);
        bar.layout(0, 0, 400, 100);
        List<Integer> lineColors = new ArrayList<>();
        bar.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lineColors.add(paint.getColor());
            }
        });
        assertEquals(Color.RED, (int) lineColors.get(lineColors.size() - 1));
    }

    @Test
    public void automaticCheckFollowsWifiAndDisplayMode() throws Exception {
        // With wifi set to 1, an automatic check must stay silent and post no sticky state.
        release.addProperty("wifi", 1);
        assertNull(check(false));
        assertNull(EventBus.getDefault().getStickyEvent(StickyUpgradeState.class));

        release.addProperty("wifi", 0);
        // displayMode is checked by outcome: 1 posts a visible sticky state only, 2 shows the
        // dialog with the sticky state hidden, 3 does both.
        release.addProperty("displayMode", 1);
        assertNull(check(false));
        assertTrue(stickyVisible());

        release.addProperty("displayMode", 2);
        assertTrue(check(false) instanceof UpgradeDialog);
        assertFalse(stickyVisible());

        release.addProperty("displayMode", 3);
        Dialog dialog = check(false);
        assertTrue(stickyVisible());
        // Cancelling the mode-3 dialog postpones that release, so the next automatic check returns
        // no dialog.
        dialog.findViewById(R.id.tv_upgrade_cancel).performClick();
        assertNull("a postponed release is not offered again", check(false));
    }

    @Test
    public void launcherRunsTheAutomaticCheck() throws Exception {
        release.addProperty("displayMode", 1);
        // Starting RouteActivity must run the automatic check by itself; the sticky event can
        // arrive later, so the test polls for it.
        Robolectric.buildActivity(RouteActivity.class).setup();
        waitFor(() -> EventBus.getDefault().getStickyEvent(StickyUpgradeState.class) != null);
        assertTrue(stickyVisible());
        // Mode 1 must post the sticky state without showing any dialog.
        assertNull(ShadowDialog.getLatestDialog());

        release.addProperty("displayMode", 2);
        Robolectric.buildActivity(RouteActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }

    private static boolean stickyVisible() throws Exception {
        // Reads the private visible field through reflection; this throws NullPointerException
        // when no sticky event has been posted.
        return (boolean) field(EventBus.getDefault().getStickyEvent(StickyUpgradeState.class), "visible");
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
