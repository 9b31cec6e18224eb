/*
 * A timer task that asks the search activity's Wi-Fi helper to start a scan on each run; the byte
 * argument is ignored.
 */
package cc.obrevo;

import java.util.TimerTask;

final class WifiScanTask extends TimerTask {
	final SearchActivity activity;

	private WifiScanTask(SearchActivity activity) {
		this.activity = activity;
	}

	WifiScanTask(SearchActivity activity, byte unused) {
		this(activity);
	}

	public void run() {
		activity.wifiHelper.startScan();
	}
}
