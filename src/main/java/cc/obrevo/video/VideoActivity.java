/*
 * Lets the user pick videos from the device media store in a grid and returns them to the caller.
 * The cursor, the per-row checkStates flags, selectedFiles and the position strings in selectedIds
 * are fields shared with VideoAdapter, which fills and toggles them. This class adds select-all
 * and the two confirm buttons. Confirming puts the files in the result intent with code 400 and
 * saves the positions in FileSelectionState.pathCache under key 12293. The same cursor feeds the
 * grid and every rebuild of the selection, so each use queries it when null, and onDestroy closes
 * it.
 */
package cc.obrevo.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.R;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.FileSelectionState;
import cc.obrevo.utils.ImageUtils;
import cc.obrevo.utils.MediaThumbnailLoader;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends Activity implements View.OnClickListener {
	private Context context;
	private GridView gridView;
	private LinearLayout bottomBar;
	/**
	 * One flag per cursor row, indexed by row position; the adapter sizes it to the row count.
	 */
	public List checkStates = new ArrayList();
	 /**
	  * FileObjects to drop from selectedFiles when a row is unchecked; the adapter appends to it.
	  */
	 List removedItems;
	 int screenWidth;
	 int gridSpacing;
	 ArrayList selectedFiles = new ArrayList();

	private Button clearButton;
	 Button confirmButton;
	 ImageView selectAllButton;
	 TextView titleText;
	private ImageView backButton;
	 Cursor cursor;
	 VideoAdapter adapter;
	
	 String[] projection;
    
    MediaThumbnailLoader thumbLoader;
	/**
	 * Selected rows as decimal position strings, e.g. "0" and "2". They are saved on confirm and
	 * read back by the adapter on the next opening.
	 */
	public List selectedIds;
	
	public VideoActivity() {
		// Column order fixes the indices read elsewhere: 0 id, 1 file path, 6 title, 7 duration in
		// milliseconds.
		projection = new String[] {  
                  MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                  MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,      
                  MediaStore.Video.Media.DATE_MODIFIED,
                  MediaStore.Video.Media.MIME_TYPE,
                  MediaStore.Video.Media.TITLE,
                  MediaStore.Video.Media.DURATION
        };
	}
	final Cursor queryVideos() {
		// Rows are ordered newest modification first, and selections are stored as positions in
		// this order.
		cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");  
		
		return cursor;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ft_titile_back:
			finish();
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			break;
		case R.id.img_all_check:
			if(cursor==null){
				cursor = queryVideos();
			}
			// Anything short of all rows selected means select all; a full selection turns
			// everything off.
			if(selectedFiles.size()!=cursor.getCount()){
				for(int i=0;i<cursor.getCount();i++){
					checkStates.set(i, true);
					adapter.notifyDataSetChanged();
				}
				// Rebuilds both selection lists from the flags just set.
				collectSelected();
				this.selectAllButton.setImageResource(R.drawable.checked_all);
				this.confirmButton.setTextColor(DeviceUtils.loadColorStates(this));
			}else{
				for(int i=0;i<cursor.getCount();i++){
					checkStates.set(i, false);
					adapter.notifyDataSetChanged();
				}
				selectedFiles.clear();
				this.selectedIds.clear();
				this.selectAllButton.setImageResource(R.drawable.check_all);
				this.confirmButton.setTextColor(this.getResources().getColor(
						R.color.font_gray));
			}
			titleText.setText(this.getResources().getString(
					R.string.img_title_name)
					+ "(" + selectedFiles.size() + ")");
			break;

		case R.id.btn_confirm_all: {
			if (selectedFiles != null)
				selectedFiles.clear();
			// Nothing is returned, so no positions are kept for the next opening either.
			selectedIds.clear();
			Intent intent = new Intent();

			intent.putParcelableArrayListExtra("videoList", selectedFiles);
			intent.putExtra("isVideo", true);
			String str = selectedFiles.size() + "";
			FileSelectionState.pathCache.put(12293, selectedIds);
			setResult(400, intent);
			finish();
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			break;
		}
		case R.id.btn_confirm:
			// An empty selection only shows a toast and keeps the screen open.
			if (selectedFiles == null || selectedFiles.size() == 0) {
				Toast.makeText(this, R.string.unselectedFile, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent();
			
			intent.putParcelableArrayListExtra("videoList", selectedFiles);
			intent.putExtra("isVideo", true);
			String str = selectedFiles.size() + "";
			// Saves the positions so the next opening can restore the checks.
			FileSelectionState.pathCache.put(12293, selectedIds);
			setResult(400, intent);
			finish();
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			break;
		}
	}

	/**
	 * Rebuilds selectedFiles and selectedIds from checkStates: flags [true, false, true] give
	 * files for rows 0 and 2 and ids "0" and "2". Rows the cursor cannot reach are skipped.
	 */
	private void collectSelected() {
		selectedFiles.clear();
		this.selectedIds.clear();
		if(cursor==null){
	      	 cursor = queryVideos();
	    }
		for (int i = 0; i < checkStates.size(); i++) {
			if(cursor.moveToPosition(i)){
				if ((Boolean) checkStates.get(i)) {
		        	  String path = cursor.getString(1);
		      		FileObject fileObj = new FileObject(cursor.getString(6), path, 12293);
		      		this.selectedIds.add(String.valueOf(i));
		      		selectedFiles.add(fileObj);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_image_listview);
		removedItems = new ArrayList();
		screenWidth = ImageUtils.getScreenWidth(this);
		gridSpacing = ImageUtils.dip2px(this, 14.0f);
		context = this;

		gridView = (GridView) findViewById(R.id.img_gridview);
		backButton = (ImageView) findViewById(R.id.ft_titile_back);

		selectAllButton = (ImageView) findViewById(R.id.img_all_check);
		titleText = (TextView) findViewById(R.id.id_title);
		titleText.setText(R.string.img_title_name);
		clearButton = (Button) findViewById(R.id.btn_confirm_all);
		this.confirmButton = (Button) findViewById(R.id.btn_confirm);
		bottomBar = (LinearLayout) findViewById(R.id.layout_bottom_bar);
		clearButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		// Thumbnails are requested 96dp square.
		int iconSize = ImageUtils.dip2px(this,96);
        this.thumbLoader = new MediaThumbnailLoader(this);
        this.thumbLoader.setThumbSize(iconSize, iconSize);
       
        if(cursor==null){
       	 cursor = queryVideos();
        }
		// With no videos the grid gets no adapter, the select-all button and bottom bar are
		// hidden, and the shared video list is reset.
		if (cursor == null || cursor.getCount() == 0) {
			findViewById(R.id.progress_bar).setVisibility(View.GONE);
			TextView emptyView = (TextView) findViewById(R.id.empty_text);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.no_picture);
			selectAllButton.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			if (FileSelectionState.videoFiles != null)
				FileSelectionState.videoFiles = null;
		} else {
			// The adapter restores saved picks in its constructor and updates the title,
			// select-all and confirm views, so it is built only after those views are found.
			adapter = new VideoAdapter(this, this, cursor);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the thumbnail loader, then closes the shared cursor and clears the field.
		thumbLoader.release();
		if(cursor!=null){
			cursor.close();
			cursor = null;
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
		// Restarts thumbnail loading, which the adapter pauses during flings.
		thumbLoader.resume();
		MobclickAgent.onResume(this);
	}
}
