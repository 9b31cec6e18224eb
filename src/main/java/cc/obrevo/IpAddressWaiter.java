/*
 * Polls the access point helper every 100 ms until it reports a local IP address. It maps the
 * address prefix to an AP type letter and stores that type in preferences. It then reopens the
 * access point or sends message 208.
 */
package cc.obrevo;

import android.text.TextUtils;

import cc.obrevo.utils.PrefsHelper;

final class IpAddressWaiter implements Runnable {

	final ReceiveActivity.ApStatusReceiver receiver;

	IpAddressWaiter(ReceiveActivity.ApStatusReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		String ipString = receiver.activity.apHelper.getLocalIpAddress();
		// A null or empty address keeps polling with no time limit, and an interrupt is only
		// printed before polling goes on.
		while (TextUtils.isEmpty(ipString)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ipString = receiver.activity.apHelper.getLocalIpAddress();
		}

		// get current ap type
		String currentApType = "Y";
		if (ipString.startsWith("192.168.43.")) {
			currentApType = "Y";
		} else if (ipString.startsWith("192.168.42.")) {
			currentApType = "Z";
		} else if (ipString.startsWith("192.168.1.")) {
			currentApType = "X";
		}

		// store the current ap type
		PrefsHelper.setAttribute(receiver.activity,
				currentApType);

		// Every type other than "Y" reopens the access point instead of sending message 208.
		if (!"Y".equals(currentApType)) {
			receiver.activity.handler.post(new ReceiveReopenApRunnable(receiver.activity));
		} else {
			receiver.activity.handler
					.sendEmptyMessage(208);
		}

	}
}
