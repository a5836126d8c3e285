/*
 * Builds a dialog that offers to double a coin reward through a reward video. initView inflates
 * the layout and fills the title, content and description text from fields of BaseAdDialog. show()
 * pulses the content text, reveals the close view after two seconds and sends a show report tagged
 * with from. Tapping the content requests the reward video for the placement keyed by from, passes
 * it the shared callback, dismisses the dialog and sends a click report. dismiss() stops the
 * pulse.
 */
package com.travel.business.ads.dialog;

import android.animation.AnimatorSet;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.business.R;
import com.travel.business.ads.AdPlacement;
import com.travel.business.ads.AdRewardHelper;
import com.travel.business.ads.base.BaseAdDialog;
import com.travel.business.ads.base.params.AdDialogParams;
import com.travel.business.anim.AnimationUtils;
import com.travel.framework.report.ReportManager;

import java.util.HashMap;

public class DoubleCoinDialog extends BaseAdDialog implements View.OnClickListener {
    TextView contentText;
    View closeView;

    public DoubleCoinDialog(AdDialogParams params) {
        super(params);
    }

    @Override
    protected void initView() {
        // Inflated with a null parent, so the root's layout_ attributes are not applied;
        // setContentView decides its size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_doublecoin, null);

        setContentView(view);
        TextView titleText = view.findViewById(R.id.tv_title);
        titleText.setText(title);

        contentText = view.findViewById(R.id.tv_content);
        contentText.setText(content);
        // The content text also acts as the claim button; onClick tells it apart from the close
        // view by id.
        contentText.setOnClickListener(this);

        TextView descText = view.findViewById(R.id.tv_des);
        descText.setText(desc);

        closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        startPulseAnimation();
        showCloseAfterDelay();
        HashMap map = ReportManager.createParams();
        map.put("from", from);
        ReportManager.report("home", "double_show", "show", map);
    }

    /**
     * Set only by startPulseAnimation, so it stays null until the dialog is first shown; that is
     * why dismiss() checks it.
     */
    private AnimatorSet pulseAnimator;

    private void startPulseAnimation() {
        pulseAnimator = AnimationUtils.createPulseAnimator(contentText);
        pulseAnimator.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.tv_content) {
            claimReward();
            HashMap map = ReportManager.createParams();
            map.put("from", from);
            ReportManager.report("home", "double_click", "click", map);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (pulseAnimator != null)
            pulseAnimator.cancel();
    }

    public void claimReward() {
        // The dialog closes right after the video is requested, without waiting for it; the result
        // reaches only whoever supplied callback.
        AdRewardHelper.showRewardVideo(context, AdPlacement.forKey(from), callback);
        dismiss();
    }

    private void showCloseAfterDelay() {
        // Fires onFinish once after 2000 ms; the 1000 ms ticks do nothing.
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                closeView.setVisibility(View.VISIBLE);
            }
        }.start();

    }
}
