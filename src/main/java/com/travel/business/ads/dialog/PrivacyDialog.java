/*
 * Shows the privacy consent dialog. Agreeing records privacy_dialog_shown as true in
 * SettingsManager and closes the dialog, while declining closes it without recording anything. The
 * agreement and privacy links open in-app web pages and leave the dialog open behind them.
 */
package com.travel.business.ads.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.travel.business.R;
import com.travel.business.ads.base.BaseAdDialog;
import com.travel.business.ads.base.params.AdDialogParams;
import com.travel.business.router.WebViewLauncher;
import com.travel.framework.settings.SettingsManager;

public class PrivacyDialog extends BaseAdDialog implements View.OnClickListener {

    public PrivacyDialog(AdDialogParams params) {
        super(params);
    }

    @Override
    protected void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null));
        findViewById(R.id.tv_yes).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_yes) {
            // Only this branch writes the flag, so after a decline any later check finds it unset
            // by this dialog.
            SettingsManager.getInstance().putBoolean("privacy_dialog_shown", true);
            dismiss();
        } else if (view.getId() == R.id.tv_no) {
            dismiss();
        } else if (view.getId() == R.id.tv_privacy) {
            // Neither link branch dismisses, so the dialog is still there when the page closes.
            WebViewLauncher.open(getContext(), "https://app.example/about/yszc.html");
        } else if (view.getId() == R.id.tv_agreement) {
            WebViewLauncher.open(getContext(), "https://app.example/about/yhxy.html");
        }
    }
}
