/*
 * Upgrade prompt that shows title, package info and description, and either starts a download or
 * installs, depending on whether a package is already local. noPackage picks the button labels and
 * what each button does. forced hides cancel and blocks back. downloading swaps the confirm button
 * and divider for the progress bar. The dialog manager works with it through mode, priority,
 * scopes and resolveConflict, and createCopy rebuilds it on another context.
 */
package com.norvarel.allspark.takara.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.allspark.app.R;
import com.norvarel.allspark.takara.dialog.BaseTakaraDialog;
import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.qukan.pop.DialogConstraintImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeDialog extends BaseTakaraDialog implements View.OnClickListener {
    private static final String LOG_TAG = UpgradeDialog.class.getSimpleName();
    private static final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#FF48C371"));
    private final UpgradeProgressBar progressBar;
    private boolean forced;
    private boolean noPackage;
    private final Button confirmButton;
    private final TextView title, packageInfo, desc, cancel;
    private final View divider;
    private boolean downloading;
    private final boolean manual;
    private final UpdateBuilder updater;
    private final long selectedId;
    private int mode;

    /**
     * Copies the texts, forced and noPackage, but not mode or downloading, which the caller sets
     * again as UpgradeChecker's retry path does. Because the copy has this same class,
     * resolveConflict gives it state 3.
     */
    @Override
    public DialogConstraintImp createCopy(Context context) {
        UpgradeDialog upgradeDialog = new UpgradeDialog(context, updater, manual, selectedId);
        upgradeDialog.setTitleText(title.getText());
        upgradeDialog.setPackageText(packageInfo.getText());
        upgradeDialog.setDescriptionText(desc.getText());
        upgradeDialog.setForced(forced);
        upgradeDialog.setNoPackage(noPackage);
        resolveConflict(upgradeDialog);
        return upgradeDialog;
    }

    @Override
    protected List<String> getScopes() {
        List<String> scopes = new ArrayList<>();
        scopes.add("global");
        return scopes;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    /**
     * Sets the other dialog's state and returns 2 or 1, depending on its class and priority.
     * Another UpgradeDialog gets 3. Priority 1 or 2 gets 3, and priority 3 gets 1. Priority 4 or 5
     * gets 1 in mode 65538; in any other mode it falls through to the Integer.MAX_VALUE case,
     * which sets 2 and returns 1. Any other priority is left untouched and the result is 2. For
     * example, priority 5 in mode 1048577 gives state 2 and result 1.
     */
    @Override
    public int resolveConflict(DialogConstraintImp dialogLifeCycle) {
        if (dialogLifeCycle.getClass().equals(getClass())) {
            dialogLifeCycle.setState(3);
            return 2;
        }
        int result = 2;
        boolean isDefaultMode = mode == 65538;
        switch (dialogLifeCycle.getPriority()) {
            case 1:
            case 2:
                dialogLifeCycle.setState(3);
                break;
            case 3:
                dialogLifeCycle.setState(1);
                break;
            case 4:
            case 5:
                if (isDefaultMode) {
                    dialogLifeCycle.setState(1);
                    return 2;
                }
                // falls through
            case Integer.MAX_VALUE:
                dialogLifeCycle.setState(2);
                result = 1;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * All views are looked up right after setContentView. Touching outside does not close the
     * dialog. Text and state come later through the setters.
     */
    public UpgradeDialog(@NonNull Context context, UpdateBuilder updater, boolean manual, long selectedId) {
        super(context, R.style.UpgradeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_upgrade_check);
        setCanceledOnTouchOutside(false);
        this.updater = updater;
        this.manual = manual;
        this.selectedId = selectedId;
        title = findViewById(R.id.tv_title);
        packageInfo = findViewById(R.id.tv_pkg);
        desc = findViewById(R.id.tv_desc);
        confirmButton = findViewById(R.id.btn_upgrade);
        cancel = findViewById(R.id.tv_upgrade_cancel);
        progressBar = findViewById(R.id.upb_progress);
        divider = findViewById(R.id.v_divider);
        bindClickListeners(confirmButton, cancel);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitleText(CharSequence titleText) {
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
            return;
        }
        title.setVisibility(View.VISIBLE);
        title.setText(titleText);
    }

    public void setPackageText(CharSequence pkgText) {
        if (TextUtils.isEmpty(pkgText)) {
            packageInfo.setVisibility(View.GONE);
            return;
        }
        packageInfo.setVisibility(View.VISIBLE);
        packageInfo.setText(pkgText);
    }

    /**
     * The row is hidden when either part is empty. UpgradeChecker passes the release's version and
     * size as the two parts.
     */
    public void setPackageInfo(String pkgName, String pkgVer) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(pkgVer)) {
            packageInfo.setVisibility(View.GONE);
            return;
        }
        packageInfo.setVisibility(View.VISIBLE);
        //拼接安装包信息，名称高亮
        SpannableString spannableString = formatPackageInfo(pkgName, pkgVer);
        packageInfo.setText(spannableString);
    }

    @NonNull
    private SpannableString formatPackageInfo(String pkgName, String pkgVer) {
        Context context = getContext();
        if (context == null) {
            return new SpannableString("");
        }
        String info = context.getString(R.string.upgrade_pkg_info_format, pkgName, pkgVer);
        SpannableString spannableInfo = new SpannableString(info);
        int start = info.indexOf(pkgName);
        int end = start + pkgName.length();
        spannableInfo.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }

    /**
     * A total of zero or less is ignored, so no division by zero happens. For example, 512 of 2048
     * bytes sets 0.25.
     */
    public void setProgress(long progress, long total) {
        if (total > 0) {
            double rate = progress / (double) total;
            progressBar.setProgress(rate);
        }
    }

    public void setDescriptionText(CharSequence descText) {
        if (TextUtils.isEmpty(descText)) {
            desc.setVisibility(View.GONE);
            return;
        }
        desc.setVisibility(View.VISIBLE);
        desc.setText(descText);
    }

    private void bindClickListeners(Button confirm, TextView cancel) {
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * This only hides cancel; passing false later does not show it again.
     */
    public void setForced(boolean forced) {
        this.forced = forced;
        if (forced) {
            cancel.setVisibility(View.GONE);
        }
    }

    /**
     * Labels depend only on noPackage. While downloading, setDownloading overrides the cancel
     * label.
     */
    public void setNoPackage(boolean noPackage) {
        this.noPackage = noPackage;
        if (noPackage) {
            confirmButton.setText(R.string.upgrade_no_pkg_confirm);
            cancel.setText(R.string.upgrade_no_pkg_delay);
        } else {
            confirmButton.setText(R.string.upgrade_has_pkg_confirm);
            cancel.setText(R.string.upgrade_has_pkg_delay);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes only a dialog that is not forced.
        if (!forced) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        Map data = null;
        if (vid == R.id.btn_upgrade) {
            onConfirmClick(v);
            data = new HashMap();
            data.put("channel", "check");
            data.put("status", (manual ? 1 : 0));
            data.put("selectedId", selectedId);
        } else if (vid == R.id.tv_upgrade_cancel) {
            onCancelClick(v);
            data = new HashMap();

            data.put("channel", "check");
            data.put("status", (manual ? 1 : 0));
            data.put("selectedId", selectedId);
        }
    }

    /**
     * With a package already local, cancel just closes. Without one, it postpones the upgrade when
     * idle, or moves the running download to the background, and then closes.
     */
    private void onCancelClick(View v) {
        if (hasUpdater(updater)) {
            if (noPackage) {
                if (!downloading) {//验证是否下载中
                    updater.postpone();
                } else {
                    updater.downloadInBackground();
                }
            }
        }

        cancel();
    }

    /**
     * Without a local package, starts the download and stays open showing progress. With one, it
     * installs and closes, unless forced. With no updater, it logs and closes.
     */
    private void onConfirmClick(View v) {
        if (hasUpdater(updater)) {
            //判断是否需要下载，如果无安装包则直接下载
            if (noPackage) {
                updater.startDownload();
                setDownloading(true);
            } else {
                updater.install();
                if (!forced) {
                    cancel();
                }
            }
        } else {
            Log.e(LOG_TAG, "onClick: ", new Throwable("升级逻辑异常!NO Builder"));
            cancel();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so swapped views keep their space. While downloading,
     * cancel shows the background-download text; otherwise it shows the delay text chosen by
     * noPackage.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
        progressBar.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
        confirmButton.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
        divider.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
        int resId;
        if (downloading) {
            resId = R.string.upgrade_move_download_background;
        } else if (noPackage) {
            resId = R.string.upgrade_no_pkg_delay;
        } else {
            resId = R.string.upgrade_has_pkg_delay;
        }
        cancel.setText(resId);
    }

    private boolean hasUpdater(UpdateBuilder updater) {
        return updater != null;
    }
}
