/*
 * Opens ReceiveActivity from MainActivity on click, setting a slide-in transition right after
 * startActivity so it applies to that launch.
 */
package cc.obrevo;

import android.content.Intent;
import android.view.View;

final class ReceiveClickListener implements android.view.View.OnClickListener {

	final MainActivity activity;

	ReceiveClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		final Intent intent = new Intent(activity, ReceiveActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_in_left);
	}
}
