/*
 * Shows the about screen: a title bar with a back button, the app version read from the package
 * manager, and two rows. The version row is handled by AboutUsUpdateListener and the feedback row
 * by AboutUsClickListener. goToFeedback opens the feedback screen through the FeedbackAgent
 * created in onCreate. The update agent's static settings are reset whenever the screen stops.
 */
package cc.obrevo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.obrevo.utils.ApkUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

public class About_Us_Activity extends Activity implements OnClickListener{
	private LinearLayout versionLayout;
	private TextView versionView;
	ImageView backBtn;
	ImageView listIcon;
	TextView m_title;
	FeedbackAgent agent;
	/**
	 * Both listeners are built during field initialisation with a reference to this activity, so
	 * they exist before onCreate runs; onCreate attaches versionListener to the version row.
	 */
	private OnClickListener versionListener = new AboutUsUpdateListener(
			this);
	UmengUpdateListener umengUpdateListener = new AboutUpdateListener(
			this);
	private LinearLayout feedbackLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mian_top);
		 agent = new FeedbackAgent(this);
		backBtn = (ImageView) this.findViewById(R.id.item_title_back);
		listIcon = (ImageView) this.findViewById(R.id.item_title_list);
		m_title = (TextView) this.findViewById(R.id.title);
		listIcon.setVisibility(View.GONE);
		m_title.setText(R.string.title_about_us);
		backBtn.setOnClickListener(this);
		View viewGroup = LayoutInflater.from(this).inflate(R.layout.setup, null);
		
		versionView = (TextView) this.findViewById(R.id.versionView);
		 versionLayout = (LinearLayout) this
				.findViewById(R.id.Version_layout);  
		 feedbackLayout=(LinearLayout) this.findViewById(R.id.feedback_layout);

		// Displayed as "v" plus the package's version name, so a versionName of "2.1" becomes
		// "v2.1". If the lookup fails the text is just "v".
		String version = this.getVersionName();
		versionView.setText("v" + version);
		versionLayout.setOnClickListener(versionListener);
		feedbackLayout.setOnClickListener(new AboutUsClickListener(this));
	
		
	}

	/**
	 * Asks the package manager for this app's own package info; any exception is printed and the
	 * empty default is returned.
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
	 * Static helper that takes the activity explicitly. It depends on agent having been created in
	 * onCreate, and it opens the feedback screen with a slide-in animation.
	 */
	static void goToFeedback(About_Us_Activity activity) {
		String s = "goToFeedback=" + activity.agent;
		activity.agent.startFeedbackActivity();
		activity.overridePendingTransition(R.anim.socket_server_slip_in_right,
				R.anim.socket_sever_sip_out_left);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ApkUtils.overrideTransitionAnimation(About_Us_Activity.this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// The update agent's settings are static, so on stop they are set back to Wi-Fi-only with
		// automatic popup. All three listeners are also cleared, so none set while this screen was
		// visible stays attached.
		UmengUpdateAgent
				.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDialogListener(null);
		
	}

	/**
	 * Only the title-bar back button routes here; the two content rows have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_title_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}
	}


}
