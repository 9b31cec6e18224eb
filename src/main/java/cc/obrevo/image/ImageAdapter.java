/*
 * Grid adapter over the image cursor. It builds square cells a quarter of the usable width wide,
 * binds each cell's path, id and check mark from its row and from ImageActivity.checkedStates, and
 * toggles a cell's selection on tap. It writes straight into the activity's selection lists and
 * widgets, so it must be created after the activity has found its views. While the grid is flung,
 * thumbnail loading is paused.
 */
package cc.obrevo.image;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileObject;

import cn.huanji.R;

import java.util.Iterator;

public final class ImageAdapter extends ResourceCursorAdapter implements
AbsListView.OnScrollListener {
	private int itemWidth = 0;
	private int itemHeight = 0;
	int scrollPosition = 0;
	final ImageActivity activity;
	public ImageAdapter(ImageActivity activity, Context context, Cursor c) { 
		super(context, R.layout.image_grid_item, c);
		this.activity = activity;

		// Same formula as the activity's thumbnail size, so cells and thumbnails match: (width -
		// padding) / 4.
		itemWidth = (activity.screenWidth - activity.paddingPx)    // one row 4 photoes 
				/ 4; 
		itemHeight = (activity.screenWidth - activity.paddingPx) / 4;

		// Fills one false per row before loadSelection runs, because loadSelection sets entries by
		// index and would fail on an empty list.
		for (int i = 0; i < c.getCount(); i++) {    // initialize item status  已选图片初始化
			ImageActivity.checkedStates.add(Boolean.valueOf(false));
		}
		activity.loadSelection();
	}

	/**
	 * Flips one row: updates checkedStates, the check mark, selectedFiles, selectedPositions, the
	 * select-all icon, the button colour and the count label together.
	 */
	public final void toggleSelection(int position, ImageViewHolder holder) {    // 选择反选同时操作
		if (this.activity.imageCursor == null) {
			this.activity.imageCursor = this.getCursor();
		}


		String count = String.valueOf(activity.imageCursor.getCount());


		// Acts only when position is below the size of checkedStates, which keeps get and set in
		// range.
		if ((holder != null)
				&& (ImageActivity.checkedStates.size() - position > 0)) {
			if ((Boolean) ImageActivity.checkedStates.get(position)) {
				holder.checkMark.setVisibility(View.GONE);
				ImageActivity.checkedStates.set(position, false);
				// Every FileObject whose path matches is gathered and removed, so duplicates with
				// the same path go too.
				Iterator it = this.activity.selectedFiles.iterator();
				while (it.hasNext()) {
					FileObject fo = (FileObject) it.next();
					if (holder.path.equals(fo.path)) {
						this.activity.removedFiles.add(fo);

					}

				}
				this.activity.selectedFiles.removeAll(this.activity.removedFiles);
				// Removes the first string equal to the position, matching the String.valueOf form
				// used when adding.
				this.activity.selectedPositions.remove(String.valueOf(position));
				// Any count below the total means not everything is selected, so the select-all
				// icon returns to its unchecked image.
				if ((this.activity.selectedFiles.size() == 0)
						|| (this.activity.selectedFiles.size() < this.activity.imageCursor
						.getCount())) {
					this.activity.selectAllIcon
					.setImageResource(R.drawable.hw_btn_check_off);
				}
				if (this.activity.selectedFiles.size() == 0) {
					this.activity.imageButton
					.setTextColor(this.activity.getResources().getColor(
							R.color.aliyun_gray_tv));
				}
			} else {

				holder.checkMark.setVisibility(View.VISIBLE);
				ImageActivity.checkedStates.set(position, true);
				FileObject fo = new FileObject(
						ImageActivity.getFileName(holder.path), holder.path,
						12292);
				this.activity.selectedFiles.add(fo);
				this.activity.selectedPositions.add(String.valueOf(position));
				// When the selection now covers every row, the select-all icon shows as pressed.
				if ((this.activity.selectedFiles.size() != 0)
						&& (this.activity.selectedFiles.size() == this.activity.imageCursor
						.getCount())) {
					this.activity.selectAllIcon
					.setImageResource(R.drawable.hw_btn_check_off_pressed);
				}
				this.activity.imageButton.setTextColor(DeviceUtils
						.loadColorStates(this.activity));
			}
			this.activity.countText.setText(this.activity.getResources()
					.getString(R.string.choose_transfer_photo)
					+ "("
					+ this.activity.selectedFiles.size() + ")");
		}
	}

	@Override
	public final void bindView(View view, Context context,
			Cursor cursor) {
		// The holder was attached in newView, so every recycled cell already has one.
		ImageViewHolder holder = (ImageViewHolder) view.getTag();    
		holder.path = cursor.getString(1);
		holder.id = cursor.getLong(0);
		// The scratch lists used by toggleSelection are emptied on each bind.
		this.activity.clearedPaths.clear();
		this.activity.removedFiles.clear();
		// The check mark is driven only by checkedStates at the cursor row, so recycled cells show
		// the right state.
		if (((Boolean) ImageActivity.checkedStates.get(cursor.getPosition()))
				.booleanValue()) {         // 选择框的显示 与 以选择文件列表中一致即可
			holder.checkMark.setVisibility(View.VISIBLE);
		} else {
			holder.checkMark.setVisibility(View.GONE);
		}

		activity.imageLoader.display(holder.thumbnail, holder.path);
		String info = "image bindView --------------getPosition-----"+ cursor.getPosition();
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View newView(Context context, Cursor cursor,
			ViewGroup parent) {
		View convertView = super.newView(context, cursor, parent);
		ImageViewHolder holder = new ImageViewHolder(this.activity);
		convertView.setMinimumWidth(itemWidth);
		convertView.setMinimumHeight(itemHeight);

		// Whether or not layout params exist, the cell is forced to the computed width and height.
		if (convertView.getLayoutParams() == null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = itemWidth;
			params.height = itemHeight;
			convertView.setLayoutParams(params);
		} else {
			convertView.getLayoutParams().width = itemWidth;
			convertView.getLayoutParams().height = itemHeight;
		}
		holder.thumbnail = ((ImageView) convertView
				.findViewById(R.id.photo_thumb));
		holder.thumbnail.setMinimumWidth(itemWidth);
		holder.thumbnail.setMinimumHeight(itemHeight);
		holder.checkMark = ((ImageView) convertView.findViewById(R.id.check));
		convertView.setTag(holder);

		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onContentChanged() {
		super.onContentChanged();

		if (ImageActivity.checkedStates.size() != this.getCount()) {
			if (ImageActivity.checkedStates.size() > 0) {
				ImageActivity.checkedStates.clear();
			}
			for (int i = 0; i < this.getCount(); i++) {
				ImageActivity.checkedStates.add(Boolean.valueOf(false));
			}
			// 选择随状态一起清空
			this.activity.selectedFiles.clear();
			this.activity.selectedPositions.clear();
			this.activity.countText.setText(this.activity.getResources().getString(R.string.choose_transfer_photo) + "(0)");
		}

	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Only a fling pauses the loader; idle and touch scrolling both resume it.
		if (scrollState == SCROLL_STATE_FLING) {
			activity.imageLoader.pause();
		} else {
			activity.imageLoader.resume();
		}
	}

}
