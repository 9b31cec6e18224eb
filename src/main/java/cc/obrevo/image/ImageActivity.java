/*
 * Shows a four-column grid of media-store images of at least 100 KB, newest first, and lets the
 * user pick images to return to the calling activity. Selection lives in three parallel
 * structures: the static checkedStates, indexed by cursor row; selectedPositions, holding those
 * rows as strings; and selectedFiles, holding one FileObject per pick. ImageAdapter and
 * ImageItemClickListener update all three when a cell is tapped, and loadSelection replays a saved
 * selection while the adapter is being built. The image button returns the picks with result code
 * 300 and stores the positions in FileSelectionState.pathCache under key 12292.
 */
package cc.obrevo.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.FileSelectionState;
import cc.obrevo.utils.PictureThumbnailLoader;
import cc.obrevo.utils.ImageUtils;

import cn.huanji.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 选择要传输的图片
public class ImageActivity extends Activity implements View.OnClickListener {
	private GridView gridView;
	private Button clearButton;
	Button imageButton;
	private ImageView backButton;
	ImageView  selectAllIcon;
	TextView countText;
	int screenWidth;
	int paddingPx;
	ImageAdapter adapter;
	PictureThumbnailLoader imageLoader;
	Cursor imageCursor;
	/**
	 * Cursor rows kept as decimal strings such as "3". toggleSelection removes entries by string
	 * equality, so every writer must use String.valueOf(int).
	 */
	public List selectedPositions;
	/**
	 * One Boolean per cursor row, filled with false by the ImageAdapter constructor. Because the
	 * list is static, every instance shares it, and onCreate replaces it before building the
	 * adapter.
	 */
	public  static List checkedStates;  // 表示图片元素的选择状态 true 选中  false 未选中

	private LinearLayout bottomBar;
	private List spareList = new ArrayList();
	/**
	 * Sent back to the caller as a parcelable list extra, so its elements must be FileObjects.
	 */
	ArrayList selectedFiles;   // 保存选择的 图片 集合
	/**
	 * Scratch list for toggleSelection. It is emptied on every bindView, not inside
	 * toggleSelection itself.
	 */
	List removedFiles;
	List clearedPaths;
	/**
	 * Column order matters: getString(1) reads the DATA file path and getLong(0) reads _ID
	 * throughout this activity and its adapter.
	 */
	String[] projection;
	AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Returns the text after the last '/', so "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with no
	 * slash gives lastIndexOf -1, start index 0, and the whole string.
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf("/") + 1, path.length());
	}
	public ImageActivity() {
		selectedFiles = new ArrayList();
		projection = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DATE_MODIFIED,
				MediaStore.Images.Media.MIME_TYPE,
				MediaStore.Images.Media.TITLE };      // 查询的图片列


		itemClickListener = new ImageItemClickListener(this);
	}
	/**
	 * Stores the cursor in imageCursor as well as returning it, so later callers that find the
	 * field non-null reuse this same query.
	 */
	private Cursor queryImages() {   // 查询不小于100KB的图片
		final ContentResolver resolver = getContentResolver();
		this.imageCursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				"_size>=102400", null,  
				"date_added desc");
		return this.imageCursor;
	}



	/**
	 * Rebuilds both selection lists from checkedStates. For example, [true, false, true] yields
	 * selectedPositions ["0", "2"] and two FileObjects. Rows the cursor cannot move to are
	 * skipped.
	 */
	private void collectSelected() {    // 将选中的图片保存到 selectedFiles
		selectedFiles.clear();
		selectedPositions.clear();
		if (imageCursor == null) {
			imageCursor = queryImages();
		}

		for (int i = 0; i < checkedStates.size(); i++) {  
			if (imageCursor.moveToPosition(i)) {
				if ((Boolean) checkedStates.get(i)) {  
					String path = imageCursor.getString(1);
					FileObject fo = new FileObject(getFileName(path), path,
							12292);
					selectedPositions.add(String.valueOf(i));   //  保存选择的位置
					selectedFiles.add(fo);  //选择 路径 和 名字
				}
			}
		}
	}


	/**
	 * 读取已保存的图片选择记录，恢复选择状态
	 */
	public final void loadSelection() { 
		if (selectedFiles != null) {
			selectedFiles.clear();
		}
		// Reads the saved position strings for key 12292, the same key the button handlers use
		// with FileSelectionState.pathCache.
		selectedPositions = ImageUtils.getSelectedPaths(12292);

		if (selectedPositions != null && selectedPositions.size() > 0) {

			Iterator iterator = selectedPositions.iterator();
			while (iterator.hasNext()) {
				String position = (String) iterator.next();
				// A saved row at or past the current row count is dropped through the iterator.
				// With 10 rows, a saved "12" is removed so the saved list matches what is shown.
				if (Integer.valueOf(position) >= checkedStates.size()) {  // 图片已删除，位置不再恢复
					iterator.remove();
					continue;
				}
				checkedStates.set(Integer.valueOf(position), true); // 标记已选择的位置

				int index = Integer.valueOf(position).intValue();

				if (imageCursor == null) {
					imageCursor = queryImages();   
				}

		// checkedStates was set to true just above, so every row the cursor reaches is added to
		// selectedFiles.
		if (imageCursor.moveToPosition(index)) {
					if ((Boolean) checkedStates.get(index)) {

						String path = imageCursor.getString(1);
						FileObject fo = new FileObject(getFileName(path),
								path, 12292);
						selectedFiles.add(fo);
					}
				}
				// These UI updates run once per restored position; the last pass leaves the icon,
				// button colour and count matching the full restored set.
				if ((selectedFiles != null)
						&& (selectedFiles.size() == imageCursor.getCount())) {
					selectAllIcon
					.setImageResource(R.drawable.hw_btn_check_off_pressed);

				}
				if ((selectedFiles != null) && (selectedFiles.size() != 0)) {
					imageButton.setTextColor(DeviceUtils.loadColorStates(this));
				}
				countText.setText(getResources().getString(
						R.string.choose_transfer_photo)
						+ "("
						+ selectedFiles.size()
						+ ")");
			}
		} else {
			// A null or empty saved list becomes a fresh list, so later clear and add calls always
			// have a list to work on.
			selectedPositions = new ArrayList();
		}
	}

	@Override
	public void onBackPressed() {  
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
	}

	@Override
	public void onClick(View view) {        // 处理点击事件
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		// Returns an empty list under "videoList" with the isVideo flag and the same result code
		// 300. The emptied positions are cached, so the next visit restores nothing.
		case R.id.video_btn:
			if(selectedFiles!=null) selectedFiles.clear();
			selectedPositions.clear();  // 不返回图片，也不保留选择的位置
			Intent videoIntent = new Intent();
			videoIntent.putParcelableArrayListExtra("videoList", selectedFiles);
			videoIntent.putExtra("isVideo", true);

			FileSelectionState.pathCache.put(12292, selectedPositions);
			this.setResult(300, videoIntent);
			finish();
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		case R.id.image_btn:
			// With nothing selected, only a toast is shown and the activity stays open.
			if (selectedFiles == null||selectedFiles.size()==0) {
				Toast.makeText(this, R.string.no_choose_data, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent imageIntent = new Intent();
			imageIntent.putParcelableArrayListExtra("imageList", selectedFiles);
			imageIntent.putExtra("isImage", true);
			// The positions are cached under 12292 so that loadSelection can restore them on the
			// next visit.
			FileSelectionState.pathCache.put(12292, selectedPositions);
			this.setResult(300, imageIntent);
			finish();
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		case R.id.select_all_icon:
			if (imageCursor == null) {
				imageCursor = queryImages();
			}

			// Acts as a toggle. With 5 rows and 3 selected, the counts differ, so every row is
			// marked and collectSelected rebuilds the lists. With 5 of 5 selected, everything is
			// cleared.
			if (selectedFiles.size() != imageCursor.getCount()) {
				for (int i = 0; i < imageCursor.getCount(); i++) {
					checkedStates.set(i, true);  // 全部设为选中状态
					adapter.notifyDataSetChanged();

				}
				collectSelected();   // 收集选择的图片
				selectAllIcon.setImageResource(R.drawable.hw_btn_check_off_pressed);  
				imageButton.setTextColor(getResources().getColor(
						R.color.aliyun_black_tv));
			} else {
				for (int i = 0; i < imageCursor.getCount(); i++) {
					checkedStates.set(i, false);  // 取消 全部选择
					adapter.notifyDataSetChanged();
				}

				selectedFiles.clear();
				selectedPositions.clear();

				selectAllIcon
				.setImageResource(R.drawable.hw_btn_check_off);
				imageButton.setTextColor(DeviceUtils.loadColorStates(this));

			}
			countText.setText(getResources().getString(R.string.choose_transfer_photo) + "(" + selectedFiles.size() + ")");
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = ImageUtils.getScreenWidth(this);
		// 14 dp of horizontal padding is subtracted from the screen width before it is split into
		// four cells.
		paddingPx = ImageUtils.dip2px(this, 14.0F);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_grid);

		this.gridView = (GridView) findViewById(R.id.grid_contacts);
		gridView.setOnItemClickListener(this.itemClickListener);  // 设置点击事件
		this.clearButton = (Button) findViewById(R.id.video_btn);  // 清空按钮
		this.imageButton = (Button) findViewById(R.id.image_btn);  // 图片按钮

		this.backButton = (ImageView) findViewById(R.id.back_btn);  //  返回按钮
		this.selectAllIcon = (ImageView) findViewById(R.id.select_all_icon);  //  点击全选按钮 
		this.countText = (TextView) findViewById(R.id.count_text);  //  反馈选择结果
		countText.setText(R.string.choose_transfer_photo);
		this.bottomBar = ((LinearLayout) findViewById(R.id.bottom_bar));
		clearButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		backButton.setOnClickListener(this);   // 本页面的返回按钮 
		selectAllIcon.setOnClickListener(this);
		imageLoader = new PictureThumbnailLoader(this);   // 缩略图加载器
		// Each thumbnail is a quarter of the usable width, with integer division. At 1080 px wide
		// and 42 px padding, (1080 - 42) / 4 = 259 px.
		imageLoader.setThumbnailSize((this.screenWidth- this.paddingPx) / 4, (this.screenWidth - this.paddingPx)/ 4);
		// Must be created before the adapter, because the adapter constructor appends one entry
		// per row and then calls loadSelection, which indexes this list.
		this.checkedStates = new ArrayList();   // 标志已选择项

		if (adapter == null) {
			if (imageCursor == null) {
				imageCursor = queryImages();    // 开始查询 图库
			}

			if ((imageCursor != null) && (imageCursor.getCount() != 0)) {    // 有图片
				// The adapter constructor calls loadSelection, which writes to selectAllIcon,
				// imageButton and countText, so those views must already be found above.
				adapter = new ImageAdapter(this, this, imageCursor);
				gridView.setAdapter(adapter);
				// The adapter also listens to scrolling so it can pause thumbnail loading while
				// the grid is flung.
				gridView.setOnScrollListener(adapter);
			} else {   // 没有图片时隐藏列表和操作栏
				findViewById(R.id.top_bar).setVisibility(View.GONE);
				TextView title = (TextView) findViewById(R.id.music_title);
				title.setVisibility(View.VISIBLE);
				title.setText(R.string.no_photo);   
				bottomBar.setVisibility(View.GONE);  
				selectAllIcon.setVisibility(View.GONE);

				// With no images, any image list held in FileSelectionState is dropped.
				if (FileSelectionState.imageFiles != null) {
					FileSelectionState.imageFiles = null;
				}
			}
		}
		removedFiles = new ArrayList();
		clearedPaths = new ArrayList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the thumbnail loader and closes the cursor; the field is nulled so later code does
		// not reuse the closed cursor.
		imageLoader.destroy();
		if (imageCursor != null) {
			imageCursor.close();
			imageCursor = null;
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
		// Restarts thumbnail loading after a pause.
		imageLoader.resume();
	}

}
