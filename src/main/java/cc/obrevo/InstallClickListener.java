/*
 * Opens InstallAppActivity from MainActivity on click, setting a slide-in transition right after
 * startActivity so it applies to that launch.
 */
package cc.obrevo;

import android.content.Intent;
import android.view.View;

final class InstallClickListener implements android.view.View.OnClickListener {

	final MainActivity activity;

	InstallClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final Intent i = new Intent(activity, InstallAppActivity.class);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_in_left);
	}
}
