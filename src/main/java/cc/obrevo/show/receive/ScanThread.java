/*
 * Runs on its own thread to find package archives under the external root and read each one's
 * label, package name, icon and size through PackageManager. It stores the results in
 * ApkListActivity's allApks, apkInfos and apkPaths. When it is done it sends message 0 to the
 * activity's handler, which then shows either the list or the empty view.
 */
package cc.obrevo.show.receive;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.format.Formatter;

import cc.obrevo.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 读取扫描到的所有安装包的信息
 */
final class ScanThread extends Thread {
	
	final ApkListActivity activity;
	
    ScanThread(ApkListActivity activity) {
    	
        this.activity = activity;
        
    }

    public final void run() {
    	
        super.run();
        // A Looper is prepared here; it is quit before Looper.loop() below, so the thread ends with
        // the scan.
        Looper.prepare();
        String path;
        PackageManager packageManager = this.activity.getPackageManager();
        // The folder is scanned here, off the UI thread.
        this.activity.allApks = DeviceUtils.findApkFiles(DeviceUtils.externalRoot);
        // A fresh list replaces any earlier result, while apkPaths is only appended to and never
        // cleared here.
        this.activity.apkInfos = new ArrayList<ApkInfo>();
        Iterator<String> iterator = this.activity.allApks.iterator();
        while (iterator.hasNext()) {
        	//获得apk的绝对路径path
            path = (String) iterator.next();
            /**通过packageManager.getPackageArchiveInfo()获得packageInfo
            *相当于用这个path创建了一个packageInfo***/
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            // Files the package manager cannot parse return null and are skipped without notice.
            if (packageInfo != null) {
            	//创建一个apkInfo类
                ApkInfo apkInfo = new ApkInfo(this.activity);
                //获得应用程序的信息
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Both source dirs point at the archive so that the label and icon are read from
                // that file.
                applicationInfo.sourceDir = path;
                applicationInfo.publicSourceDir = path;
                
                //获得应用的名称,应用的包名,应用的版本,应用的图标
                String label = packageManager.getApplicationLabel(applicationInfo).toString();
                String packageName = applicationInfo.packageName;
                String version = packageInfo.versionName;
                Drawable applicationIcon = packageManager.getApplicationIcon(applicationInfo);
                
                //把应用的图标,名字,包名等赋给apkInfo
                apkInfo.packageName = packageName;
                apkInfo.label = label;
                apkInfo.path = path;
                apkInfo.size = Formatter.formatFileSize(this.activity, new File(applicationInfo.publicSourceDir).length());
                apkInfo.icon = applicationIcon;
                
                //判断该应用程序是否安装
                if (this.activity.isInstalled(apkInfo.packageName)) {
                	apkInfo.state = "installed";
                }
                else {
                    // Only archives whose package is not installed are queued in apkPaths, and
                    // that list later decides whether the confirm dialog appears.
                    this.activity.apkPaths.add(apkInfo.path);
                }
                
                //把这个apkInfo对象加入到列表中去
                this.activity.apkInfos.add(apkInfo);
            }
        }
        // Message 0 is sent only after the whole loop, so the list appears in a single step.
        this.activity.handler.sendEmptyMessage(0);
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
