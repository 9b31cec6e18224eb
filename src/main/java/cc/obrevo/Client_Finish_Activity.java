/*
 * Summary screen shown after the receiving side has finished. onCreate binds the result rows,
 * deletes the client files, creates a connection helper and runs ClientFinishRunnable on a new
 * thread. onResume reads the counts from the launching intent and reveals only the categories that
 * arrived, and onStop broadcasts a stop request. The done button deletes the client files again
 * before closing.
 */
package cc.obrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.obrevo.contacts.ContactBackup;
import cc.obrevo.sms.SmsBackup;
import cc.obrevo.utils.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

public class Client_Finish_Activity extends Activity implements OnClickListener {
	    private Button doneBtn;
		cc.obrevo.utils.ConnectionHelper wifiHelper;
		private LinearLayout contactIndicator;
		private RelativeLayout con_layout;
		private TextView con_tv;
		private LinearLayout smsIndicator;
		private RelativeLayout sms_layout;
		private RelativeLayout big_r;
		private TextView sms_tv;
		private LinearLayout appIndicator;
		private RelativeLayout app_layout;
		private RelativeLayout pic_layout;
		private TextView app_tv;
		private TextView totalSize;
		LinearLayout musicIndicator;
		LinearLayout photoIndicator;
		LinearLayout videoIndicator;
		TextView videoCount;
		TextView photoCount;
		TextView musicCount;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.fina_client);
			doneBtn = (Button) this.findViewById(R.id.complete);
			doneBtn.setOnClickListener(this);
			
			contactIndicator = (LinearLayout) this
					.findViewById(R.id.item_continfo);
			con_layout = (RelativeLayout) this.findViewById(R.id.con_layout);
			con_tv = (TextView) this.findViewById(R.id.con_tv);

			smsIndicator = (LinearLayout) this.findViewById(R.id.item_sms);
			sms_layout = (RelativeLayout) this.findViewById(R.id.sms_layout);
			big_r  = (RelativeLayout) this
					.findViewById(R.id.big_r);
			sms_tv = (TextView) this.findViewById(R.id.sms_tv);

			appIndicator = (LinearLayout) this.findViewById(R.id.item_app);
			app_layout = (RelativeLayout) this.findViewById(R.id.app_layout);
			pic_layout = (RelativeLayout) this.findViewById(R.id.pic_layout);
			app_tv = (TextView) this.findViewById(R.id.app_tv);

			totalSize = (TextView) this.findViewById(R.id.total_size);
			
			musicIndicator = (LinearLayout) this.findViewById(R.id.item_music);
			photoIndicator = (LinearLayout) this.findViewById(R.id.item_image);
			videoIndicator = (LinearLayout) this.findViewById(R.id.item_video);
			
			musicCount = (TextView) this.findViewById(R.id.music_tv);
			photoCount = (TextView) this.findViewById(R.id.image_tv);
			videoCount = (TextView) this.findViewById(R.id.video_tv);
			DeviceUtils.deleteClientFiles();
		
			wifiHelper = new cc.obrevo.utils.ConnectionHelper(this);
			// The runnable receives this activity and runs on a plain new thread, so any view
			// changes it makes must be posted back to the UI thread.
			new Thread(new ClientFinishRunnable(this)).start();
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
			// Every count extra defaults to -1 when absent, and each row below is shown only for a
			// count above zero, so a missing extra and a count of 0 both keep the row hidden. Rows
			// are only ever made visible here and are never hidden again on a later resume.
			long totalLens = getIntent().getLongExtra("totalLens", -1);
			int apkCount = getIntent().getIntExtra("apkCount", -1);
			int photoCount = getIntent().getIntExtra("photoCount", -1);
			int musicCount = getIntent().getIntExtra("musicCount", -1);
			int videoCount = getIntent().getIntExtra("videoCount", -1);
			// These flags only decide visibility. The numbers shown come from the static counters
			// in SmsBackup and ContactBackup, not from the intent.
			boolean hasSms = getIntent().getBooleanExtra("hasm", false);
			boolean hasContacts = getIntent().getBooleanExtra("hasc", false);
			if (hasSms) {
				smsIndicator.setVisibility(View.VISIBLE);
				sms_layout.setVisibility(View.VISIBLE);
				sms_tv.setText(SmsBackup.getBackedUpCount() + "");
			}
			if (hasContacts) {
				contactIndicator.setVisibility(View.VISIBLE);
				con_layout.setVisibility(View.VISIBLE);
				con_tv.setText(ContactBackup.getSavedCount()+"");
				
			}
			if (apkCount > 0) {
				appIndicator.setVisibility(View.VISIBLE);
				app_layout.setVisibility(View.VISIBLE);
				app_tv.setText(String.valueOf(apkCount));
			}
			if (photoCount > 0) {
				photoIndicator.setVisibility(View.VISIBLE);
				// The local variables shadow the fields of the same name, so the TextViews must be
				// reached through this.
				this.photoCount.setText(String.valueOf(photoCount));
			}
			if (musicCount > 0) {
				musicIndicator.setVisibility(View.VISIBLE);
				this.musicCount.setText(String.valueOf(musicCount));
			}
			if (videoCount > 0) {
				this.videoIndicator.setVisibility(View.VISIBLE);
				this.videoCount.setText(String.valueOf(videoCount));
			}

			// A value of -1 marks an unknown total and leaves the size label untouched. Otherwise
			// a value such as 1048576 is passed to formatFileSize and appended to the label
			// string.
			if (-1 != totalLens) {
				totalSize.setText(this.getResources().getString(
						R.string.client_total_size)
						+ DeviceUtils.formatFileSize(totalLens));
			}
		
		}

		@Override
		protected void onStop() {
			super.onStop();
			// Sent on every stop with stop set to true, including when the user only leaves the
			// app rather than finishing this screen.
			Intent intent = new Intent("com.andou.stopClient");
			intent.putExtra("stop", true);
			sendBroadcast(intent);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.complete:
                  
			DeviceUtils.deleteClientFiles();
				this.finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			}
			
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
			this.finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
}
