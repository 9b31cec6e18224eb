/*
 * Reacts to numbered messages from the scan, install and InitThread steps by updating
 * ApkListActivity's views, loading indicator and dialogs. It runs on the looper it was created
 * with, and any value other than 0, 2, 3 and 11 is ignored.
 */
package cc.obrevo.show.receive;

import cc.obrevo.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cc.obrevo.utils.ApkUtils;

final class ApkListHandler extends Handler {
    final ApkListActivity activity;

    ApkListHandler(ApkListActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        String path;
        switch (message.what) {
			case 0: /*加载扫描到的apk文件*/
                // An empty apkInfos list swaps the list for the empty view; in either case the
                // loading indicator is dismissed.
                if (this.activity.apkInfos.size() <= 0) {
                	this.activity.listView.setVisibility(View.GONE);
                	this.activity.emptyView.setVisibility(View.VISIBLE);
                }
                else {
                	this.activity.emptyView.setVisibility(View.GONE);
                	this.activity.listView.setVisibility(View.VISIBLE);
					this.activity.refreshList();
                }
                activity.dismissLoading();
                return;
			case 2: /*安装apk*/
                path = (String) message.obj;
                // The obj must be the archive path. Installation starts in the background with
                // this handler passed along, and the loading text names the app being installed.
                ApkUtils.installApkInBackground(this.activity, path, this);
                this.activity.showLoading(this.activity.getResources().getString(R.string.installing) + ApkUtils.getApkLabel(this.activity, path));
                return;
			case 3: /*安装apk之后的处理*/
                Bundle bundle = (Bundle) message.obj;
                path = bundle.getString("filePath");
                // On success the path goes to onApkHandled, which is left to deal with the loading
                // indicator; only a failure dismisses it here, after the toast.
                if (bundle.getBoolean("success")) {
                	ApkListActivity.onApkHandled(this.activity, path);
                    return;
                }
                Toast.makeText(this.activity, R.string.install_failed, Toast.LENGTH_SHORT).show();
                this.activity.dismissLoading();
                return;
			case 11: /*还有未安装的apk时弹出确认框*/
                if (this.activity.apkPaths.size() != 0) {
                	this.activity.showConfirmDialog(this.activity.getResources().getString(R.string.apk_left_all_auto_chmod));
					return;
				}
				return;
			}
	}
}
