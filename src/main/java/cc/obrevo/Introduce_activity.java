/*
 * Shows the static introduction screen under a title bar with its list icon hidden. The back
 * icon's click goes to IntroduceCloseListener, and analytics are paused and resumed along with the
 * activity.
 */
package cc.obrevo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obrevo.utils.ApkUtils;

import com.umeng.analytics.MobclickAgent;

public class Introduce_activity extends Activity {
	TextView m_title;
	ImageView backButton;
	ImageView listIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.introduce);
		backButton = (ImageView) this.findViewById(R.id.item_title_back);
		listIcon = (ImageView) this.findViewById(R.id.item_title_list);
		m_title = (TextView) this.findViewById(R.id.title);
		listIcon.setVisibility(View.GONE);
		m_title.setText(this.getResources().getString(R.string.item_introduce));
		backButton.setOnClickListener(new IntroduceCloseListener(this));
	}

	/**
	 * System back closes the screen with the ApkUtils transition animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ApkUtils.overrideTransitionAnimation(Introduce_activity.this);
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

}
