/*
 * Lets the user choose installed apps to transfer and returns the choice as a list of FileObjects.
 * onCreate wires up the views and registers a receiver. The app list arrives later: when
 * AppsLoadedReceiver sees completion, it fills apkMap and apkKeys, loadSelection restores earlier
 * choices cached under key 12291, and showApps builds or refreshes the grid. The selection is held
 * in parallel records (AppInfo.checked, selectedFiles, selectedPaths of package names, and
 * selectedItems), which the adapter and the select-all handler update together. Confirming stores
 * selectedPaths back in FileSelectionState.pathCache and finishes with result 100 carrying the
 * files.
 */
package cc.obrevo.software;

import cc.obrevo.R;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.AppInfo;
import cc.obrevo.utils.AppListLoader;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.FileSelectionState;
import cc.obrevo.utils.ImageLoader;
import cc.obrevo.utils.ImageUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppActivity extends Activity implements View.OnClickListener {
	Button appButton;
	private Button clearButton;
	private TextView emptyText;
	private GridView gridView;
	private ImageView backButton;
	ImageView selectAllView;
	private LinearLayout listLayout;
	/**
	 * Returned to the caller; each entry is built from an app's label and sourceDir with type
	 * 12291.
	 */
	public ArrayList selectedFiles = new ArrayList();
	public Map selectedItems = new HashMap();
	TextView countText;
	Map apkMap;
	private LinearLayout bottomLayout;
	public ApkListAdapter apkAdapter;
	IntentFilter receiverFilter;
	AppsLoadedReceiver completeReceiver;
	ImageLoader imageLoader;
	/**
	 * Package names of the checked apps; this list is what gets cached so a later visit can
	 * restore the same choice.
	 */
	public List selectedPaths;
	AppListLoader apkScanner;
	/**
	 * Package names in grid order: position i maps to apkKeys.get(i), which is then the key into
	 * apkMap.
	 */
	List apkKeys = new ArrayList();
	List tempList;

	/**
	 * Replaces selectedFiles with one FileObject for every app in apkMap. The select-all handler
	 * uses it after it has checked every app.
	 */
	private void rebuildSelectedFiles() {
		selectedFiles.clear();
		for (Iterator iterator = apkMap.values().iterator(); iterator.hasNext();) {
			AppInfo appInfo = (AppInfo) iterator.next();
			FileObject fileObject = new FileObject(appInfo.label, appInfo.sourceDir, 12291);
			selectedFiles.add(fileObject);
		}

	}

	/**
	 * Must run after apkMap is set, because each cached package name is looked up there. A name
	 * with no entry gives a null AppInfo, whose access throws, and the empty catch skips it, while
	 * the name itself stays in selectedPaths.
	 */
	public final void loadSelection() {
		selectedPaths = ImageUtils.getSelectedPaths(12291);
		if (selectedPaths != null && selectedPaths.size() > 0) {
			for (Iterator iterator = selectedPaths.iterator(); iterator.hasNext();) {
				String pname = (String) iterator.next();
				try {
					AppInfo info = (AppInfo) apkMap.get(pname);
					selectedFiles.add(new FileObject(info.label, info.sourceDir, 12291));
					info.checked = true;
				} catch (Exception exception) {
				}
			}

			// For example, 5 cached names that all match a 5-app map turn the select-all icon on.
			if (selectedFiles != null && selectedFiles.size() == apkMap.size())
				selectAllView.setImageResource(R.drawable.hw_btn_check_off_pressed);
			countText.setText((new StringBuilder(String.valueOf(getResources().getString(R.string.choose_transfer_software)))).append("(")
					.append(selectedFiles.size()).append(")").toString());
			if (selectedFiles.size() != 0)
				appButton.setTextColor(DeviceUtils.loadColorStates(this));
		} else {
			// With nothing cached, a fresh list is created so the later clear and add calls have a
			// list to work on.
			selectedPaths = new ArrayList();
		}
		// The select-all listener is attached only here, so that button does nothing until the app
		// list has loaded.
		selectAllView.setOnClickListener(this);
	}

	/**
	 * The adapter is created on the first non-empty call and keeps that map; later calls only tell
	 * it to redraw.
	 */
	final void showApps(Map apps) {
		String size = (new StringBuilder()).append(apps.size()).toString();
		// An empty map hides the grid, the select-all button and the bottom bar, and shows the
		// no_software text instead.
		if (apps != null && apps.size() > 0) {
			emptyText.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			selectAllView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			if (apkAdapter == null) {
				apkAdapter = new ApkListAdapter(this, apps);
				gridView.setAdapter(apkAdapter);
				gridView.setOnItemClickListener(apkAdapter);
			} else {
				apkAdapter.notifyDataSetChanged();
			}
		} else {
			listLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.no_software);
			selectAllView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		// If not every app is selected (for example 3 of 5), all are checked in grid order and
		// selectedFiles is rebuilt; otherwise all are unchecked and every record is cleared.
		case R.id.select_all_btn:
			selectedPaths.clear();
			if (selectedFiles.size() != apkMap.size()) {
				for (int i = 0; i < apkMap.size(); i++) {
					selectedPaths.add(apkKeys.get(i));
					((AppInfo) apkMap.get(apkKeys.get(i))).checked = true;
					apkAdapter.notifyDataSetChanged();
				}

				rebuildSelectedFiles();
				selectAllView.setImageResource(R.drawable.hw_btn_check_off_pressed);
				appButton.setTextColor(DeviceUtils.loadColorStates(this));
			} else {
				selectedPaths.clear();
				for (int i = 0; i < apkMap.size(); i++) {
					((AppInfo) apkMap.get(apkKeys.get(i))).checked = false;
					apkAdapter.notifyDataSetChanged();
				}

				selectedFiles.clear();
				selectAllView.setImageResource(R.drawable.hw_btn_check_off);
				appButton.setTextColor(getResources().getColor(R.color.aliyun_gray_tv));
			}
			countText.setText((new StringBuilder(String.valueOf(getResources().getString(R.string.choose_transfer_software)))).append("(")
					.append(selectedFiles.size()).append(")").toString());
			break;

		// Returns the files under "appList" with the "isApp" flag and caches selectedPaths under
		// 12291 for the next visit. An empty selection only shows a toast.
		case R.id.toBtn:
			if (selectedFiles == null || selectedFiles.size() == 0) {
				Toast.makeText(this, R.string.no_choose_data, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("appList", selectedFiles);
				intent.putExtra("isApp", true);
				FileSelectionState.pathCache.put(12291, selectedPaths);
				setResult(100, intent);
				finish();
				overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			}
			break;

		default:
			break;
		// Clears the whole selection, caches the empty path list under 0x3003 (12291 in hex), and
		// finishes with result 100, putting the now empty list under "videoList" with the
		// "isVideo" flag.
		case R.id.to:
			if (selectedFiles != null)
				selectedFiles.clear();
			selectedPaths.clear();
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("videoList", selectedFiles);
			intent.putExtra("isVideo", true);
			String size = (new StringBuilder(String.valueOf(selectedFiles.size()))).toString();
			FileSelectionState.pathCache.put(0x3003, selectedPaths);
			setResult(100, intent);
			finish();
			overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			break;
		}
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_select_layout);
		gridView = (GridView) findViewById(R.id.image_list_tv);
		clearButton = (Button) findViewById(R.id.to);
		appButton = (Button) findViewById(R.id.toBtn);
		backButton = (ImageView) findViewById(R.id.backBtn);
		selectAllView = (ImageView) findViewById(R.id.select_all_btn);
		countText = (TextView) findViewById(R.id.pick_bottom_text);
		countText.setText(R.string.choose_transfer_software);
		listLayout = (LinearLayout) findViewById(R.id.video_list_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_btn_layout);
		emptyText = (TextView) findViewById(R.id.empty_view);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		appButton.setOnClickListener(this);
		completeReceiver = new AppsLoadedReceiver(this);
		// The scan result comes in as a broadcast with this action; registering here pairs with
		// the unregister in onDestroy.
		receiverFilter = new IntentFilter("cn.com.andouya");
		registerReceiver(completeReceiver, receiverFilter);
		// apkScanner must exist before the adapter is built, since the adapter's constructor reads
		// its icon cache.
		apkScanner = new AppListLoader(this);
		tempList = new ArrayList();
	}

	protected void onDestroy() {
		super.onDestroy();
		// The field is set to null after unregistering, so the receiver is unregistered only once.
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
			completeReceiver = null;
		}
		// imageLoader is set only when the adapter is built, so it stays null if no apps were ever
		// shown.
		if (imageLoader != null)
			imageLoader.release();
	}

	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session covers exactly the time the
		// activity is in front.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
