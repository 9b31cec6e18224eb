/*
 * Hub for received files, with four rows for apps, music, images and video; each row shows a count
 * and opens its own list screen. The counts are recomputed in onResume rather than onCreate, so
 * they refresh each time the user returns from a list screen. The title-bar back button and the
 * system back key both close the screen, with different exit animations.
 */
package cc.obrevo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.obrevo.show.receive.ApkListActivity;
import cc.obrevo.show.receive.RimageActivity;
import cc.obrevo.show.receive.RmusicActivity;
import cc.obrevo.show.receive.RvideoActivity;
import cc.obrevo.utils.ApkUtils;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.MediaQuery;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Inbox_Activity extends Activity implements OnClickListener {

	RelativeLayout apkLayout;
	RelativeLayout musicLayout;
	RelativeLayout imageLayout;
	RelativeLayout videoLayout;
	TextView apkCount;
	TextView musicCount;
	TextView imageCount;
	TextView videoCount;
	ImageView backBtn;
	ImageView listIcon;
	TextView m_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_main);
		backBtn = (ImageView) this.findViewById(R.id.item_title_back);
		listIcon = (ImageView) this.findViewById(R.id.item_title_list);
		m_title = (TextView) this.findViewById(R.id.title);
		listIcon.setVisibility(View.GONE);
		m_title.setText(R.string.tabname_inbox);
		apkLayout = (RelativeLayout) this.findViewById(R.id.apk);
		musicLayout = (RelativeLayout) this.findViewById(R.id.music);
		imageLayout = (RelativeLayout) this.findViewById(R.id.image);
		videoLayout = (RelativeLayout) this.findViewById(R.id.video);

		apkCount = (TextView) this.findViewById(R.id.a_count);
		musicCount = (TextView) this.findViewById(R.id.m_count);
		imageCount = (TextView) this.findViewById(R.id.i_count);
		videoCount = (TextView) this.findViewById(R.id.v_count);

		backBtn.setOnClickListener(this);
		apkLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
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

		// The apk count is the size of the list that DeviceUtils.findApkFiles returns for the
		// external root, shown in brackets, so 3 files give "(3)". This scan runs on the UI thread
		// on every resume.
		List<?> alf = DeviceUtils
				.findApkFiles(DeviceUtils.externalRoot);
		apkCount.setText("(" + alf.size() + ")");

		// A fresh MediaQuery is built for each of the three queries.
		MediaQuery mq = new MediaQuery(Inbox_Activity.this);
		// Audio is counted directly by MediaQuery, while images and videos are counted from the
		// rows of a returned cursor.
		int count = mq.countAudio(Inbox_Activity.this);
		musicCount.setText("(" + count + ")");

		Cursor imageCursor = new MediaQuery(Inbox_Activity.this)
				.queryImages();
		count = imageCursor.getCount();
		imageCount.setText("(" + count + ")");
		// Each cursor is closed right after its count is read, so none stays open across resumes.
		imageCursor.close();
		Cursor videoCursor = new MediaQuery(Inbox_Activity.this)
				.queryVideos();
		videoCount.setText("(" + videoCursor.getCount() + ")");
		videoCursor.close();
	}

	@Override
	public void onClick(View v) {

		// One intent variable is reused across branches. Each list screen is started without
		// extras and opens with a slide-in animation.
		Intent i = null;
		switch (v.getId()) {
		case R.id.item_title_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.apk:

			i = new Intent(this, ApkListActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.socket_server_slip_in_right,
					R.anim.socket_sever_sip_out_left);
			break;
		case R.id.music:

			i = new Intent(this, RmusicActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.socket_server_slip_in_right,
					R.anim.socket_sever_sip_out_left);
			break;
		case R.id.image:
			i = new Intent(this, RimageActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.socket_server_slip_in_right,
					R.anim.socket_sever_sip_out_left);
			break;
		case R.id.video:
			i = new Intent(this, RvideoActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.socket_server_slip_in_right,
					R.anim.socket_sever_sip_out_left);
			break;
		}
	}

	/**
	 * Uses the ApkUtils transition rather than the zoom animation used by the title-bar back
	 * button.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
		ApkUtils.overrideTransitionAnimation(Inbox_Activity.this);
	}
}
