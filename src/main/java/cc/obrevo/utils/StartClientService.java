/*
 * Runs the sending side of a transfer. onStartCommand must come before binding: it stores the
 * selected files from FileSelectionState and the target address, and onBind then creates and
 * starts a FileSendClient from those values and the device brand. The client's callbacks go
 * through ClientCallbackForwarder, and bound callers drive the transfer through startSending and
 * cancelTransfer, which need a prior bind.
 */
package cc.obrevo.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

public class StartClientService extends Service {
	Handler handler;
	String apName = "";
	private ArrayList sharedFiles;
	private String apIp;
	private FileSendClient clientThread;
	private ClientBinder binder = new ClientBinder(this);
	private int state = 0;
	Handler clientHandler = new ClientHandler(this);

	public final FileSendClient getClientThread() {
		return clientThread;
	}

	public final void setHandler(Handler h) {
		handler = h;
	}

	/**
	 * startSending calls resend and cancelTransfer calls the cancel request.
	 */
	public final void startSending() {
		clientThread.resend();
	}

	public final void cancelTransfer() {
		clientThread.sendCancelRequest();
	}

	public IBinder onBind(Intent intent) {
		// Every bind creates a new client thread; without an earlier start command, apIp and
		// sharedFiles are still null here.
		clientThread = new FileSendClient(this, apIp, Build.BRAND, sharedFiles);
		clientThread.start();
		clientThread.setListener(new ClientCallbackForwarder(this));
		return binder;
	}

	public void onCreate() {
		super.onCreate();
	}

	public void onDestroy() {
		super.onDestroy();
		// A service that no client ever bound has no client thread.
		if (clientThread != null) {
			clientThread.close();
			clientThread.interrupt();
		}
	}

	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		sharedFiles = FileSelectionState.selectedFiles;
		apName = intent.getStringExtra("seleteApName");
		apIp = intent.getStringExtra("seleteApIp");
		// START_REDELIVER_INTENT hands the same intent back after a restart, so the address and AP
		// name are read again.
		return START_REDELIVER_INTENT;
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
