/*
 * Holds one scanned package archive's icon, label, package name, path, formatted size and install
 * state, which starts as "uninstalled".
 */
package cc.obrevo.show.receive;

import android.graphics.drawable.Drawable;

/**
 * 安装包信息
 */
final class ApkInfo {

    Drawable icon;

    String label, packageName, path, size; // 应用名称, 包名, 文件绝对路径, 文件大小

    public String version = "";

    public int type = 0;

    String state = "uninstalled";

    boolean selected = false;//未用

    final ApkListActivity activity;

    ApkInfo(ApkListActivity activity) {
        this.activity = activity;
    }

}
