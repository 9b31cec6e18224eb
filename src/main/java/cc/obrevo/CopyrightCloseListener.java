package cc.obrevo;

import android.view.View;

final class CopyrightCloseListener implements android.view.View.OnClickListener {

	final Copyright_Activity activity;

	CopyrightCloseListener(final Copyright_Activity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_out_right,
				R.anim.slide_out_left);
	}
}
