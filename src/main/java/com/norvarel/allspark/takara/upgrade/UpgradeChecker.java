/*
 * Runs an app upgrade check through UpdateBuilder and reacts to its events with dialogs,
 * upgrade-state posts and stats maps. startCheck builds the query params and the download dir,
 * attaches a DownloadCallback and starts the updater. The callback then receives the check result,
 * progress, download, error and install events. The latest release item, the task id, the tip
 * holder and the stats listener are static, so all instances share them and they carry over from
 * one check to the next. For example, a taskId stored by one check is sent as sTaskId by the next,
 * and latestItem lets a later "downloading" result rebuild the dialog.
 */
package com.norvarel.allspark.takara.upgrade;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.allspark.app.R;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.StringUtil;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.util.Preconditions;
import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.framework.update.basic.UpdateInitializer;
import com.norvarel.framework.update.download.UpdateListener;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateDataItem;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.qukan.pop.DialogManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UpgradeChecker {
    private static final String LOG_TAG = UpgradeChecker.class.getSimpleName();
    private static TipHolder tipHolder;
    /**
     * Last release item reported as a new version. It is kept across checks and read by
     * buildDialog, by the downloading branch and by every stats map.
     */
    private static UpdateDataItem latestItem;
    /**
     * Set from the release id once a check passes the auto-upgrade gate. buildQueryParams sends it
     * as sTaskId on later checks.
     */
    private static String taskId;
    private static StatsListener statsListener;
    /**
     * Replaced on each startCheck. DownloadCallback, UpgradeDialog and applyDisplayMode reach the
     * current one through this field.
     */
    private UpdateBuilder updater;

    public static UpgradeChecker create(Context context) {
        return new UpgradeChecker(context);
    }

    /**
     * Runs UpdateInitializer.init with the context, so construction has to come before startCheck.
     */
    public UpgradeChecker(Context context) {
        Preconditions.checkNotNull(context, "App upgrade init context is NULL!!!");
        UpdateInitializer.init(context);
    }

    /**
     * manualMark marks a user-triggered check: it is sent as manual=1, no TipHolder is created,
     * and the callback shows dialogs and toasts without the wifi gate or the displayMode filter.
     * Logs and returns at once when activity is null or upgradeUrl is empty.
     */
    public void startCheck(Activity activity, String upgradeUrl, HashMap<String, String> upgradeHeaderInfos,
                           boolean manualMark, boolean redPoint) {
        if (activity == null || !StringUtil.isNotEmpty(upgradeUrl)) {
            Log.e(LOG_TAG, "checkUpgrade: invalid param activity is null");
            return;
        }
        Preconditions.checkNotNull(activity, "App upgrade activity is NULL!!!");
        HashMap<String, String> upgradeQueryInfos = buildQueryParams(activity, manualMark, redPoint);
        if (upgradeQueryInfos == null) {
            Log.e(LOG_TAG, "checkUpgrade: invalid query params");
        }
        File destDir = getDownloadDir(activity);
        if (destDir == null) {
            Log.e(LOG_TAG, "checkUpgrade: invalid destDir");
        }
        updater = new UpdateBuilder(activity.getApplicationContext())
                .setUrl(upgradeUrl)//设置地址
                .setQueryParams(upgradeQueryInfos)
                .setHeaders(upgradeHeaderInfos)//设置header
                .setDownloadDir(destDir.getAbsolutePath())//下载地址
                .setIconRes(R.drawable.ic_launcher)
                .setListener(new DownloadCallback(activity, manualMark));
        // Only automatic checks create a TipHolder. A manual check leaves any static tipHolder
        // from an earlier automatic check in place, and applyDisplayMode still writes to it.
        if (!manualMark) {
            tipHolder = new TipHolder(updater);
        }
        updater.start();//开始升级
    }

    /**
     * Downloads go into an "upgrade" folder inside the app's internal files directory.
     */
    protected File getDownloadDir(Activity activity) {
        return new File(activity.getApplicationContext().getFilesDir(), "upgrade");
    }

    /**
     * Booleans are sent as "1" or "0" strings. For example, a manual check with no red point gives
     * manual=1 and redPoint=0. platform is always "1", and sTaskId is added only when an earlier
     * check stored a non-empty taskId.
     */
    protected HashMap<String, String> buildQueryParams(Activity activity, boolean manualMark, boolean redPoint) {
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("platform", "1");
        queryParams.put("manual", (manualMark ? 1 : 0) + "");
        queryParams.put("redPoint", (redPoint ? 1 : 0) + "");
        queryParams.put("tk", InnoMain.loadInfo(activity.getApplicationContext()));
        queryParams.put("tuid", InnoMain.loadTuid(activity.getApplicationContext()));
        queryParams.put("oaid", JFIdentifierManager.getInstance().getOaid());
        if (!TextUtils.isEmpty(taskId)) {
            queryParams.put("sTaskId", taskId);
        }
        return queryParams;
    }

    /**
     * Returns false for a null context, or when wifiSet is 1 and NetworkUtil.getNetworkType does
     * not return 1. Any other wifiSet allows every network. For example, wifiSet 1 on network type
     * 2 gives false, and wifiSet 0 gives true.
     */
    protected boolean canAutoUpgrade(Context context, int wifiSet) {
        return context != null && !(1 == wifiSet && NetworkUtil.getNetworkType(context) != 1);

    }

    /**
     * Pairs the updater with a tip string that applyDisplayMode sets to smallVersion or clears to
     * empty.
     */
    private class TipHolder {
        private String tip;
        private UpdateBuilder updater;

        public TipHolder(UpdateBuilder updater) {
            this.updater = updater;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

    /**
     * Holds the activity weakly so that a pending check does not keep it alive. Each handler that
     * shows UI first checks that the activity is still alive. dialog is the UpgradeDialog
     * currently tied to this check, and it is what onProgress and onDownloadFinished update.
     */
    class DownloadCallback implements UpdateListener {
        private final WeakReference<Activity> activityRef;
        private UpgradeDialog dialog;
        private DownloadErrorDialog retryDialog;
        private final boolean manual;

        public DownloadCallback(Activity activity, boolean manual) {
            this.activityRef = new WeakReference<>(activity);
            this.manual = manual;
        }

        @Override
        public void onCheckResult(boolean hasNewVersion, boolean hasLocalPkg,
                                  UpdateDataItem updateContext,
                                  String toast, boolean downloading) {
            Activity activity = activityRef.get();
            if (!ActivityUtil.isActivityAlive(activity)) {
                return;
            }
            //下载中，弹窗
            if (downloading) {
                // The updater reports that a download is already running, so a dialog is rebuilt
                // in the downloading state from the latestItem stored by an earlier check. With no
                // stored item, nothing is shown.
                if (latestItem != null) {
                    UpdateDataItem item = latestItem;
                    UpgradeDialog upgradeDialog = buildDialog(item, activity);
                    upgradeDialog.setNoPackage(true);
                    upgradeDialog.setDownloading(true);
                    DialogManager.showDialog(activity, upgradeDialog);
                    dialog = upgradeDialog;
                    applyDisplayMode(item);
                }
                return;
            }
            // With no new version, only a manual check shows anything: the toast text when one is
            // given, otherwise NewestVersionDialog.
            if (!hasNewVersion) {
                //判断是否手动检查升级
                if (manual) {
                    if (TextUtils.isEmpty(toast)) {
                        DialogManager.showDialog(activity, new NewestVersionDialog(activity));
                    } else {
                        ToastUtils.show(toast);
                    }
                }
                return;
            }
            if (updateContext == null) {
                return;
            }

            // latestItem is stored before the wifi gate, so even a skipped automatic check records
            // the release. taskId is stored only after the gate passes.
            latestItem = updateContext;
            if (!manual && !canAutoUpgrade(activity.getApplicationContext(), updateContext.wifi)) {
                return;
            }
            taskId = updateContext.id + "";
            // A dialog is shown for a manual check, or for an automatic one with displayMode 2 or
            // 3. displayMode 1 shows no dialog but still reaches applyDisplayMode.
            if (manual || updateContext.displayMode == 2 || updateContext.displayMode == 3) {
                UpgradeDialog upgradeDialog = buildDialog(updateContext, activity);
                upgradeDialog.setNoPackage(!hasLocalPkg);
                DialogManager.showDialog(activity, upgradeDialog);
                dialog = upgradeDialog;
            }
            applyDisplayMode(updateContext);
        }

        /**
         * Automatic checks with displayMode 1 or 3 post state true and set the tip to
         * smallVersion. Manual checks and all other modes post false and clear the tip, and a
         * manual check also records smallVersion in the updater. For example, automatic mode 3
         * shows a dialog and posts true, while automatic mode 2 shows a dialog and posts false.
         */
        private void applyDisplayMode(UpdateDataItem updateContext) {
            if (manual || !(updateContext.displayMode == 1 || updateContext.displayMode == 3)) {
                if (manual) {
                    UpgradeChecker.this.updater.recordVersion(updateContext.smallVersion);
                }
                UpgradeStatePoster.postUpgradeState(false);
                if (tipHolder != null) {
                    tipHolder.setTip("");
                }
            } else {
                UpgradeStatePoster.postUpgradeState(true);
                if (tipHolder != null) {
                    tipHolder.setTip(updateContext.smallVersion);
                }
            }
        }

        @NonNull
        private UpgradeDialog buildDialog(UpdateDataItem item, Activity activity) {
            // selectedId comes from latestItem rather than item, so latestItem has to be set
            // before this call; both callers ensure it. 65538 is the mode that
            // UpgradeDialog.resolveConflict treats as its default mode.
            UpgradeDialog upgradeDialog = new UpgradeDialog(activity, updater, manual, latestItem.id);
            upgradeDialog.setTitleText(item.title);
            upgradeDialog.setPackageInfo(item.version, item.size);
            upgradeDialog.setDescriptionText(item.desc);
            upgradeDialog.setForced(item.force == 1);
            upgradeDialog.setMode(65538);
            return upgradeDialog;
        }

        @Override
        public void onDownloadFinished(String filePath) {
            //下载最新后弹窗自动关闭
            boolean mandatoryUpgrade = latestItem != null && latestItem.force == 1;
            // For a forced release (force == 1) the dialog stays open and switches to the install
            // labels with no progress bar. Otherwise it is dismissed.
            if (dialog != null) {
                if (!mandatoryUpgrade) {
                    dialog.dismiss();
                } else {
                    dialog.setNoPackage(false);
                    dialog.setDownloading(false);
                }
            }
            // The stats map has channel "download", status 1 for a manual check or 0 otherwise,
            // and selectedId from latestItem or null. It is delivered only when a StatsListener is
            // set.
            Map<String, Object> data = new HashMap<>();
            data.put("channel", "download");
            data.put("status", manual ? 1 : 0);
            data.put("selectedId", latestItem == null ? null : latestItem.id);
            if (statsListener != null) {
                statsListener.onDownloadStats(data);
            }
        }

        @Override
        public void onDownloadError(Throwable exception, boolean isWifi, boolean isSdcard) {
            Map<String, Object> data = new HashMap<>();
            data.put("channel", "download");
            data.put("status", manual ? 1 : 0);
            data.put("selectedId", latestItem == null ? null : latestItem.id);
            String msg = exception == null ? null : exception.getMessage();
            // type is "md5" only for a DownloadFileMd5CheckException. A null exception or any
            // other exception reports "download".
            if (exception == null || !(exception instanceof DownloadFileMd5CheckException)) {
                data.put("type", "download");
            } else {
                data.put("type", "md5");
            }
            if (statsListener != null) {
                statsListener.onErrorStats(data);
            }
            Activity activity = activityRef.get();
            // Errors are reported to stats first. No retry UI appears when the activity is gone,
            // or when isWifi is true and isSdcard is false. For example, isWifi false always
            // continues to the retry dialog.
            if (!ActivityUtil.isActivityAlive(activity) || isWifi && !isSdcard) {
                return;
            }
            // A retry dialog that is already showing is kept, so repeated errors do not stack
            // dialogs.
            if (retryDialog != null && retryDialog.isShowing()) {
                return;
            }
            // The retry action runs only when the upgrade dialog exists and is not showing, which
            // holds after it is cancelled below. It restarts the download, replaces dialog with a
            // copy in mode 1048577 in the downloading state, shows that copy and closes the retry
            // dialog.
            retryDialog = new DownloadErrorDialog(activity, () -> {
                if (dialog != null && !dialog.isShowing()) {
                    updater.retryDownload();
                    dialog = (UpgradeDialog) dialog.createCopy(activity);
                    dialog.setMode(1048577);
                    dialog.setDownloading(true);
                    DialogManager.showDialog(activity, dialog);
                    if (retryDialog != null && retryDialog.isShowing()) {
                        retryDialog.cancel();
                    }
                }
            });
            // A forced release disables cancelling the retry dialog.
            if (latestItem != null) {
                retryDialog.setCancelDisabled(latestItem.force == 1);
            }
            DialogManager.showDialog(activity, retryDialog);
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }

        @Override
        public void onProgress(ProgressUpdateEvent event) {
            // Progress goes to whichever dialog is current, including a copy made by the retry
            // action.
            if (dialog != null) {
                dialog.setProgress(event.bytes, event.total);
            }
        }

        @Override
        public void onInstallFinished() {
            // Install stats use channel "install", with the same status and selectedId rules as
            // download stats.
            Map<String, Object> data = new HashMap<>();
            data.put("channel", "install");
            data.put("status", manual ? 1 : 0);
            data.put("selectedId", latestItem == null ? null : latestItem.id);
            if (statsListener != null) {
                statsListener.onInstallStats(data);
            }
        }
    }

    /**
     * Maps carry channel, status (1 for manual, 0 for automatic) and selectedId (null when no
     * release was recorded). Error maps also carry type.
     */
    public interface StatsListener {
        void onDownloadStats(Map<String, Object> data);

        void onInstallStats(Map<String, Object> data);

        void onErrorStats(Map<String, Object> data);
    }
}
