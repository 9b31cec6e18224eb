package cc.obrevo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cc.obrevo.utils.ConnectionHelper;
import cc.obrevo.utils.FileSelectionState;
import cc.obrevo.utils.StartServerService;
import cc.obrevo.utils.WifiApState;

/**
 * The receiving phone's waiting screen: it starts the server, opens the access point and shows
 * the hint naming the Wi-Fi the sender has to join.
 */
public class ReceiveActivity extends Activity {
	ConnectionHelper apHelper;
	ReceiveHandler handler;
	StartServerService serverService;
	/**
	 * The room flag of ReceiveHandler's message 1221.
	 */
	boolean isAdequate;
	TextView statusText;
	Animation animation;
	private TextView waitText;
	private ReceiveServiceConnection connection;
	private ApStatusReceiver apReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_receive);
		statusText = (TextView) findViewById(R.id.receive_status);
		waitText = (TextView) findViewById(R.id.receive_wait);
		animation = AnimationUtils.loadAnimation(this, R.anim.anim_in);
		waitText.setAnimation(animation);
		handler = new ReceiveHandler(this);
		apHelper = new ConnectionHelper(this);
		// the network to bring back when the transfer ends (-1: none)
		FileSelectionState.savedNetworkId = apHelper.getConnectedNetworkId();

		// Started as well as bound: the service attaches its listener only in onHandleIntent.
		Intent service = new Intent(this, StartServerService.class);
		startService(service);
		connection = new ReceiveServiceConnection(this);
		// The same intent is used for the start and the bind, so both reach one service.
		bindService(service, connection, Context.BIND_AUTO_CREATE);

		apReceiver = new ApStatusReceiver(this);
		// Registered before ReceiveConnectRunnable's thread starts, so no AP state broadcast after
		// that start is missed.
		registerReceiver(apReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
		new Thread(new ReceiveConnectRunnable(this)).start();
		// Posted so the animation starts on a later pass of the main loop, after onCreate has
		// returned.
		handler.post(new StartAnimationRunnable(this));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The refresh runs off the UI thread each time the screen comes back from being stopped.
		new Thread(new ReceiveRefreshRunnable(this)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(apReceiver);
		// Unbinding does not by itself stop the service, since it was also started.
		unbindService(connection);
	}

	final void prepareApHint() {
		waitText.setVisibility(View.GONE);
	}

	final void showApHint() {
		statusText.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts IpAddressWaiter once the access point reports itself enabled (3 or 13).
	 */
	static final class ApStatusReceiver extends BroadcastReceiver {
		final ReceiveActivity activity;

		ApStatusReceiver(ReceiveActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, and -1 % 10 is -1 in Java, so it never matches.
			int state = intent.getIntExtra("wifi_state", -1);
			// This depends on the declaration order of WifiApState, because ordinal() changes if
			// its constants are reordered.
			if (state % 10 == WifiApState.WIFI_AP_STATE_ENABLED.ordinal()) {
				// Every enabled broadcast starts another IpAddressWaiter thread.
				new Thread(new IpAddressWaiter(this)).start();
			}
		}
	}
}
