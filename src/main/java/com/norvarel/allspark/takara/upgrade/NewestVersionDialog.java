/*
 * Shows an untitled upgrade dialog with a single confirm button, and touches outside it do not
 * dismiss it. The dialog is its own click listener and cancels itself on confirm.
 */
package com.norvarel.allspark.takara.upgrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.allspark.app.R;
import com.norvarel.allspark.takara.dialog.BaseTakaraDialog;

public class NewestVersionDialog extends BaseTakaraDialog implements View.OnClickListener {

  private final Button confirmButton;

  public NewestVersionDialog(@NonNull Context context) {
    super(context, R.style.UpgradeDialog);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_upgrade_newest);
    setCanceledOnTouchOutside(false);

    confirmButton = findViewById(R.id.btn_confirm);
    bindConfirmButton(confirmButton);
  }

  private void bindConfirmButton(Button confirmButton) {
    confirmButton.setOnClickListener(this);
  }

  /**
   * Only the confirm button uses this listener. cancel() also fires any registered cancel listener
   * before it dismisses the dialog.
   */
  @Override
  public void onClick(View v) {
    cancel();
  }
}
