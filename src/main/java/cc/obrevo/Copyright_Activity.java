package cc.obrevo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class Copyright_Activity extends Activity {
	TextView m_title;
	ImageButton backButton;
	TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright);
		String versionName = getVersionName();
		version = (TextView) this.findViewById(R.id.verTv);
		version.setText(versionName);
		m_title = (TextView) this.findViewById(R.id.title);
		backButton = (ImageButton) this.findViewById(R.id.item_title_back);
		backButton.setOnClickListener(new CopyrightCloseListener(this));
		this.findViewById(R.id.item_title_list).setVisibility(View.GONE);
        m_title.setText(R.string.disclaimer);
	}

	/**
	 * Returns the version name from the package manager, or an empty string if the lookup throws,
	 * which leaves the version label blank.
	 */
	private String getVersionName() {
		String version = "";
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Closes with the zoom exit animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
