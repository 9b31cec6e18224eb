/*
 * Runnable that restores the Wi-Fi network whose id is held in FileSelectionState.savedNetworkId,
 * through MainActivity's syncHelper.
 */
package cc.obrevo;

import cc.obrevo.utils.FileSelectionState;

final class MainWifiRestoreRunnable implements Runnable {

	final MainActivity activity;

	MainWifiRestoreRunnable(final MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.syncHelper.restoreWifi(FileSelectionState.savedNetworkId);
	}
}
