/*
 * Closes InstallAppActivity on click; the transition set right after finish() plays as the screen
 * exits.
 */
package cc.obrevo;

import android.view.View;

final class InstallCloseListener implements android.view.View.OnClickListener {

	final InstallAppActivity activity;

	InstallCloseListener(final InstallAppActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_out_right,
				R.anim.slide_out_left);
	}
}
