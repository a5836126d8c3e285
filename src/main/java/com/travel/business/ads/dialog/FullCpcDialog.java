/*
 * Shows a reward-result dialog with a gold amount, a title and a container for a bidded ad. show()
 * starts a 2-second timer that reveals the close button, then asks AdBiddingHelper to load an ad
 * into adContainer. The listener makes the container visible when the ad shows and hides it when
 * the ad goes away, and it starts the close timer again each time. Only the close button is wired
 * to onClick, and it dismisses the dialog.
 */
package com.travel.business.ads.dialog;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.travel.business.R;
import com.travel.business.ads.AdBiddingHelper;
import com.travel.business.ads.AdViewListener;
import com.travel.business.ads.base.BaseAdDialog;
import com.travel.business.ads.base.params.AdDialogParams;

public class FullCpcDialog extends BaseAdDialog implements View.OnClickListener {

    private TextView goldNumText;
    private FrameLayout adContainer;
    View closeButton;

    public FullCpcDialog(AdDialogParams params) {
        super(params);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fullcpc, null);
        setContentView(view);
        closeButton = view.findViewById(R.id.ib_close_btn);
        // This looks up the same view already held in closeButton.
        view.findViewById(R.id.ib_close_btn).setOnClickListener(this);
        goldNumText = view.findViewById(R.id.tv_my_gold_num);
        // desc fills the gold-number text and title fills the congratulations text.
        goldNumText.setText(desc);
        TextView titleText = view.findViewById(R.id.tv_congratulations);
        titleText.setText(title);

        adContainer = view.findViewById(R.id.fl_ad_bidding);
    }


    private void showCloseAfterDelay() {
        // Each call starts its own one-shot timer; every timer that finishes sets the same button
        // visible after 2000 ms.
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                closeButton.setVisibility(View.VISIBLE);
            }
        }.start();

    }

    @Override
    public void show() {
        super.show();
        showCloseAfterDelay();
        // The ad is rendered inside adContainer, and activity rather than context is passed to the
        // loader.
        AdBiddingHelper.loadAd(activity, adContainer, new AdViewListener() {
            @Override
            public void onAdShow() {
                showCloseAfterDelay();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdHide() {
                showCloseAfterDelay();
                adContainer.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_close_btn) {
            dismiss();
        }
    }
}
