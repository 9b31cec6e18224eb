/*
 * Keeps a list of APK entries (apkInfos) on screen and installs the paths in apkPaths one after
 * another. onCreate shows a loading dialog and starts ScanThread, plus InitThread when the
 * intent's server_come extra is true. refreshList then shows either the list, through ApkAdapter,
 * or the empty view. onApkHandled advances the install chain: it marks the handled package
 * installed, deletes its temporary copy and copies the next path, with installIndex recording how
 * far the chain has gone.
 */
package cc.obrevo.show.receive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.obrevo.R;
import cc.obrevo.utils.ApkUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkListActivity extends Activity implements View.OnClickListener {
	/**
	 * 列表ui
	 */
	ListView listView;
	TextView emptyView;
	/**
	 * 顶部控件
	 */
	private ImageView backButton;
	private ImageView hiddenButton;
	private TextView titleView;
	
	private ApkAdapter adapter;
	private ProgressDialog loadingDialog;
	boolean hasRoot;
	Handler handler = new ApkListHandler(this);
	/**
	 * apkInfos backs the adapter; apkPaths holds the paths the install chain copies in order.
	 */
	List allApks, apkInfos,apkPaths;
	List selectedPaths = new ArrayList();
	/**
	 * installIndex is the next apkPaths index to copy; a selectedIndex of -1 means onResume has no
	 * entry to recheck.
	 */
	int installIndex = 1, selectedIndex = -1;
	boolean dismissed = false;

	/**
	 * Marks the APK at sourceDir as installed and starts the next pending one.
	 */
	static void onApkHandled(ApkListActivity activity, String sourceDir) {
		// If the package manager cannot parse the file it returns null, which skips the marking
		// step but still deletes the file and moves the chain on.
		PackageInfo packageInfo = activity.getPackageManager()
				.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			appInfo.sourceDir = sourceDir;
			appInfo.publicSourceDir = sourceDir;
			String packageName = appInfo.packageName;
			// Every entry with a matching package name is marked, not only the first.
			for (Object item : activity.apkInfos) {
				ApkInfo apkInfo = (ApkInfo) item;
				if (apkInfo.packageName.equals(packageName)) {
					apkInfo.state = "installed";
				}
			}
		}
		ApkUtils.deleteTempFile(sourceDir);
		// With three paths and installIndex at 1, successive calls copy index 1, then index 2, and
		// stop once installIndex reaches 3; index 0 is never copied here.
		if (activity.installIndex != activity.apkPaths.size()) {
			ApkUtils.copyApkToStorage((String) activity.apkPaths.get(activity.installIndex),
					activity.handler);
			activity.installIndex++;
		}
		activity.dismissLoading();
		activity.refreshList();
	}

	final void refreshList() {
		// The empty view appears only for a non-null list with no entries; the adapter is created
		// once and only notified after that.
		if (apkInfos != null && apkInfos.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new ApkAdapter(this, apkInfos);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public static void openInstaller(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	final boolean isInstalled(String packageName) {
		boolean returnValue = false;
		PackageManager packageManager = getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that maps to false.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			returnValue = true;
		} catch (PackageManager.NameNotFoundException e) {
			returnValue = false;
		}
		return returnValue;
	}


	protected final void dismissLoading() {
		if(loadingDialog != null) {
			// The dialog is dismissed only while it shows and the activity is not finishing.
			if(loadingDialog.isShowing() && !isFinishing()) {
				loadingDialog.dismiss();
			}
		}
	}

	public final void showConfirmDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(R.string.install_software);
		// Install now goes to InstallClickListener and cancel goes to DismissClickListener, both
		// given this activity.
		builder.setPositiveButton(R.string.install_now,
				new InstallClickListener(this));
		builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
		builder.create().show();
	}

	public final void deleteFiles(List pathList) {
		// For each path, matching entries leave apkInfos and the file is deleted if it exists; the
		// list is refreshed once after all paths.
		Iterator iterator = pathList.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			String path = (String) iterator.next();
			for (int i = 0; i < apkInfos.size(); i++) {
				ApkInfo apkInfo = (ApkInfo) apkInfos.get(i);
				if (path.equals(apkInfo.path)) {
					apkInfos.remove(apkInfo);
				}
			}
			File pathFile = new File(path);
			if (pathFile.exists()) {
				new StringBuilder(String.valueOf(pathFile.delete())).toString();
			}
		} while (true);
		refreshList();
	}

	protected final void showLoading(String message) {
		// One dialog is reused across calls with only its message changing, and touches outside it
		// do not close it.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setMessage(message);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ApkUtils.overrideTransitionAnimation(this);
	}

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		// The loading dialog is shown before the worker threads start.
		showLoading(getString(R.string.loading));
		listView = (ListView) findViewById(R.id.apk_list);
		emptyView = (TextView) findViewById(R.id.apk_empty);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		hiddenButton = (ImageView) findViewById(R.id.topbar_long);
		hiddenButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title_text);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.apk_list_label);
		apkPaths=new ArrayList();
		new ScanThread(this).start();
		if (getIntent().getBooleanExtra("server_come", false)) {
			new InitThread(this).start();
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
		// On every resume the entry at selectedIndex is checked again through isInstalled and the
		// list is redrawn.
		if (apkInfos != null && selectedIndex != -1) {
			ApkInfo apkInfo = (ApkInfo) apkInfos.get(selectedIndex);
			if (isInstalled(apkInfo.packageName))
				apkInfo.state = "installed";
			refreshList();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
