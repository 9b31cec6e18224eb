/*
 * Runs the receiving side of a transfer. onCreate starts a FileReceiver thread, each handled
 * intent attaches a ServerCallbackForwarder as its listener, bound callers use requestCancel and
 * requestStop, and onDestroy closes the receiver's sockets.
 */
package cc.obrevo.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class StartServerService extends IntentService {
	private ServerBinder binder = new ServerBinder(this);
	private FileReceiver serverThread;
	Handler serverHandler = new ServerHandler(this);
	Handler handler;

	/**
	 * requestCancel requests a cancel and requestStop requests a stop.
	 */
	public final void requestCancel() {
		serverThread.requestCancel();
	}

	public final void setHandler(Handler h) {
		handler = h;
	}

	public final void requestStop() {
		serverThread.requestStop();
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onCreate() {
		super.onCreate();
		serverThread = new FileReceiver(this);
		serverThread.start();
	}

	public void onDestroy() {
		super.onDestroy();
		serverThread.closeSockets();
	}

	/**
	 * Runs on the IntentService worker thread; the listener is attached only when an intent is
	 * started, not by binding alone.
	 */
	protected void onHandleIntent(Intent intent) {
		serverThread.setListener(new ServerCallbackForwarder(this));
	}

	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public StartServerService() {
		// The string passed to IntentService names its worker thread.
		super("cn.huanji");
	}
}
