/*
 * Offers a reward video from a dialog with title, content and description text. show() starts a
 * pulse on the content text, reveals the close view after two seconds and reports a double_show
 * event tagged with from. Tapping the content requests the reward video for the placement keyed by
 * from with the shared callback, dismisses the dialog and reports double_click. Dismissing also
 * cancels the pulse if it has started. The pulse is built in a posted runnable, so the pivot can
 * be taken from the view's measured size.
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

public class RewardVideoDialog extends BaseAdDialog implements View.OnClickListener {
    TextView contentText;
    View closeView;

    public RewardVideoDialog(AdDialogParams params) {
        super(params);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rewardvideo, null);
        setContentView(view);

        TextView titleText = view.findViewById(R.id.tv_title);
        titleText.setText(title);

        contentText = view.findViewById(R.id.tv_content);
        contentText.setText(content);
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
     * Null until the posted runnable in startPulseAnimation runs, so dismiss() has to check it.
     */
    private AnimatorSet pulseAnimator;

    private void startPulseAnimation() {
        // Pivot is set once the view is measured so the animation runs around its center
        contentText.post(new Runnable() {
            @Override
            public void run() {
                // Integer division of the measured size: a view 301 px wide gets pivot 150, its
                // horizontal center rounded down.
                contentText.setPivotX(contentText.getMeasuredWidth()/2);
                contentText.setPivotY(contentText.getMeasuredHeight()/2);
                // The animator is created only after the pivot is set, so the animation is
                // centered on the view.
                pulseAnimator = AnimationUtils.createPulseAnimator(contentText);
                pulseAnimator.start();
            }
        });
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
        // Dismissal follows at once, and the video's outcome is delivered only through callback.
        AdRewardHelper.showRewardVideo(context, AdPlacement.forKey(from), callback);
        dismiss();
    }

    private void showCloseAfterDelay() {
        // One-shot timer that makes the close view visible once 2000 ms have passed.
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
