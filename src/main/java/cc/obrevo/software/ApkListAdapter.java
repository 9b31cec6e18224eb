/*
 * Shows each scanned app as a grid cell with its icon, label, size and a check mark, and toggles
 * that app's selection when a cell is tapped. A grid position is turned into a package name
 * through the activity's apkKeys list and then looked up in the map, so the list and the map must
 * stay in step. A tap updates several selection records kept on AppActivity together: the
 * AppInfo.checked flag, selectedItems, selectedFiles and selectedPaths, as well as the select-all
 * icon, the send button colour and the count label. Icon loading pauses during a fling.
 */
package cc.obrevo.software;

import cc.obrevo.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obrevo.utils.AppInfo;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileObject;

import java.util.Iterator;
import java.util.Map;

final class ApkListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private Map apps;
	private int position;
	final AppActivity activity;

	public ApkListAdapter(AppActivity appactivity, Map map) {
		super();
		position = 0;
		activity = appactivity;
		apps = map;
		inflater = LayoutInflater.from(appactivity);
		// The activity's image loader is set to the scanner's icon cache here, so the adapter must
		// be built after apkScanner exists, and getView and onScrollStateChanged rely on this
		// assignment.
		appactivity.imageLoader = appactivity.apkScanner.getIconCache();
	}

	public final int getCount() {
		return apps.size();
	}

	public final Object getItem(int i) {
		return apps.get(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	/**
	 * A recycled cell keeps its ViewHolder in the view tag, so findViewById runs only when a cell
	 * is first inflated.
	 */
	public final View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder(activity);
			view = inflater.inflate(R.layout.file_select_grid_item, null);
			viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
			viewHolder.name = (TextView) view.findViewById(R.id.name_view);
			viewHolder.size = (TextView) view.findViewById(R.id.size_text);
			viewHolder.check = (ImageView) view.findViewById(R.id.check_view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// For a position at or beyond the map size, the view is returned without being rebound.
		if (i < apps.size()) {
			String key = (String) activity.apkKeys.get(i);
			AppInfo appInfo = (AppInfo) apps.get(key);
			activity.imageLoader.display(viewHolder.icon, appInfo.packageName);
			viewHolder.name.setText(appInfo.label);
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.size.setText(appInfo.sizeText);
			viewHolder.size.setVisibility(View.VISIBLE);
			if (appInfo.checked) {
				viewHolder.check.setVisibility(View.VISIBLE);
			} else {
				viewHolder.check.setVisibility(View.GONE);
			}

		}
		return view;
	}

	/**
	 * Unchecking removes every selected FileObject whose path equals the app's sourceDir. Matches
	 * are first gathered in tempList and removed afterwards, because removing from selectedFiles
	 * while its iterator is in use would fail.
	 */
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		View imageview = view.findViewById(R.id.check_view);
		String packageName = (String) activity.apkKeys.get(position);
		AppInfo appinfo = (AppInfo) apps.get(packageName);
		activity.tempList.clear();
		if (appinfo.checked) {
			appinfo.checked = false;
			activity.selectedItems.remove(position);
			for (Iterator iterator = activity.selectedFiles.iterator(); iterator.hasNext();) {
				FileObject fileobject = (FileObject) iterator.next();
				if (appinfo.sourceDir.equals(fileobject.path)) {
					activity.tempList.add(fileobject);
					activity.selectedPaths.remove(appinfo.packageName);
				}
			}

			activity.selectedFiles.removeAll(activity.tempList);
			imageview.setVisibility(View.GONE);
			// Any count below the number of apps turns the select-all icon off; for example, 4 of
			// 5 selected shows it off.
			if (activity.selectedFiles.size() == 0
					|| activity.selectedFiles.size() < activity.apkMap.size())
				activity.selectAllView.setImageResource(R.drawable.hw_btn_check_off);
			if (activity.selectedFiles.size() == 0)
				activity.appButton.setTextColor(activity.getResources().getColor(R.color.aliyun_gray_tv));
		} else {
			// Checking adds the app to all four selection records, and the new FileObject uses the
			// same type 12291 as the activity.
			activity.selectedPaths.add(appinfo.packageName);
			appinfo.checked = true;
			imageview.setVisibility(View.VISIBLE);
			activity.selectedItems.put(position, appinfo);
			activity.selectedFiles.add(new FileObject(appinfo.label, appinfo.sourceDir, 12291));
			// The select-all icon turns on only when this tap makes the selected count equal the
			// app count, for example the fifth of 5.
			if (activity.selectedFiles.size() == activity.apkMap.size())
				activity.selectAllView.setImageResource(R.drawable.hw_btn_check_off_pressed);
			activity.appButton.setTextColor(DeviceUtils.loadColorStates(activity));
		}
		// The label is the string resource followed by the count in parentheses, so 3 selected
		// apps append "(3)".
		activity.countText.setText((new StringBuilder(String.valueOf(activity.getResources()
				.getString(R.string.choose_transfer_software)))).append("(").append(activity.selectedFiles.size())
				.append(")").toString());
	}

	public final void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public final void onScrollStateChanged(AbsListView abslistview, int scrollState) {
		// Only a fling pauses the loader; idle and touch scrolling both resume it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.imageLoader.pause();
		} else {
			activity.imageLoader.resume();
		}
	}
}
