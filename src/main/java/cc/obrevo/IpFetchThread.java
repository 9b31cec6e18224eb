package cc.obrevo;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.obrevo.utils.ConnectionHelper;

/**
 * Polls every 200 ms for the server address until it is non-empty, then sends it to the handler as
 * SearchActivity.sequence.
 */
final class IpFetchThread extends Thread {

	final SearchActivity activity;
	String result = null;
	Handler handler;
	/**
	 * retryDelay and i are set but never read by run().
	 */
	int retryDelay;
	int i = 0;

	public IpFetchThread(SearchActivity activity, Handler handler, int retryDelay) {
		this.activity = activity;
		this.handler = handler;
		this.retryDelay = retryDelay;
	}

	@Override
	public void run() {
		super.run();
		// There is no limit on the number of polls, so a server that never appears keeps this
		// thread alive.
		while (TextUtils.isEmpty(result)) {
			i++;
			try {
				Thread.sleep(200);
				result = ConnectionHelper.toGatewayAddress(activity.wifiHelper
						.getWifiIpAddress(activity));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
		
		Message msg = new Message();
		msg.what = SearchActivity.sequence;
		msg.obj = result;
		handler.sendMessage(msg);
	}

}
