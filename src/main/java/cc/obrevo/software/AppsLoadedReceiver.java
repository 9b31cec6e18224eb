/*
 * Reacts to the app-scan completion broadcast by handing the loaded map and key order to
 * AppActivity, then restoring the selection and showing the grid.
 */
package cc.obrevo.software;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppsLoadedReceiver extends BroadcastReceiver {
	final AppActivity activity;

	public AppsLoadedReceiver(AppActivity appactivity) {
		super();
		activity = appactivity;
	}

	public void onReceive(Context context, Intent intent) {
		boolean isCompeleted = intent.getBooleanExtra("compelete", false);
		if (isCompeleted) {
			// The map and keys are set first because loadSelection and showApps both read them.
			activity.apkMap = activity.apkScanner.getAppInfoMap();
			activity.apkKeys = activity.apkScanner.getPackageNames();
			activity.loadSelection();
			activity.showApps(activity.apkMap);
		}
	}
}
