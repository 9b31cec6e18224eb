/*
 * When run, restores Wi-Fi through the activity's helper, using the client network id kept in
 * FileSelectionState.
 */
package cc.obrevo;

import cc.obrevo.utils.FileSelectionState;

final class ClientFinishRunnable implements Runnable {
	final Client_Finish_Activity activity;
	
	ClientFinishRunnable(Client_Finish_Activity activity){
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.wifiHelper.restoreWifi(FileSelectionState.clientNetworkId);
	}
}
