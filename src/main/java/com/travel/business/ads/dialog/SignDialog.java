/*
 * Shows the daily sign-in result and offers to double it with a reward video. initView inflates
 * the layout, wires the close and take-coin controls and calls bindSignData. bindSignData reads a
 * TaskInfoModel from args[0] to fill in the reward, the streak count and the day strip in
 * SignRecyclerView. When qs_status is 1, the take-coin button only closes the dialog. Otherwise it
 * plays the main_sign_video reward video and closes the dialog once the video completes, provided
 * a callback is present. The pulse started for the doubling offer is cancelled in dismiss().
 */
package com.travel.business.ads.dialog;

import android.animation.AnimatorSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.business.R;
import com.travel.business.ads.AdPlacement;
import com.travel.business.ads.AdRewardHelper;
import com.travel.business.ads.base.BaseAdDialog;
import com.travel.business.ads.base.params.AdDialogParams;
import com.travel.business.ads.base.AdCompleteCallback;
import com.travel.business.ads.dialog.widget.SignRecyclerView;
import com.travel.business.anim.AnimationUtils;
import com.travel.business.main.model.TaskInfoModel;
import com.travel.framework.report.ReportManager;

import java.util.HashMap;
import java.util.List;

/**
 * 签到弹框
 */
public class SignDialog extends BaseAdDialog implements View.OnClickListener {
    TextView rewardCoinsText;
    TextView takeCoinText;

    TextView signDaysText;
    SignRecyclerView signRecycler;
    TaskInfoModel taskInfo;

    public SignDialog(AdDialogParams params) {
        super(params);
    }

    @Override
    protected void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_sign, null));
        takeCoinText = findViewById(R.id.tv_takecoin);
        rewardCoinsText = findViewById(R.id.tv_rewardcoins);
        signDaysText = findViewById(R.id.tv_signdays);
        signRecycler = findViewById(R.id.recyclerview);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_takecoin).setOnClickListener(this);

        bindSignData();
    }

    private void bindSignData() {
        // args must hold a TaskInfoModel at index 0 by the time initView runs; any other type
        // throws ClassCastException.
        taskInfo = (TaskInfoModel) args[0];
        List rewardCoinValueList = SignRecyclerView.parseRewardValues(taskInfo.rewardValues);
        // index is zero-based. With index 2 this shows the third parsed reward and the next line
        // says 3 days. An index past the end of the list throws IndexOutOfBoundsException.
        rewardCoinsText.setText("+" + rewardCoinValueList.get(taskInfo.index) + "金币");
        signDaysText.setText("已连续签到" + (taskInfo.index + 1) + "天");

        if (taskInfo.qs_status == 1) {
            takeCoinText.setText("我知道了");
            findViewById(R.id.iv_double).setVisibility(View.GONE);
        } else {
            takeCoinText.setText("金币翻倍");
            findViewById(R.id.iv_double).setVisibility(View.VISIBLE);
            // The show event is reported while the view is bound, not in show(), and only when
            // doubling is offered.
            HashMap map = ReportManager.createParams();
            map.put("from", from);
            ReportManager.report("home", "double_show", "show", map);
            startPulseAnimation();
        }
        signRecycler.setSignData(taskInfo);
    }

    @Override
    public void show() {
        super.show();
    }

    private AnimatorSet pulseAnimator;

    private void startPulseAnimation() {
        pulseAnimator = AnimationUtils.createPulseAnimator(takeCoinText);
        pulseAnimator.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_takecoin) {
            if (taskInfo.qs_status == 1) {
                dismiss();
            } else {
                // Uses a fixed placement key instead of from. It wraps callback so the dialog
                // closes only after the video completes.
                AdRewardHelper.showRewardVideo(context, AdPlacement.forKey("main_sign_video"), new AdCompleteCallback() {
                    @Override
                    public void onComplete() {
                        // If there is no callback, the video still plays but the dialog stays
                        // open.
                        if (callback != null) {
                            callback.onComplete();
                            dismiss();
                        }
                    }
                });
                // Reported on the click, before the video has played.
                HashMap map = ReportManager.createParams();
                map.put("from", from);
                ReportManager.report("home", "double_click", "click", map);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (pulseAnimator != null)
            pulseAnimator.cancel();
    }
}
