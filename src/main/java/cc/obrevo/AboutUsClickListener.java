package cc.obrevo;

import android.view.View;

/**
 * Opens the feedback conversation through the activity's goToFeedback().
 */
final class AboutUsClickListener implements View.OnClickListener{
	final About_Us_Activity activity;
	AboutUsClickListener(About_Us_Activity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		About_Us_Activity.goToFeedback(activity);
	}
}
