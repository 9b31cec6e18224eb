/*
 * On a click, asks RTransferActivity for a confirmation dialog: the abort-transfer message while
 * isSpaceFull is set, otherwise the back-exit message.
 */
package cc.obrevo;

import android.view.View;

final class ExitConfirmClickListener implements View.OnClickListener {
  final RTransferActivity activity;

  ExitConfirmClickListener(RTransferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    if (this.activity.isSpaceFull) {
      this.activity.showMessageDialog(R.string.abort_transfer_message);
    } else {
      this.activity.showMessageDialog(R.string.back_exit);
    }
  }

}
