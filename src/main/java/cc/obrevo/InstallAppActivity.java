package cc.obrevo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

/**
 * Tells how to get the app onto the other phone.
 */
public class InstallAppActivity extends Activity {
	ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.install_app_activity);
		backButton = (ImageView) this.findViewById(R.id.item_title_back);
		backButton.setOnClickListener(new InstallCloseListener(this));
	}
}
