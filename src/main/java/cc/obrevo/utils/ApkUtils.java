/*
 * Static helpers for APK metadata, file copy and delete, and commands run under su.
 * installApkInBackground hands work to ApkInstallTask on a new thread, which calls back into the
 * package-name, label and root-command helpers. Copy and install results reach callers only as
 * handler messages, what 2 for a finished copy and what 3 for an install. The two su runners judge
 * success differently, one by exit status and one by the word success in the output.
 */
package cc.obrevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cc.obrevo.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ApkUtils {

	public static int chmodAttempts = 0;

	/**
	 * 获取APK安装包的名字
	 */
	public static String getApkLabel(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		String name = null;
		// getPackageArchiveInfo returns null when the file is not a parsable APK, so the label
		// stays null in that case.
		if (packageInfo != null) {
			name = pm.getApplicationLabel(packageInfo.applicationInfo)
					.toString();
		}
		return name;
	}

	/**
	 * 设置页面切换效果
	 */
	public static void overrideTransitionAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	/**
	 * 后台安装Apk
	 */
	public static void installApkInBackground(Context context, String path,
			Handler handler) {
		String pathInfo = "============================path=" + path;
		ApkInstallTask apkInstallTask = new ApkInstallTask(context, path,
				handler);
		// Returns at once; the install result arrives later as a what 3 message on the handler.
		new Thread(apkInstallTask).start();

	}

	/**
	 * 复制Apk到SD卡
	 */
	public static void copyApkToStorage(String path, Handler handler) {
		File file = new File(path);
		File desFile = Environment
				.getExternalStorageDirectory();

		// Named <millis>.apk, so repeated copies of the same source get distinct names unless two
		// run in the same millisecond.
		File outputFile = new File(desFile, System.currentTimeMillis() + ".apk");

		// If any step throws, the streams are closed but no message is sent, so the handler hears
		// nothing on failure.
		try (InputStream inputStream = new FileInputStream(file);
				FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
			}
			fileOutputStream.close();
			inputStream.close();

			// 复制完成，把新文件路径发给handler
			Message msg = handler.obtainMessage();
			// The absolute path of the copy rides in obj so the receiver can locate the new file.
			msg.what = 2;
			msg.obj = outputFile.getAbsolutePath();
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改文件的权限
	 */
	public static boolean chmodPackageCode(Context context) {
		chmodAttempts = 0;
		// Returns true only when the su process exits with status 0; any exception while starting
		// or writing gives false.
		return runAsRoot("chmod 644 " + context.getPackageCodePath());
	}

	/**
	 * 删除临时文件
	 */
	public static boolean deleteTempFile(String filePath) {
		boolean result = false;

		File file = new File(filePath);
		if (file.exists()) {
			result = file.delete();
		}

		String resultInfo = "删除临时文件" + result;
		return result;
	}

	/**
	 * 获取APK安装包的包名
	 */
	static String getApkPackageName(Context context, String apkPath) {
		PackageInfo packageInfo = context.getPackageManager()
				.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		return packageInfo != null ? packageInfo.packageName : null;
	}

	/*
	 * 以管理员权限 runs a command 如果 成功 return true
	 */
	private static boolean runAsRoot(String command) {

		Process process = null;
		DataOutputStream os = null;
		try {
			// Starts su and feeds the command then exit on its stdin, so the shell ends after one
			// command and waitFor can return.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();

		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// The finally block decides the result: exit status 0 yields true, anything else
				// destroys the process and yields false; if su never started, process is null and
				// the inner catch yields false.
				if (process.exitValue() == 0) {
					return true;
				} else {
					process.destroy();
				}
				return false;
			} catch (Exception e2) {
				return false;
			}

		}
	}

	/*
	 * 判断 命令是否执行成功
	 */
	static boolean runRootCommandSucceeded(String command) {

		Process process = null;
		DataOutputStream os = null;
		String str = "";
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			// Output is read only after the process ends, collected line by line into str.
			process.waitFor();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			while (true) {
				String line = reader.readLine();
				if (line != null) {
					str += line + "\n";
				} else {
					break;
				}
			}
		} catch (Exception e) {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e2) {
			}
			return false;
		}
		try {
			os.close();
			process.destroy();
		} catch (Exception e) {
		}
		// Success is judged by text, not exit status: pm install prints Success on a good install,
		// and the lowercase check matches any output containing success.
		if (str.toLowerCase().contains("success")) {
			return true;
		} else {
			return false;
		}
	}
}
