/*
 * Handles a dialog button on RTransferActivity: the dialog is dismissed, the bound service is told
 * to end the transfer, and the activity finishes one second later through a runnable posted on
 * messageHandler.
 */
package cc.obrevo;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
  final RTransferActivity activity;

  ConfirmDialogListener(RTransferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // When isSpaceFull is set the service is only asked to stop; otherwise the transfer is
    // cancelled and the service stopped.
    if (this.activity.isSpaceFull) {
      this.activity.serverService.requestStop();
      this.activity.messageHandler.postDelayed(new FinishAfterDelayRunnable(this), 1000L);
    } else {
      this.activity.serverService.requestCancel();
      this.activity.serverService.stopSelf();
      this.activity.messageHandler.postDelayed(new FinishAfterStopRunnable(this), 1000L);
    }
  }
}
