/*
 * Opens ShareContentActivity from MainActivity on click, setting a slide-in transition right after
 * startActivity so it applies to that launch.
 */
package cc.obrevo;

import android.content.Intent;
import android.view.View;

final class ShareClickListener implements android.view.View.OnClickListener {

	final MainActivity activity;

	ShareClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		final Intent intent = new Intent(activity, ShareContentActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_in_left);
	}
}
