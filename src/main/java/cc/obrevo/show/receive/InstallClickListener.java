/*
 * Dialog button handler that, when the activity still holds uninstalled archive paths, dismisses
 * the dialog and passes the first path, with the activity's handler, to copyApkToStorage.
 */
package cc.obrevo.show.receive;

import android.content.DialogInterface;

import cc.obrevo.utils.ApkUtils;

//安装功能
final class InstallClickListener implements DialogInterface.OnClickListener {
    final ApkListActivity activity;
    private final boolean fromList = true;
    
    InstallClickListener(ApkListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.fromList) {
            // Only the first path is handed on per click; nothing happens when apkPaths is null or
            // empty.
            if (this.activity.apkPaths != null && this.activity.apkPaths.size() > 0) {
                for (Object path : this.activity.apkPaths) {
                }
                dialogInterface.dismiss();
                ApkUtils.copyApkToStorage((String) this.activity.apkPaths.get(0), this.activity.handler);
            }
            return;
        }
        this.activity.deleteFiles(this.activity.selectedPaths);
        dialogInterface.dismiss();
    }
}
