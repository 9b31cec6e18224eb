/*
 * Lets the user pick songs from the device's external audio library and hands the picks back to
 * the calling screen as an activity result. loadCursor queries the media store, and
 * AudioCursorAdapter, built in onCreate, sizes the shared selectionState flag list to the cursor
 * and fills selectedIds and selectedFiles, which both this class and the adapter change. A flag at
 * index i, the string of i in selectedIds and a FileObject in selectedFiles all describe cursor
 * row i. The music and video buttons finish with result code 200 and save selectedIds under key
 * 12294 in FileSelectionState.pathCache.
 */
package cc.obrevo.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.R;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.FileSelectionState;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AudioActivity extends Activity implements View.OnClickListener {
	/**
	 * Row positions of the picks as decimal strings; it has no initial value here and is assigned
	 * by the adapter's constructor.
	 */
	public List selectedIds;
	Cursor cursor;
	/**
	 * Column order matters: the code reads index 0 as the id, 1 as the file path, 3 as the size, 6
	 * as the title and 7 as the album id.
	 */
	String[] projection = { "_id", "_data", "_display_name", "_size", "date_modified",
			"mime_type", "title", "album_id", "artist", "duration",
			"count(distinct _size and title)" };
	/**
	 * 列表ui
	 */
	ListView listView;
	TextView emptyView;
	/**
	 * 顶部控件
	 */
	private ImageView backButton;
	ImageView selectAllButton;
	TextView countText;
	Button clearButton, musicButton;
	private LinearLayout bottomBar;
	
	private AudioCursorAdapter adapter;
	ProgressDialog progressDialog;
	String nickName;
	Handler handler = new AudioHandler(this);
	/**
	 * FileObjects for the picked rows, sent as a parcelable list in the result intent.
	 */
	ArrayList selectedFiles = new ArrayList();
	List toRemove = new ArrayList();
	/**
	 * One Boolean per cursor row, true when that row is picked; the adapter and rebuildSelection
	 * index it by row position, so its size must match the cursor count.
	 */
	public List selectionState = new ArrayList();

	final Cursor loadCursor() {
		// The selection text closes the WHERE clause and appends a grouping by size and title, so
		// rows sharing both collapse into one after files under 102400 bytes (100 KiB) are
		// dropped; rows sort by title_key.
		cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection, "_size>=102400)group by(_size),(title", null,
				"title_key");
		return cursor;
	}

	/**
	 * Rebuilds selectedFiles and selectedIds from selectionState by walking the cursor. Positions
	 * the cursor cannot reach are skipped.
	 */
	private void rebuildSelection() {
		selectedFiles.clear();
		selectedIds.clear();
		if (cursor == null) {
			loadCursor();
		}
		int count = selectionState.size();
		for (int i = 0; i < count; i++) {
			// A flag index the cursor cannot reach, such as index 5 when the cursor holds 5 rows,
			// is skipped.
			if (!cursor.moveToPosition(i)) {
				continue;
			}
			if ((Boolean) selectionState.get(i)) {
				String path = cursor.getString(1);
				FileObject file = new FileObject(cursor.getString(6), path,
						12294);
				// The saved id is the row position i, not the _id column.
				selectedIds.add(String.valueOf(i));
				selectedFiles.add(file);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish runs after the default back handling so the exit animation below matches the
		// other exit paths.
		finish();
		overridePendingTransition(R.anim.activity_in_translate, R.anim.scale_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			finish();
			overridePendingTransition(R.anim.activity_in_translate, R.anim.scale_out);
			break;
		case R.id.topbar_long:
			if (cursor == null) {
				loadCursor();
			}
			int count = cursor.getCount();
			// Toggles everything: with fewer picks than rows, every flag turns true and both lists
			// are rebuilt from the cursor; otherwise every flag and both lists are cleared. For
			// example, with 10 rows and 3 picked, all 10 become picked.
			if (selectedFiles.size() != count) {
				int i = 0;
				while (i < count) {
					selectionState.set(i, true);
					adapter.notifyDataSetChanged();
					i++;
				}
				rebuildSelection();
				selectAllButton.setImageResource(R.drawable.ic_long_select);
				// A non-empty selection gets the colour states from DeviceUtils; an empty one gets
				// R.color.title_share.
				musicButton.setTextColor(DeviceUtils.loadColorStates(this));
			} else {
				int j=0;
				while (j < count) {
					selectionState.set(j, false);
					adapter.notifyDataSetChanged();
					j++;
				}
				selectedFiles.clear();
				selectedIds.clear();
				selectAllButton.setImageResource(R.drawable.ic_long_selector);
				musicButton.setTextColor(getResources().getColor(
						R.color.title_share));
			}
			// The title shows the have_selected text followed by the pick count in parentheses,
			// such as (10).
			countText.setText(new StringBuilder(String.valueOf(getResources()
					.getString(R.string.have_selected))).append("(")
					.append(selectedFiles.size()).append(")").toString());
			break;
		case R.id.short_music:
			// With nothing picked the activity stays open and only shows a toast.
			if (selectedFiles == null || (selectedFiles.size() == 0)) {
				Toast.makeText(this, R.string.select_none_music, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("musicList", selectedFiles);
			intent.putExtra("isMusic", true);
			// Stores the chosen positions so the next AudioCursorAdapter can restore them through
			// ImageUtils.getSelectedPaths(12294).
			FileSelectionState.pathCache.put(12294, selectedIds);
			// The list goes under musicList with isMusic true; result code 200 is the same value
			// the video path reports.
			setResult(200, intent);
			finish();
			overridePendingTransition(R.anim.activity_in_translate, R.anim.scale_out);
			break;

		case R.id.short_video:
			// Switching to video returns an empty list under "videoList", but selectedIds is still
			// saved, emptied as well.
			if (selectedFiles != null) {
				selectedFiles.clear();
			}
			selectedIds.clear();
			Intent videoIntent = new Intent();
			videoIntent.putParcelableArrayListExtra("videoList", selectedFiles);
			videoIntent.putExtra("isVideo", true);
			FileSelectionState.pathCache.put(12294, selectedIds);
			setResult(200, videoIntent);
			finish();
			overridePendingTransition(R.anim.activity_in_translate, R.anim.scale_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_audio);
		listView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.empty_list);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		selectAllButton = (ImageView) findViewById(R.id.topbar_long);
		countText = (TextView) findViewById(R.id.title_text);
		clearButton = (Button) findViewById(R.id.short_video);
		musicButton = (Button) findViewById(R.id.short_music);
		bottomBar = (LinearLayout) findViewById(R.id.button_bar);
		musicButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		countText.setText(R.string.have_selected);
		if (adapter == null) {
			if (cursor == null) {
				loadCursor();
			}
			// With no rows, the list area, the select-all button and the bottom bar are hidden and
			// FileSelectionState.musicFiles is reset to null. Otherwise the adapter both fills the
			// list and handles its clicks.
			if (cursor == null || cursor.getCount() == 0) {
				findViewById(R.id.sign_view).setVisibility(View.GONE);
				emptyView = (TextView) findViewById(R.id.empty_list);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(R.string.no_music);
				selectAllButton.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				if (FileSelectionState.musicFiles != null) {
					FileSelectionState.musicFiles = null;
				}
			} else {
				adapter = new AudioCursorAdapter(this, this, cursor);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(adapter);
			}
		}
		Intent intent = getIntent();
		nickName = intent.getStringExtra("nick_name");
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		    NavUtils.navigateUpFromSameTask(this);
		    break;
		// Menu item ids 1 and 2 select or clear every row through the adapter, while home
		// navigates up.
		case 1:
			adapter.selectAll(true);
			break;
		case 2:
			adapter.selectAll(false);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor the adapter was built on is closed here when the activity is destroyed.
		if (cursor != null) {
			cursor.close();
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
