/*
 * On binding, unwraps the client service from its binder and stores it on the search activity. It
 * also gives the service the activity's uiHandler for messages. Disconnection leaves the stored
 * service reference in place.
 */
package cc.obrevo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.obrevo.utils.ClientBinder;

final class SearchServiceConnection implements ServiceConnection {

	final SearchActivity activity;

	SearchServiceConnection(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {

		// Requires the bound service to return a ClientBinder; any other binder type throws
		// ClassCastException.
		ClientBinder binder = (ClientBinder) service;
		activity.clientService = binder.getService();

		String text3 = "===========onServiceConnected=========" + activity.clientService;

		activity.clientService.setHandler(activity.uiHandler);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		String text3 = "============onServiceDisconnected=====" + activity.clientService;

	}
}
