package cc.obrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import cc.obrevo.show.receive.ApkListActivity;
import cc.obrevo.utils.ConnectionHelper;
import cc.obrevo.utils.ImageUtils;

/**
 * The home screen: send, receive and install controls, and a side menu that SlideTask slides in
 * and out by the panel's left margin.
 */
public class MainActivity extends Activity implements OnClickListener {
	/**
	 * Pixels the menu moves per step; waitFrame() sleeps FRAME_MILLIS between steps.
	 */
	private static final int SLIDE_STEP = 30;
	private static final long FRAME_MILLIS = 15;
	LinearLayout.LayoutParams slideParams;
	View slidingPanel;
	/**
	 * Left margins of the menu panel when shown and when hidden (minus its width).
	 */
	int maxLeftMargin = 0;
	int minLeftMargin;
	/**
	 * Written on SlideTask's worker thread.
	 */
	volatile boolean menuOpen = false;
	ConnectionHelper syncHelper;
	String apkPath;
	Handler handler = new MainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		int screenWidth = ImageUtils.getScreenWidth(this);
		slidingPanel = findViewById(R.id.menu);
		slideParams = (LinearLayout.LayoutParams) slidingPanel.getLayoutParams();
		// The panel is the screen width less 80 dp, so it never spans the whole screen. At 1080 px
		// and density 3 it is 840 px wide, and minLeftMargin is -840.
		slideParams.width = screenWidth - ImageUtils.dip2px(this, 80);
		minLeftMargin = -slideParams.width;
		// Starting at minLeftMargin puts the whole panel left of the screen, so the menu begins
		// closed, matching menuOpen false.
		slideParams.leftMargin = minLeftMargin;
		// Fixing the content at the full screen width keeps its size while the panel's margin
		// changes.
		findViewById(R.id.content_main).getLayoutParams().width = screenWidth;

		findViewById(R.id.btn_old_phone).setOnClickListener(new ShareClickListener(this));
		findViewById(R.id.btn_new_phone).setOnClickListener(new ReceiveClickListener(this));
		findViewById(R.id.btn_share_apk).setOnClickListener(new InstallClickListener(this));
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.menu_inbox).setOnClickListener(this);
		findViewById(R.id.menu_introduce).setOnClickListener(this);
		findViewById(R.id.menu_feedback).setOnClickListener(this);
		findViewById(R.id.menu_about).setOnClickListener(this);
		findViewById(R.id.menu_download).setOnClickListener(this);
		findViewById(R.id.menu_disclaimer).setOnClickListener(new CopyrightOpenListener(this));
		findViewById(R.id.tv_disclaimer).setOnClickListener(new CopyrightOpenListener(this));

		// Turns off a hotspot left on and rejoins the saved Wi-Fi network, if any.
		syncHelper = new ConnectionHelper(this);
		// syncHelper is assigned before the thread starts, so the runnable always finds it set.
		// The restore runs off the UI thread.
		new Thread(new MainWifiRestoreRunnable(this)).start();
	}

	/**
	 * An interrupt is only logged, and the step goes on after a shorter wait.
	 */
	static void waitFrame() {
		try {
			Thread.sleep(FRAME_MILLIS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the APK to the system installer, then MainHandler shows update_done and closes.
	 */
	void installApk(String path) {
		ApkListActivity.openInstaller(this, path);
		handler.sendEmptyMessage(111);
	}

	private void openScreen(Class screen) {
		startActivity(new Intent(this, screen));
		// This must follow startActivity directly, or it does not apply to this transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The direction comes from menuOpen as read at the click: a negative step while open,
			// a positive one while closed.
			new SlideTask(this).execute(menuOpen ? -SLIDE_STEP : SLIDE_STEP);
			break;
		case R.id.menu_inbox:
			openScreen(Inbox_Activity.class);
			break;
		case R.id.menu_introduce:
			openScreen(Introduce_activity.class);
			break;
		case R.id.menu_feedback:
			openScreen(Feedback_list.class);
			break;
		case R.id.menu_about:
			openScreen(About_Us_Activity.class);
			break;
		case R.id.menu_download:
			openScreen(Down_sc_actvity.class);
			break;
		}
	}
}
