package cc.obrevo;

import android.content.Intent;
import android.view.View;

final class CopyrightOpenListener2 implements
		android.view.View.OnClickListener {

	final MainActivity activity;

	CopyrightOpenListener2(final MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View arg0) {
		activity.startActivity(new Intent(activity, Copyright_Activity.class));
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_in_left);
	}
}
