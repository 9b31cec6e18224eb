/*
 * Posted by ConfirmDialogListener after the transfer is cancelled and the service stopped; it
 * finishes the activity with the back animation.
 */
package cc.obrevo;

final class FinishAfterStopRunnable implements Runnable {
  final ConfirmDialogListener listener;

  FinishAfterStopRunnable(ConfirmDialogListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    this.listener.activity.finish();
    this.listener.activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
  }
}
