package cc.obrevo;

import cc.obrevo.utils.FileSelectionState;

/**
 * Reopens the access point, in the same way as
 * ReceiveConnectRunnable.
 */
final class ReceiveRefreshRunnable implements Runnable{
	final ReceiveActivity activity;
	ReceiveRefreshRunnable(ReceiveActivity activity){
		this.activity = activity;
	}
	public final void run() {
	
		
				activity.apHelper.setApEnabled(true);
			}

}
