/*
 * Forces an update check for the about screen on each click. Checks are allowed on any network,
 * and no popup is shown automatically. The activity's listener gets the result, and this package's
 * listeners get download and dialog events.
 */
package cc.obrevo;

import android.view.View;

import com.umeng.common.Log;
import com.umeng.update.UmengUpdateAgent;

final class AboutUsUpdateListener  implements View.OnClickListener{
	final About_Us_Activity activity;
	AboutUsUpdateListener(About_Us_Activity activity){
		this.activity = activity;
	}
	public  void onClick(View v) {

		Log.LOG = true;

		// Set before forceUpdate, so that this check already uses these settings and listeners.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(activity.umengUpdateListener);

		// 下载监听
		UmengUpdateAgent.setDownloadListener(new UpdateDownloadListener(this));

		// 对话框监听
		UmengUpdateAgent.setDialogListener(new UpdateDialogListener(this));

		// 开启检查更新
		UmengUpdateAgent.forceUpdate(activity);

	}

}
