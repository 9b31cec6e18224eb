/*
 * Handler tied to a StartServerService; handleMessage reads each message's obj and does nothing
 * more with it.
 */
package cc.obrevo.utils;

import android.os.Handler;
import android.os.Message;

/**
 * StartServerService中的消息Handler
 *
 */
final class ServerHandler extends Handler {

	final StartServerService service;

	ServerHandler(StartServerService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		Object resultString = msg.obj;
	}
}
