/*
 * Shows an untitled dialog about a failed download, with a retry button and a cancel text, and
 * touches outside it do not dismiss it. Retry calls the RetryListener passed to the constructor
 * and does not close the dialog itself, while the cancel text calls cancel(). setCancelDisabled
 * hides the cancel text and makes onBackPressed ignore the back key, which leaves retry as the
 * only control.
 */
package com.norvarel.allspark.takara.upgrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.allspark.app.R;
import com.norvarel.allspark.takara.dialog.BaseTakaraDialog;

public class DownloadErrorDialog extends BaseTakaraDialog {

  private final RetryListener retryListener;
  private final Button retryButton;
  private final TextView cancelView;
  /**
   * Read by onBackPressed. It is false by default, so the back key works until
   * setCancelDisabled(true) is called.
   */
  private boolean cancelDisabled;

  public DownloadErrorDialog(@NonNull Context context, RetryListener retryListener) {
    super(context, R.style.UpgradeDialog);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_upgrade_download_err);
    setCanceledOnTouchOutside(false);
    this.retryListener = retryListener;

    retryButton = findViewById(R.id.btn_retry);
    cancelView = findViewById(R.id.tv_download_cancel);

    bindClickListeners(retryButton, cancelView);
  }

  public void setCancelDisabled(boolean cancelDisabled) {
    this.cancelDisabled = cancelDisabled;
    cancelView.setVisibility(cancelDisabled ? View.GONE : View.VISIBLE);
  }

  private void bindClickListeners(Button button, TextView cancelView) {
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        retryListener.onRetry();
      }
    });
    cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cancel();
      }
    });
  }

  /**
   * With cancel disabled the back key is swallowed; otherwise the base dialog handles it.
   */
  @Override
  public void onBackPressed() {
    if (!cancelDisabled) {
      super.onBackPressed();
    }
  }

  interface RetryListener {
    void onRetry();
  }
}
