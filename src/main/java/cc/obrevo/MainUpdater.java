/*
 * Runnable that asks MainActivity to install the APK at its apkPath.
 */
package cc.obrevo;

final class MainUpdater implements Runnable {

	final MainActivity activity;

	MainUpdater(final MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.installApk(activity.apkPath);
	}
}
