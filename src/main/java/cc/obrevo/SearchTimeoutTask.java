package cc.obrevo;

import java.util.TimerTask;

/**
 * Each run starts a new Wi-Fi scan on the timer thread.
 */
final class SearchTimeoutTask extends TimerTask {
	final SearchActivity activity;

	private SearchTimeoutTask(SearchActivity activity) {
		this.activity = activity;
	}

	/**
	 * This constructor ignores its byte argument and only forwards the activity.
	 */
	SearchTimeoutTask(SearchActivity activity, byte unused) {
		this(activity);
	}

	public void run() {
		activity.wifiHelper.startScan();
	}
}
