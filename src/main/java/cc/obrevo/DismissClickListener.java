/*
 * Dialog button listener that closes the dialog and leaves the transfer and the activity
 * untouched.
 */
package cc.obrevo;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  final RTransferActivity activity;

  DismissClickListener(RTransferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
