/*
 * Binds the video cursor to square grid cells a quarter of the usable width, showing each row's
 * duration, thumbnail and check mark. It keeps the activity's checkStates, selectedFiles and
 * selectedIds in step. The constructor sizes the flags and restores positions saved by an earlier
 * pick. Item clicks toggle one row, and a content change with a new row count resets all three. As
 * a scroll listener it pauses thumbnail loading during flings.
 */
package cc.obrevo.video;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import cc.obrevo.R;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.ImageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public final class VideoAdapter extends ResourceCursorAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int lastPosition = 0;
	final cc.obrevo.video.VideoActivity activity;

	public VideoAdapter(cc.obrevo.video.VideoActivity activity, Context context, Cursor cursor) {
		super(context, R.layout.lb, cursor);
		this.activity = activity;
		// Four cells per row: (1080 - 42) / 4 gives 259 pixels with integer division. Height
		// equals width, so the cells are square.
		itemWidth = (activity.screenWidth - activity.gridSpacing) / 4;
		itemHeight = (activity.screenWidth - activity.gridSpacing) / 4;
		// Appends one false flag per row, so the activity's list is expected to start empty.
		for (int k = 0; k < cursor.getCount(); k++)
			activity.checkStates.add(Boolean.valueOf(false));
		if(activity.selectedFiles!=null){
			activity.selectedFiles.clear();
		}
		// Restores positions saved by an earlier confirm; each must be a decimal row index.
		activity.selectedIds = ImageUtils.getSelectedPaths(12293);
		if (activity.selectedIds != null && activity.selectedIds.size() > 0) {
			for (Iterator iterator = activity.selectedIds.iterator(); iterator
					.hasNext();) {
				String item = (String) iterator.next();
				// Saved positions index checkStates directly, so a position beyond the current row
				// count (videos deleted since) is dropped first.
				if (Integer.valueOf(item) >= activity.checkStates.size()) {
					iterator.remove();
					continue;
				}
				// Checks the flag and rebuilds the matching FileObject from the row, reading the
				// same columns the activity uses.
				activity.checkStates.set(Integer.valueOf(item), true);
				Integer position = Integer.valueOf(item);
				if(activity.cursor==null){
			       	 activity.cursor = activity.queryVideos();
			    }
				if(activity.cursor.moveToPosition(position)){
					if ((Boolean) activity.checkStates.get(position)) {
			        	  String path = activity.cursor.getString(1);
			      		FileObject fileObj = new FileObject(activity.cursor.getString(6), path, 12293);
			      		activity.selectedFiles.add(fileObj);
					}
				}
				// The icon, button colour and title are refreshed after each restored position, so
				// after the last one they reflect the whole restore.
				if (activity.selectedFiles != null && activity.selectedFiles.size() == activity.cursor.getCount()) {
					activity.selectAllButton.setImageResource(R.drawable.checked_all);
				}
				if (activity.selectedFiles != null && activity.selectedFiles.size() != 0) {
					activity.confirmButton.setTextColor(DeviceUtils.loadColorStates(activity));
				}
				activity.titleText.setText(activity.getResources().getString(R.string.img_title_name) + "(" + activity.selectedFiles.size() + ")");
			}
		} else {
			// No saved picks: a fresh list lets later clicks add to it.
			activity.selectedIds = new ArrayList();
		}

	}

	public final void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.path = cursor.getString(1);
		holder.title = cursor.getString(6);
		holder.id = cursor.getLong(0);
		// The cursor position indexes checkStates, so the list must match the row count.
		int pos = cursor.getPosition();

		if ((Boolean) activity.checkStates.get(pos))
			holder.checkMark.setVisibility(View.VISIBLE);
		else
			holder.checkMark.setVisibility(View.GONE);
		TextView durationView = holder.durationText;
		long ms = cursor.getLong(7);
		String duration = null;
		DecimalFormat df = new DecimalFormat("00");
		// Milliseconds to hh:mm:ss: 3,725,000 ms gives 1 h, 2 min and 5 s, shown as 01:02:05.
		// Hours are not wrapped, so 100 hours prints as 100.
		int second = (int) (ms / 1000L % 60L);
		int min = (int) (ms / 1000L / 60L % 60L);
		int hour = (int) (ms / 1000L / 60L / 60L);
		 duration = df.format(hour) +":"+ df.format(min)+":" +df.format(second);
		 durationView.setText(duration);
		// 加载缩略图显示
		activity.thumbLoader.display(holder.thumbnail, holder.id);
	}

	/**
	 * Inflates the row layout, forces the square cell size and caches the child views in a
	 * ViewHolder tag that bindView reads.
	 */
	public final View newView(Context context, Cursor cursor, ViewGroup group) {
		View view = super.newView(context, cursor, group);
		ViewHolder holder = new ViewHolder(activity);
		view.setMinimumWidth(itemWidth);
		view.setMinimumHeight(itemHeight);
		android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
		// When the inflated view has no layout params, new ones are created; otherwise the
		// existing ones are resized in place.
		if (params == null) {
			params = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = itemWidth;
			params.height = itemHeight;
			view.setLayoutParams(params);
		} else {
			params.width = itemWidth;
			params.height = itemHeight;
		}
		holder.thumbnail = (ImageView) view.findViewById(R.id.picture);
		holder.thumbnail.setMinimumWidth(itemWidth);
		holder.thumbnail.setMinimumHeight(itemHeight);
		holder.checkMark = (ImageView) view.findViewById(R.id.image_select_marker);
		holder.durationText = (TextView) view.findViewById(R.id.video_duration);
		view.setTag(holder);

		return view;
	}

	protected final void onContentChanged() {
		super.onContentChanged();
		// Only a change in row count resets the flags, since positions then no longer match the
		// old rows.
		if (activity.checkStates.size() != getCount()) {
			if (activity.checkStates.size() > 0)
				activity.checkStates.clear();
			for (int i = 0; i < getCount(); i++)
				activity.checkStates.add(Boolean.valueOf(false));

			lastPosition = 0;
			// The picks lay on the old rows, so they go with the flags.
			activity.selectedFiles.clear();
			activity.selectedIds.clear();
			activity.titleText.setText(activity.getResources().getString(R.string.img_title_name) + "(0)");
		}
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Thumbnail loading stops during flings and restarts when scrolling is idle or
		// touch-driven.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			activity.thumbLoader.pause();
		else
			activity.thumbLoader.resume();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.adapter == null || view == null)
			return;
		ViewHolder holder = (ViewHolder) view.getTag();
		Cursor cursor = this.getCursor();
		String count = cursor.getCount() + "";
		// Ignores clicks on positions with no flag, e.g. after the row count shrank.
		if (holder == null || activity.checkStates.size() - position <= 0)
			return;
		// Unchecking removes every selected file with this row's path, via the activity's
		// removedItems list, and drops the position string.
		if ((Boolean) activity.checkStates.get(position)) {
			holder.checkMark.setVisibility(View.GONE);
			activity.checkStates.set(position, false);

			for (Iterator iterator = activity.selectedFiles.iterator(); iterator
					.hasNext();) {
				FileObject item = (FileObject) iterator.next();
				if (holder.path.equals(item.path))
					activity.removedItems.add(item);
			}

			activity.selectedFiles.removeAll(activity.removedItems);
			activity.selectedIds.remove(String.valueOf(position));
			// Any selection short of the row count shows the unchecked select-all icon.
			if (activity.selectedFiles.size() == 0
					|| activity.selectedFiles.size() < cursor.getCount())
				activity.selectAllButton
						.setImageResource(R.drawable.check_all);
			if (activity.selectedFiles.size() == 0)
				activity.confirmButton.setTextColor(activity.getResources()
						.getColor(R.color.font_gray));
		} else {
			holder.checkMark.setVisibility(View.VISIBLE);
			activity.checkStates.set(position, true);
			FileObject fileObj = new FileObject(holder.title, holder.path, 12293);
			activity.selectedFiles.add(fileObj);
			activity.selectedIds.add(String.valueOf(position));

			// Checking the last unchecked row turns the select-all icon on. The confirm button
			// takes the active colour for any non-empty selection.
			if (activity.selectedFiles.size() != 0
					&& activity.selectedFiles.size() == cursor.getCount())
				activity.selectAllButton
						.setImageResource(R.drawable.checked_all);
			activity.confirmButton.setTextColor(DeviceUtils.loadColorStates(activity));
		}
		activity.titleText.setText(activity.getResources().getString(
				R.string.img_title_name)
				+ "("
				+ activity.selectedFiles.size()
				+ ")");
	}
}
