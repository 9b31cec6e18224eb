/*
 * Lists the audio returned by MediaQuery.queryAudio, reusing AudioActivity's layout with the
 * select button and bottom button bar hidden and the title set to receive_music. MusicAdapter
 * fills the list and handles its clicks. The back button and the back key both finish with the
 * same transition.
 */
package cc.obrevo.show.receive;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.obrevo.R;
import cc.obrevo.utils.MediaQuery;
import cc.obrevo.utils.PathConfig;

import com.umeng.analytics.MobclickAgent;

public class RmusicActivity extends Activity implements View.OnClickListener{
	private ListView listView;
	private TextView emptyView;
	private ImageView backButton,hiddenButton;
	private TextView titleView;
	
	LinearLayout listContainer;
	private MusicAdapter adapter;
	public static final String musicFolder = PathConfig.musicDir;
	/**
	 * Joins the external storage root with PathConfig.musicDir.
	 */
	public String musicPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ musicFolder;
	/**
	 * Matches any _data containing musicFolder anywhere, through SQL LIKE with % on both sides.
	 */
	String selection = "_data like \"%" + musicFolder + "%\"";
	/**
	 * The same column set as AudioActivity's query.
	 */
	String[] projection = { "_id", "_data", "_display_name", "_size", "date_modified",
			"mime_type", "title", "album_id", "artist", "duration",
			"count(distinct _size and title)" };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			finish();
			overridePendingTransition(R.anim.activity_back, R.anim.activity_out_translate);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_back, R.anim.activity_out_translate);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_audio);
		listContainer = (LinearLayout) findViewById(R.id.sign_view);
		listView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.empty_list);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		hiddenButton = (ImageView) findViewById(R.id.topbar_long);
		hiddenButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title_text);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.receive_music);
		findViewById(R.id.button_bar).setVisibility(View.GONE);
		if (adapter == null) {
			Cursor cursor = new MediaQuery(this).queryAudio(this);
			// With no rows the list container is hidden and the empty view shown; the cursor is
			// closed because no adapter takes it.
			if (cursor == null || cursor.getCount() == 0) {
				listContainer.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				if (cursor != null) {
					cursor.close();
				}
			} else {
				// The adapter takes the cursor and also handles item clicks.
				adapter = new MusicAdapter(this, this, cursor);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(adapter);
			}
		}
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
