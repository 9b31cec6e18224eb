/*
 * When run, turns on the receiving activity's access point through its helper.
 */
package cc.obrevo;

import cc.obrevo.utils.FileSelectionState;

/**
 * Opens the access point.
 */
final class ReceiveConnectRunnable implements Runnable{
	final ReceiveActivity activity;
	ReceiveConnectRunnable(ReceiveActivity activity){
		this.activity = activity;
	}
 public final void run() {
	
	activity.apHelper.setApEnabled(true);

	}
}
