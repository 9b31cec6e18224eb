package cc.obrevo;

import android.view.View;

/**
 * Returns through the activity's goBack() instead of calling finish() directly.
 */
final class AboutUsClickListener implements View.OnClickListener{
	final About_Us_Activity activity;
	AboutUsClickListener(About_Us_Activity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View arg0) {
		activity.goBack();
	}
}
