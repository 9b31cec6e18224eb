/*
 * Runs the search screen's connection flow on its handler thread. It shares busy, count and the
 * client service with the activity. On success it passes the fetched address to
 * startClientService. On failure it stops the service and clears busy.
 */
package cc.obrevo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cc.obrevo.utils.StartClientService;

/**
 * Message 20485 aborts the search. Message 0 retries the IP fetch. SearchActivity.ipFetchedMessage
 * carries the fetched IP string.
 */
final class SearchHandler extends Handler {

	final SearchActivity activity;

	SearchHandler(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// message 20481 needs no handling here
		if (msg.what != 20481) {
			if (msg.what == 20485) {
				activity.busy = false;
				String timeout = "===========disAgree=============" + msg.what;
				Intent intent = new Intent(activity, StartClientService.class);
				activity.stopService(intent);
				
				Toast.makeText(activity, R.string.search_aped_failed, Toast.LENGTH_LONG)
						.show();
				activity.finish();
				
			}
			
			else {
				if (msg.what == 0) {
					// count is shared across retries. Starting from 0, the first two messages 0
					// raise it to 1 and 2 and each starts a fetch. The third raises it to 3 and
					// starts none.
					activity.count++;
					if (activity.count < 3) {
						new IpFetchThread(activity, this, activity.count).start();
					}

				} else {
					if (msg.what == SearchActivity.ipFetchedMessage) {
						final String ipString = (String) msg.obj;
						// An empty address stops the service, hides the dialog and clears busy,
						// but unlike 20485 it does not finish the activity.
						if (TextUtils.isEmpty(ipString)) {
							Toast.makeText(activity,R.string.search_dhcp_failed,
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(activity, StartClientService.class);
							activity.stopService(intent);
							activity.hideProgressDialog();
							
							activity.busy = false;
						} else { 
							SearchActivity.startClientService(activity, ipString);
						}

					}

				}

			}
		}

	}
}
