/*
 * Installs an APK through a root shell off the calling thread and reports the result to a handler.
 * run runs pm install -r on the quoted path, then posts what 3 with a Bundle holding filePath and
 * success.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ApkInstallTask implements Runnable{

	private String apkPath;
	private Context context;
	private Handler handler;
	
	public ApkInstallTask(Context context, String apkPath,Handler handler) {
		this.apkPath = apkPath;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Looper.prepare();
		String pkgName=ApkUtils.getApkPackageName(context, apkPath);
		
		String apkInfo="============================pkgname="+pkgName+"===apkName=="+ApkUtils.getApkLabel(context, apkPath);
		boolean isSuccess=ApkUtils.runRootCommandSucceeded("pm install -r "+shellQuote(apkPath));
		
		Message msg=handler.obtainMessage();
		msg.what=3;
		Bundle bundle=new Bundle();
		bundle.putString("filePath", this.apkPath);
		bundle.putBoolean("success", isSuccess);
		msg.obj=bundle;
		handler.sendMessage(msg);
		
		String resultInfo="==========================isSuccess===="+isSuccess;
	}

	private static String shellQuote(String arg) {
		// Closes the quote, emits an escaped quote and reopens it, so any path becomes one literal
		// shell word; null becomes the text null.
		return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
	}
}
