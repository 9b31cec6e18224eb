package cc.obrevo;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.obrevo.utils.ConnectionHelper;

/**
 * Polls every 200 ms for the server address until it is non-empty, then sends it to the handler as
 * SearchActivity.ipFetchedMessage.
 */
final class IpFetchThread extends Thread {

	final SearchActivity activity;
	String result = null;
	Handler handler;
	/**
	 * attempt and pollCount are set but never read by run().
	 */
	int attempt;
	int pollCount = 0;

	public IpFetchThread(SearchActivity activity, Handler handler, int attempt) {
		this.activity = activity;
		this.handler = handler;
		this.attempt = attempt;
	}

	@Override
	public void run() {
		super.run();
		// There is no limit on the number of polls, so a server that never appears keeps this
		// thread alive.
		while (TextUtils.isEmpty(result)) {
			pollCount++;
			try {
				Thread.sleep(200);
				result = ConnectionHelper.toGatewayAddress(activity.wifiHelper
						.getWifiIpAddress(activity));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
		
		Message msg = new Message();
		msg.what = SearchActivity.ipFetchedMessage;
		msg.obj = result;
		handler.sendMessage(msg);
	}

}
