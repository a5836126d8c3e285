/*
 * Shows a consent prompt from dialog_privacy_intercept. Agreeing only dismisses it, and nothing is
 * stored. Declining shows a toast and leaves the prompt on screen.
 */
package com.travel.business.ads.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.norvarel.qukan.ui.common.MsgUtils;
import com.travel.business.R;
import com.travel.business.ads.base.BaseAdDialog;
import com.travel.business.ads.base.params.AdDialogParams;

public class PrivacyInterceptDialog extends BaseAdDialog implements View.OnClickListener {

    public PrivacyInterceptDialog(AdDialogParams params) {
        super(params);
    }

    @Override
    protected void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_privacy_intercept, null));
        findViewById(R.id.tv_yes).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_yes) {
            dismiss();
        } else if (view.getId() == R.id.tv_no) {
            // No dismiss here; the prompt stays after a decline.
            MsgUtils.showToast(getContext(), "请你运行授权，否则无法使用掌上旅行APP的功能。");
        }
    }
}
