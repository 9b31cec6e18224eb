package cc.obrevo.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.util.List;

final class AppScanThread extends Thread
{
    final AppListLoader owner;
    Handler resultHandler;
    
    public AppScanThread(AppListLoader loader, Handler handler)
    {
        super();
        owner = loader;
        resultHandler = handler;
    }

    /**
     * The looper is quit once the scan has reported, so loop returns at once and the thread ends.
     */
    public final void run()
    {
        super.run();
        Looper.prepare();
        PackageManager pm = owner.context.getPackageManager();
        List packageInfos = pm.getInstalledPackages(PackageManager.PERMISSION_GRANTED);

        for(int i = 0; i < packageInfos.size(); i++)
        {
            PackageInfo packageInfo = (PackageInfo)packageInfos.get(i);
            // skip system apps
            if((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) <= 0)
            {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if(applicationInfo != null)
                {
                    AppInfo appInfo = new AppInfo(owner);
                    appInfo.packageName = applicationInfo.packageName;
                    appInfo.label = applicationInfo.loadLabel(pm).toString();
                    appInfo.sourceDir = applicationInfo.sourceDir;
                    appInfo.versionCode = packageInfo.versionCode;
                    appInfo.versionName = packageInfo.versionName;
					// Packages without a source path are left out of both the map and the list.
					if(!TextUtils.isEmpty(appInfo.sourceDir))
					{
						File file = new File(applicationInfo.sourceDir);
						appInfo.sizeText = Formatter.formatFileSize(owner.context, file.length());
						owner.appInfoMap.put(appInfo.packageName, appInfo);
						owner.packageNames.add(appInfo.packageName);
					}
                }
            }
        }
        resultHandler.sendEmptyMessage(2);
        Looper.myLooper().quit();
        Looper.loop();
    }

}
