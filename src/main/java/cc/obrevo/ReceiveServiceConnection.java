/*
 * Links the receiving activity to the bound server service. On connect it unwraps the binder,
 * stores the service on the activity and gives it the activity's handler for its messages.
 */
package cc.obrevo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.obrevo.utils.ServerBinder;

final class ReceiveServiceConnection implements ServiceConnection {

	final ReceiveActivity activity;

	ReceiveServiceConnection(ReceiveActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {

		// Requires the bound service to return a ServerBinder; any other binder type throws
		// ClassCastException.
		ServerBinder binder = (ServerBinder) service;
		activity.serverService = binder.getService();

		String text3 = "===========onServiceConnected=========" + activity.serverService;

		activity.serverService.setHandler(activity.handler);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		String text3 = "============onServiceDisconnected=====" + activity.serverService;

	}
}
