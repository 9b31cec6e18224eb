/*
 * Scans for nearby hotspots, lists them and moves on to the transfer screen once a connection is
 * reported. onStart schedules WifiScanTask every 2000 ms. Scan broadcasts reach
 * ScanResultsReceiver, which prunes and merges apList through removeVanishedAps and
 * addOrUpdateAps, and refreshApList pushes the changes to the list adapter. While a join is in
 * progress, NetworkStatusReceiver works through the inherited busy flag and uiHandler.
 * ConnReceiver is registered between onResume and onStop and calls finishToTransfer.
 * startClientService starts and binds StartClientService with the chosen hotspot's details.
 */
package cc.obrevo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import cc.obrevo.utils.Circle;
import cc.obrevo.utils.ConnectionHelper;
import cc.obrevo.utils.StartClientService;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class SearchActivity extends BaseDoWifiApActivity {

	/**
	 * Checked in onDestroy, where the client service is unbound only while this is non-null.
	 */
	StartClientService clientService;
	TextView statusText;

	/**
	 * Five concentric circles; onCreate sets their radii to 70, 120, 170, 220 and 270, matching
	 * their names.
	 */
	Circle circle70;
	Circle circle120;
	Circle circle170;
	Circle circle220;
	Circle circle270;

	ListView listView;

	private SearchResultAdapter apAdapter;
	public int count = 0;
	/**
	 * Hotspots on screen, matched by BSSID in each item's address. The adapter wraps this same
	 * list, so edits show up after refreshApList.
	 */
	List<ResultItem> apList = new ArrayList<ResultItem>();
	private TextView hintText;

	@Override
	protected void onDestroy() {
		hideProgressDialog();
		hideLoadingDialog();
		if (clientService != null) {
			unbindService(clientConnection);
		}
		super.onDestroy();
	}

	static void startClientService(SearchActivity activity, String apIp) {
		// The extras carry the paths to send, the chosen hotspot name and its IP. startService
		// keeps the service running independently of the binding, while bindService with
		// BIND_AUTO_CREATE delivers it to clientConnection.
		Intent intent = new Intent(activity, StartClientService.class);
		intent.putParcelableArrayListExtra("sendAllPath", activity.sendAllPath);
		intent.putExtra("seleteApName", activity.selectedApName);
		intent.putExtra("seleteApIp", apIp);
		activity.startService(intent);
		activity.bindService(new Intent(activity, StartClientService.class),
				activity.clientConnection, Context.BIND_AUTO_CREATE);
	}

	// =====================================
	// wifi状态检索相关
	// =====================================
	static void removeVanishedAps(SearchActivity activity,
			List<ScanResult> scanResults) {
		// 抛弃已经消失的接点
		List<ResultItem> tempList = new ArrayList<ResultItem>();
		// Loops over a copy so that removing from apList inside the loop cannot throw
		// ConcurrentModificationException. An item stays if any scan result has the same BSSID.
		tempList.addAll(activity.apList);

		for (ResultItem item : tempList) {
			boolean stillHere = false;
			for (int i = 0; i < scanResults.size(); i++) {
				ScanResult res = scanResults.get(i);
				String address = res.BSSID;
				if (item.address.equals(address)) {
					stillHere = true;
				}
			}

			if (!stillHere) {
				activity.apList.remove(item);
				// listView is null until onCreate finds it, and refreshApList needs it to attach
				// the adapter, so refreshes before that are skipped.
				if (activity.listView != null) {
					activity.refreshApList();
				}
			}

		}
	}

	// The key is only passed on API 11 and above when the item carries extra data.
	static boolean connectToAp(SearchActivity activity, ResultItem item) {
		// On API 11 and above with a non-empty extra, the helper connects with a static address
		// that randomIpAddress builds from that extra. Otherwise it does a plain connect by id and
		// address. Either way the helper's boolean is returned.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& !TextUtils.isEmpty(item.extra)
				? activity.wifiHelper.connectStatic(item.id, item.address,
						ConnectionHelper.randomIpAddress(item.extra))
				: activity.wifiHelper.connectToNetwork(item.id, item.address);
	}

	static void addOrUpdateAps(SearchActivity activity,
			List<ScanResult> scanResults) {
		// Each scan result is matched to an existing item by BSSID, and the first match ends the
		// inner search.
		for (int i = 0; i < scanResults.size(); i++) {
			ScanResult res = scanResults.get(i);
			String id = res.SSID;
			String address = res.BSSID;

			boolean found = false;
			for (ResultItem item : activity.apList) {
				if (item.address.equals(address)) {
					// same ap
					if (!item.id.equals(id)) {
						// A known BSSID whose SSID changed is decoded again: decodeSsid's first
						// element becomes extra and its second becomes name. An unchanged SSID
						// triggers no refresh.
						item.id = id;
						String[] split = activity.wifiHelper.decodeSsid(id);
						item.extra = split[0];
						item.name = split[1];
						if (activity.listView != null) {
							activity.refreshApList();
						}
					}
					found = true;
					break;
				}
			}

			if (!found) {
				// new ap
				ResultItem item = new ResultItem(activity);
				// New BSSIDs are appended in scan order, so the list keeps the order in which
				// hotspots were first seen.
				item.id = id;
				item.address = address;
				String[] split = activity.wifiHelper.decodeSsid(id);
				item.extra = split[0];
				item.name = split[1];

				activity.apList.add(item);
				if (activity.listView != null) {
					activity.refreshApList();
				}
			}
		}
	}

	private ScanResultsReceiver scanResultsReceiver;

	private NetworkStatusReceiver networkStatusReceiver;

	private ProgressDialog waitingDialog;
	private IntentFilter connFilter;
	private ConnReceiver connReceiver;
	Timer scanTimer;
	String selectedApName;
	ArrayList sendAllPath;
	
	@Override
	protected final void setupViews() {
		// The null checks make repeated setupViews calls register each receiver only once.
		if (scanResultsReceiver == null) {
			scanResultsReceiver = new ScanResultsReceiver(this);
			this.registerReceiver(scanResultsReceiver, new IntentFilter(
					WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}
		if (networkStatusReceiver == null) {
			networkStatusReceiver = new NetworkStatusReceiver(this);
			this.registerReceiver(networkStatusReceiver, new IntentFilter(
					WifiManager.NETWORK_STATE_CHANGED_ACTION));
		}
	}

	public final void finishToTransfer(boolean isAdequate) {
		// busy is cleared first so NetworkStatusReceiver stops reacting. The dialog is dismissed
		// before TransferActivity starts and this screen closes.
		busy = false;
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		Intent intent = new Intent(this, TransferActivity.class);
		intent.putExtra("isAdequate", isAdequate);
		this.startActivity(intent);
		finish();
	}

	@Override
	protected final void release() {
		this.unregisterReceiver(this.scanResultsReceiver);
		// Nulling networkStatusReceiver lets a later setupViews create and register a new one.
		if (networkStatusReceiver != null) {
			this.unregisterReceiver(networkStatusReceiver);
			networkStatusReceiver = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.go_left_in, R.anim.go_right_out);
	}

	ServiceConnection clientConnection = new SearchServiceConnection(this);

	final void refreshApList() {
		// The adapter is created once around apList; later calls only notify it of changes.
		if (apAdapter == null) {
			apAdapter = new SearchResultAdapter(this, this, apList);
			listView.setAdapter(apAdapter);
		} else {
			apAdapter.notifyDataSetChanged();
		}
	}

	// Reads the status bar height from the internal dimension resource.
	private int getStatusBarHeight() {
		int statusHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			java.lang.reflect.Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusHeight = this.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_view);

		statusText = (TextView) findViewById(R.id.statusText);
		circle70 = (Circle) findViewById(R.id.circle70);
		circle120 = (Circle) findViewById(R.id.circle120);
		circle170 = (Circle) findViewById(R.id.circle170);
		circle220 = (Circle) findViewById(R.id.circle220);
		circle270 = (Circle) findViewById(R.id.circle270);

		circle70.setRadius(this, 70f);
		circle120.setRadius(this, 120f);
		circle170.setRadius(this, 170f);
		circle220.setRadius(this, 220f);
		circle270.setRadius(this, 270f);

		// The status bar height, or 0 if the reflection fails, becomes the offset shared by the
		// circles.
		Circle.setOffset(this.getStatusBarHeight());
		ViewTreeObserver observer = statusText.getViewTreeObserver();
		// The pre-draw listener is added only when animateCircles is true; the animation thread
		// starts either way.
		if (animateCircles) {
			observer.addOnPreDrawListener(new SearchPreDrawListener(this));
		}
		searchThread = new SearchAnimationThread(this);
		searchThread.start();

		this.findViewById(R.id.closeBtn).setOnClickListener(
				new SearchCloseListener(this));
		listView = (ListView) findViewById(R.id.hotspotList);
		hintText = (TextView) findViewById(R.id.hintText);
		hintText.setText(this.getResources()
				.getString(R.string.hint_search));
		// Attaches the adapter to the still-empty list now, so later scan updates only need
		// notifyDataSetChanged.
		refreshApList();
		busy = false;
	}

	protected boolean animateCircles = true;

	Thread searchThread;

	Handler uiHandler = new SearchHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The receiver is registered only while none is held, and onStop nulls connReceiver so the next
		// onResume registers a fresh one. This keeps registration and unregistration paired.
		if (connReceiver == null) {
			connReceiver = new ConnReceiver(this);
			connFilter = new IntentFilter("cn.andou.conn");
			registerReceiver(connReceiver, connFilter);
		}
		MobclickAgent.onResume(this);
		// sendAllPath is read again from the launching intent on each resume and later forwarded
		// by startClientService.
		sendAllPath = getIntent().getParcelableArrayListExtra("sendAllPath");
	}

	@Override
	protected void onStart() {
		super.onStart();
		scanTimer = new Timer();
		// Runs WifiScanTask at once and then every 2000 ms; each onStart creates a new Timer.
		scanTimer.schedule(new WifiScanTask(this, (byte) 0), new Date(), 2000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (connReceiver != null) {
			unregisterReceiver(connReceiver);
			connReceiver = null;
		}
	}

	static int ipFetchedMessage = 1;
}
