/*
 * Dialog button handler that only dismisses the dialog; the click does not touch the held
 * Down_sc_actvity.
 */
package cc.obrevo;

import android.content.DialogInterface;

final class DismissListener implements
		android.content.DialogInterface.OnClickListener {

	final Down_sc_actvity activity;

	DismissListener(final Down_sc_actvity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
