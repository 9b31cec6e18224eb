package cc.obrevo;

import cc.obrevo.utils.FileSelectionState;

final class DataLoadRunnable implements Runnable {

	final MainActivity activity;

	DataLoadRunnable(final MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.syncHelper.restoreWifi(FileSelectionState.savedNetworkId);
	}
}
