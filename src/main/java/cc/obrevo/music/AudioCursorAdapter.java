/*
 * Binds AudioActivity's audio cursor rows into a list and turns item clicks into picks. It reads
 * and writes the activity's fields directly: selectionState (one flag per row), selectedIds (row
 * positions as strings) and selectedFiles, and it keeps the count text, the select-all icon and
 * the music button colour in step with them. The constructor sizes the flags to the cursor and
 * restores saved positions from ImageUtils.getSelectedPaths(12294). onContentChanged resets
 * everything when the row count changes, and onItemClick toggles one row.
 */
package cc.obrevo.music;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import cc.obrevo.R;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class AudioCursorAdapter extends ResourceCursorAdapter implements
		AdapterView.OnItemClickListener {
	final AudioActivity activity;
	private Context context;
	/**
	 * Counts picked rows as changed by onItemClick and selectAll.
	 */
	int selectedCount = 0;

	public AudioCursorAdapter(AudioActivity activity, Context context,
			Cursor cursor) {
		super(context, R.layout.item_music, cursor);
		this.activity = activity;
		this.context = context;
		// Appends one false flag per row; the flags are appended rather than replaced, so
		// selectionState must start empty to keep exactly one flag per row.
		for (int i = 0; i < cursor.getCount(); i++) {
			this.activity.selectionState.add(new Boolean(false));
		}
		// Picks are rebuilt from the saved positions below, so any earlier FileObjects are dropped
		// first.
		if (activity.selectedFiles != null) {
			activity.selectedFiles.clear();
		}

		// Restore the previously saved selection
		activity.selectedIds = ImageUtils.getSelectedPaths(12294);
		// A missing or empty saved list starts a fresh one.
		if (activity.selectedIds == null || activity.selectedIds.size() <= 0) {
			activity.selectedIds = new ArrayList();
		} else {
			Iterator iterator = activity.selectedIds.iterator();
			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				String index = (String) iterator.next();
				// A saved index at or beyond the current row count is dropped, because the list
				// was sized to getCount().
				if (Integer.valueOf(index) >= activity.selectionState.size()) {
					iterator.remove();
					continue;
				}
				// For example, saved "3" with 8 rows sets flag 3 and, if the cursor reaches row 3,
				// adds that row's title and path as a FileObject.
				activity.selectionState.set(Integer.valueOf(index), true);
				Integer position = Integer.valueOf(index);
				if (activity.cursor == null) {
					activity.loadCursor();
				}
				if (activity.cursor.moveToPosition(position)
						&& (Boolean) activity.selectionState.get(position)) {
					String path = activity.cursor.getString(1);
					// The restored entries use the music type 12294, as new selections do.
					FileObject file = new FileObject(activity.cursor.getString(6),
							path, 12294);
					activity.selectedFiles.add(file);
				}
				// These header updates run inside the loop, once per restored index, so each
				// reflects the count after that addition.
				if (activity.selectedFiles != null
						&& activity.selectedFiles.size() == activity.cursor
								.getCount()) {
					activity.selectAllButton
							.setImageResource(R.drawable.ic_long_select);
				}
				if (activity.selectedFiles != null
						&& activity.selectedFiles.size() != 0) {
					activity.musicButton.setTextColor(DeviceUtils
							.loadColorStates(activity));
				}
				activity.countText.setText(new StringBuilder(String.valueOf(activity
						.getResources().getString(R.string.have_selected)))
						.append("(").append(activity.selectedFiles.size())
						.append(")").toString());
			}
		}
	}

	/**
	 * Sets every flag to the given value and redraws; selectedFiles and selectedIds are left as
	 * they are.
	 */
	public final void selectAll(boolean flag) {
		for (int i = 0; i < activity.selectionState.size(); i++) {
			activity.selectionState.set(i, flag);
		}
		if (flag == true) {
			selectedCount = activity.selectionState.size();
		} else {
			selectedCount = 0;
		}
		notifyDataSetChanged();
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		// Reuses the holder attached in newView; the flag at the cursor position decides the
		// checked state, so the flags must cover every position.
		AudioViewHolder holder = (AudioViewHolder) view.getTag();
		holder.path = cursor.getString(1);
		holder.id = cursor.getLong(0);
		holder.albumId = cursor.getLong(7);
		holder.title = cursor.getString(6);
		String title = cursor.getString(6);
		int cur_pos = cursor.getPosition();
		// Column 3 holds the size in bytes, shown in readable units.
		holder.sizeView.setText(Formatter.formatFileSize(this.context,
				cursor.getLong(3)));
		holder.thumbnail.setImageResource(R.drawable.thumbnail_music);
		holder.titleView.setText(title);
		if ((Boolean) activity.selectionState.get(cur_pos)) {
			holder.checkIcon.setSelected(true);
		} else {
			holder.checkIcon.setSelected(false);
		}
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup group) {
		// Inflates R.layout.item_music and caches its child views in a holder so bindView does no
		// lookups.
		View newView = super.newView(context, cursor, group);
		AudioViewHolder holder = new AudioViewHolder();
		holder.thumbnail = (ImageView) newView.findViewById(R.id.album_art);
		holder.titleView = (TextView) newView.findViewById(R.id.path);
		holder.sizeView = (TextView) newView.findViewById(R.id.size);
		holder.checkIcon = (ImageView) newView.findViewById(R.id.check_icon);
		newView.setTag(holder);
		return newView;
	}

	@Override
	protected final void onContentChanged() {
		super.onContentChanged();
		// When the row count moves, for example 12 flags against 11 rows, the flags are rebuilt as
		// all false and the picks and count text reset to zero.
		int dis = activity.selectionState.size() - getCount();
		if (dis != 0) {
			if (activity.selectionState.size() > 0) {
				activity.selectionState.clear();
			}
			for (int i = 0; i < getCount(); i++) {
				activity.selectionState.add(new Boolean(false));
			}
			// The picks lay on the old rows, so they go with the flags.
			activity.selectedFiles.clear();
			activity.selectedIds.clear();
			activity.countText.setText(activity.getResources().getString(R.string.have_selected) + "(0)");
		}
		// Empty data hides the list and shows the no_music text.
		if (getCount() == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setText(R.string.no_music);
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		// holder.path and holder.title hold what the last bindView wrote for this row view.
		AudioViewHolder holder = (AudioViewHolder) view.getTag();
		Cursor cursor = getCursor();
		// Only positions inside the flag list are handled; a click at or past its size does
		// nothing.
		if ((activity.selectionState.size() - position) > 0) {
			if ((Boolean) activity.selectionState.get(position)) {
				holder.checkIcon.setSelected(false);
				activity.selectionState.set(position, false);
				selectedCount--;
				// Unpicking removes every FileObject with the same path, collected in the
				// activity's toRemove list.
				Iterator iterator = activity.selectedFiles.iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					FileObject file = (FileObject) iterator.next();
					if (holder.path.equals(file.path)) {
						activity.toRemove.add(file);
					}
				} while (true);
				activity.selectedFiles.removeAll(activity.toRemove);
				// The id is removed by its string value, the same form used when it was added.
				activity.selectedIds.remove(String.valueOf(position));
				// The select-all icon goes back to its unselected image once fewer than all rows
				// are picked; the button colour resets only when no picks remain.
				if (activity.selectedFiles.size() == 0
						|| activity.selectedFiles.size() < cursor.getCount()) {
					activity.selectAllButton.setImageResource(R.drawable.ic_long_selector);
				}
				if (activity.selectedFiles.size() == 0) {
					activity.musicButton.setTextColor(activity.getResources()
							.getColor(R.color.title_share));
				}
			} else {
				holder.checkIcon.setSelected(true);
				activity.selectionState.set(position, true);
				selectedCount++;
				// The new FileObject takes its title and path from the holder.
				FileObject file = new FileObject(holder.title, holder.path,
						12294);
				activity.selectedFiles.add(file);
				activity.selectedIds.add(String.valueOf(position));
				if (activity.selectedFiles.size() != 0
						&& activity.selectedFiles.size() == cursor.getCount()) {
					activity.selectAllButton.setImageResource(R.drawable.ic_long_select);
				}
				activity.musicButton.setTextColor(DeviceUtils
						.loadColorStates(activity));
			}
			activity.countText.setText(new StringBuilder(String.valueOf(activity
					.getResources().getString(R.string.have_selected)))
					.append("(").append(activity.selectedFiles.size()).append(")")
					.toString());
		}
	}
}
