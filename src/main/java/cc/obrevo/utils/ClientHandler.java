/*
 * Handler tied to a StartClientService; handleMessage reads each message's obj and does nothing
 * more with it.
 */
package cc.obrevo.utils;

import android.os.Handler;
import android.os.Message;

/**
 * StartClientService中的消息Handler
 *
 */
final class ClientHandler extends Handler {

	final StartClientService service;

	ClientHandler(StartClientService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		Object line = msg.obj;

	}
}
