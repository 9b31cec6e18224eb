package cc.obrevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cc.obrevo.contacts.ContactBackup;
import cc.obrevo.utils.ConnectionHelper;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.FileSelectionState;
import cc.obrevo.utils.PathConfig;
import cc.obrevo.utils.StartClientService;
import cc.obrevo.utils.StartServerService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The sending phone: search and join, the transfer to the real receiver, no room, a stop. */
@RunWith(RobolectricTestRunner.class)
public class SendTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File storage = Environment.getExternalStorageDirectory();
	private ServiceController<StartClientService> client;
	private ServiceController<StartServerService> server;
	private ServerSocket fakeReceiver;
	private Socket peer;
	private DataInputStream in;
	private DataOutputStream out;
	private final List<Intent> started = new ArrayList<Intent>();

	@Before
	public void setUp() {
		DeviceProviders.install();
		// The selection is static state shared by every test.
		FileSelectionState.selectedFiles.clear();
		client = service(StartClientService.class);
	}

	@After
	public void tearDown() throws Exception {
		// Destroying the client ends its thread. The join keeps that thread from touching the next
		// test's port 5268.
		client.destroy();
		if (client.get().getClientThread() != null) {
			client.get().getClientThread().join(5000);
		}
		if (fakeReceiver != null) {
			// Closing the listener frees port 5268 for the next test.
			fakeReceiver.close();
		}
		if (server != null) {
			server.destroy();
			((Thread) ReflectionHelpers.getField(server.get(), "serverThread")).join(5000);
		}
	}

	/** Creates a service and hands its binder to every bindService for it, as Android does. */
	private <T extends Service> ServiceController<T> service(Class<T> type) {
		ServiceController<T> controller = Robolectric.buildService(type).create();
		// Maps intents for this class to the created service's own binder, so the app's
		// bindService reaches it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
				new ComponentName(app, type), (IBinder) ReflectionHelpers.getField(controller.get(), "binder"));
		return controller;
	}

	/** Delivers the start intent and the first bind to the client service, as Android does. */
	private void startClient(Intent start) {
		client.withIntent(start).startCommand(0, 1).bind();
	}

	private File file(String path, int size) throws Exception {
		File file = new File(storage, path);
		file.getParentFile().mkdirs();
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			// Each byte depends on its index and the path length, wrapping modulo 256. Files
			// therefore differ, and a shifted or cut copy fails the byte comparison.
			data[i] = (byte) (i * 31 + path.length());
		}
		FileOutputStream stream = new FileOutputStream(file);
		stream.write(data);
		stream.close();
		return file;
	}

	private FileObject pick(String name, File file, int type) {
		FileObject picked = new FileObject(name, file.getPath(), type);
		FileSelectionState.selectedFiles.add(picked);
		return picked;
	}

	/** A receiver on loopback port 5268 run by the test: it accepts and answers the handshake. */
	private void fakeReceiverAccepts(int answer, long expectedTotal) throws Exception {
		// Blocks for up to the 10 s accept timeout set in listen.
		peer = fakeReceiver.accept();
		peer.setSoTimeout(10000);
		in = new DataInputStream(peer.getInputStream());
		out = new DataOutputStream(peer.getOutputStream());
		// Plays the receiver: 8193 first, then the sender's hello with its brand and total, then
		// the given answer.
		write(new JSONObject().put("respType", 8193));
		JSONObject hello = new JSONObject(in.readUTF());
		assertEquals(273, hello.getInt("reqType"));
		assertEquals(Build.BRAND, hello.getString("from"));
		// The total is the sum of the picked files' sizes.
		assertEquals(expectedTotal, hello.getLong("fileTotalLens"));
		write(new JSONObject().put("respType", answer));
	}

	private void listen() throws Exception {
		fakeReceiver = new ServerSocket();
		// Lets each test rebind port 5268 while an earlier test's connection is still closing.
		fakeReceiver.setReuseAddress(true);
		fakeReceiver.setSoTimeout(10000);
		fakeReceiver.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5268));
	}

	private void write(JSONObject json) throws Exception {
		out.writeUTF(json.toString());
		out.flush();
	}

	/** Starts the client service with the intent SearchActivity gives it for the joined hotspot. */
	private void startClientAsSearchDoes() {
		startClient(new Intent(app, StartClientService.class).putExtra("seleteApName", "Acme")
				.putExtra("seleteApIp", "127.0.0.1"));
	}

	/** Opens the transfer screen as SearchActivity does once the client's "cn.andou.conn" broadcast came. */
	private TransferActivity transferScreen() throws Exception {
		Intent conn = null;
		for (int i = 0; i < 500 && conn == null; i++) {
			Thread.sleep(10);
			idle();
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				// The last matching broadcast wins.
				conn = "cn.andou.conn".equals(sent.getAction()) ? sent : conn;
			}
		}
		// The broadcast must report a made connection before the screen opens.
		assertTrue(conn.getBooleanExtra("isconn", false));
		return Robolectric.buildActivity(TransferActivity.class, new Intent(app, TransferActivity.class)
				.putExtra("isAdequate", conn.getBooleanExtra("isAdequate", false))).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the app has started an activity of this class (Robolectric records them app-wide). */
	private Intent started(Class<? extends Activity> type) throws Exception {
		for (int i = 0; i < 1000; i++) {
			// getNextStartedActivity consumes each intent, so every one is kept in started. A
			// later call can then still find an activity that was started before an earlier one.
			for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app)
					.getNextStartedActivity()) {
				started.add(next);
			}
			for (Intent intent : started) {
				if (type.getName().equals(intent.getComponent().getClassName())) {
					return intent;
				}
			}
			Thread.sleep(10);
			idle();
		}
		throw new AssertionError(type.getName() + " was not started");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void searchJoinsAHotspotThenNoRoomDisablesContinueAndTheReceiversStopClosesTheTransfer() throws Exception {
		pick("beach", file("DCIM/beach.jpg", 100), 12292);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// "QWNtZQ" is "Acme" in URL-safe Base64, the receiver's manufacturer
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HJYQWNtZQ", "02:00:00:00:00:01", "", -40, 2412),
				ShadowScanResult.newInstance("Home", "02:00:00:00:00:02", "", -40, 2412)));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)
				.putParcelableArrayListExtra("sendAllPath", FileSelectionState.selectedFiles)).setup()
				.pause().resume().get(); // paused and resumed without a stop
		ListView list = search.listView;
		for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(10); // the first scan runs at once on the screen's timer
			idle();
		}
		// Only the HJY-prefixed scan result is listed, and "Home" is not.
		assertEquals(1, list.getAdapter().getCount());
		idle();
		assertEquals("Acme", text(search, R.id.left_title));

		list.getChildAt(0).findViewById(R.id.left_title).performClick();
		List<WifiConfiguration> joined = wifi.getConfiguredNetworks();
		assertEquals(1, joined.size());
		// The joined configuration holds the SSID in quotes.
		assertEquals("\"HJYQWNtZQ\"", joined.get(0).SSID);
		assertEquals("02:00:00:00:00:01", joined.get(0).BSSID);
		// the phone joins: a loopback address, whose ".1" gateway is this machine
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
		// Waits for up to about 5 s for the client service to be started.
		for (int i = 0; i < 500 && shadowOf(app).peekNextStartedService() == null; i++) {
			Thread.sleep(10); // IpFetchThread polls every 200 ms
			idle();
		}
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("127.0.0.1", start.getStringExtra("seleteApIp"));
		assertEquals("Acme", start.getStringExtra("seleteApName"));

		startClient(start);
		Thread.sleep(1500); // the receiver's server comes up a moment after the join
		// The client was started before this listener existed, so it must keep trying to connect
		// until the listener is up.
		listen();
		// Answering 8200 tells the sender there is no room for its 100 bytes.
		fakeReceiverAccepts(8200, 100);
		Intent next = started(TransferActivity.class);
		assertTrue(search.isFinishing());
		int opened = 0;
		for (Intent intent : started) {
			opened += intent.getComponent().getClassName().equals(TransferActivity.class.getName()) ? 1 : 0;
		}
		// The transfer screen is opened exactly once.
		assertEquals(1, opened);
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, next).setup().get();
		TextView send = transfer.findViewById(R.id.continueBtn);
		// With no room, the continue control cannot be clicked.
		assertFalse(send.isClickable());
		int grey = send.getCurrentTextColor(); // a light grey that reads on the dark button
		assertTrue(grey != Color.WHITE && Color.red(grey) > 0x99 && Color.red(grey) == Color.blue(grey));
		assertEquals(app.getString(R.string.space_full), ShadowToast.getTextOfLatestToast());

		write(new JSONObject().put("reqType", 8208)); // the receiver stops: the transfer screen closes
		for (int i = 0; i < 500 && !transfer.isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(transfer.isFinishing());
		// The client service stops itself once the receiver stops.
		assertTrue(shadowOf(client.get()).isStoppedBySelf());
	}

	@Test
	public void aHotspotNamedOnlyByTheMarkerIsListed() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// A bare marker with no name after it still counts as a hotspot.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HJ", "02:00:00:00:00:03", "", -40, 2412)));
		assertEquals(1, new ConnectionHelper(app).getHotspotList().size());
	}

	@Test
	public void aClientServiceThatNoScreenBoundStops() {
		// A service that was started but never bound must still be destroyed without error.
		Robolectric.buildService(StartClientService.class, new Intent(app, StartClientService.class)).create()
				.startCommand(0, 1).destroy();
	}

	@Test
	public void searchReportsAJoinWhereNothingListens() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		SearchActivity.startClientService(search, "127.0.0.1");
		// As on a phone, the service starts and binds first; the screen gets its handler later.
		Intent start = shadowOf(app).getNextStartedService();
		client.get().onStartCommand(start, 0, 1);
		client.get().onBind(start);
		Thread.sleep(500);
		for (int i = 0; i < 1000 && !search.isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(search.isFinishing());
		// Nothing listens on port 5268, so the join fails, the failure toast shows and search
		// closes.
		assertEquals(app.getString(R.string.search_aped_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendsPictureMusicAndContactsToTheReceiverAndBothSummariesCount() throws Exception {
		ShadowStatFs.registerStats(storage, 1000, 1000, 1000);
		server = service(StartServerService.class);
		server.withIntent(new Intent(app, StartServerService.class)).startCommand(0, 1).bind();
		// Runs the server's start handling on its own looper.
		shadowOf((Looper) ReflectionHelpers.getField(server.get(), "mServiceLooper")).idle();
		DeviceProviders.addContact("Ann", "5550100");
		Handler backup = new Handler(Looper.getMainLooper());
		new ContactBackup(app, backup);
		// Waits for up to about 5 s for the backup to post message 2. By then c.xml has been
		// written.
		for (int i = 0; i < 500 && !backup.hasMessages(2); i++) {
			Thread.sleep(10);
		}
		File photo = file("DCIM/beach.jpg", 3000);
		File song = file("Music/song.mp3", 70000);
		File contacts = new File(storage, ".yjhj/c.xml");
		pick("beach", photo, 12292);
		pick("song", song, 12294);
		pick("Contacts", contacts, 12289);
		byte[] contactBytes = Files.readAllBytes(contacts.toPath());
		// 3000 + 70000 + the backup's size, the total that both summaries are checked against.
		long total = photo.length() + song.length() + contacts.length();

		startClientAsSearchDoes();
		TransferActivity transfer = transferScreen();
		// the receiving phone's transfer screen, as its ReceiveHandler opens it on 8199
		Robolectric.buildActivity(RTransferActivity.class, new Intent(app, RTransferActivity.class)
				.putExtra("isAdequate", true)).setup();
		idle();
		// Both ends run in this process and talk over loopback port 5268.
		transfer.findViewById(R.id.continueBtn).performClick();

		Intent clientFinish = started(Client_Finish_Activity.class);
		Intent serverFinish = started(Server_Finish_Activity.class);
		File root = new File(storage, PathConfig.rootDir);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(root, "image/beach.jpg").toPath()));
		assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(root, "music/song.mp3").toPath()));
		// Received contacts are kept as oc.xml in the app folder.
		assertArrayEquals(contactBytes, Files.readAllBytes(new File(storage, ".yjhj/oc.xml").toPath()));

		Client_Finish_Activity sent = Robolectric.buildActivity(Client_Finish_Activity.class, clientFinish).setup().get();
		assertEquals("1", text(sent, R.id.image_tv));
		assertEquals("1", text(sent, R.id.music_tv));
		assertEquals("1", text(sent, R.id.con_tv));
		assertEquals(app.getString(R.string.client_total_size) + DeviceUtils.formatFileSize(total),
				text(sent, R.id.total_size));
		Server_Finish_Activity received = Robolectric.buildActivity(Server_Finish_Activity.class, serverFinish)
				.setup().get();
		assertEquals("1 pictures", text(received, R.id.finishphotocontent));
		assertEquals("1 songs", text(received, R.id.finishmusiccontent));
		assertEquals("1 contacts", text(received, R.id.finishcontactscontent));
	}

	@Test
	public void stopFromTheSenderAsksThenTellsTheReceiver() throws Exception {
		listen();
		File photo = file("DCIM/beach.jpg", 5000);
		pick("beach", photo, 12292);
		startClientAsSearchDoes();
		fakeReceiverAccepts(8199, 5000);
		TransferActivity transfer = transferScreen();
		transfer.findViewById(R.id.continueBtn).performClick();
		// The header carries the file's name, its exact size, its type and the picked nickname.
		JSONObject header = new JSONObject(in.readUTF());
		assertEquals(4097, header.getInt("reqType"));
		assertEquals("beach.jpg", header.getString("fileName"));
		assertEquals(5000, header.getLong("fileSize"));
		assertEquals(12292, header.getInt("fileType"));
		assertEquals("beach", header.getString("fileNickname"));
		// 8195 lets the client send the bytes.
		write(new JSONObject().put("respType", 8195));
		byte[] bytes = new byte[5000];
		in.readFully(bytes);
		// Exactly 5000 bytes follow the header, unchanged.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), bytes);
		// 8196 is held back: the transfer is under way
		String sentAll = app.getString(R.string.transfer_encode_receive_percent) + "100%";
		for (int i = 0; i < 500 && !sentAll.equals(text(transfer, R.id.speedText)); i++) {
			Thread.sleep(10);
			idle();
		}

		transfer.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.exit_transfer_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming sends 819 to the receiver. The client then closes the socket, so the next
		// read is end of stream.
		assertEquals(819, new JSONObject(in.readUTF()).getInt("reqType"));
		assertEquals(-1, in.read());
		assertFalse(transfer.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The screen closes only after a second of main-looper time.
		assertTrue(transfer.isFinishing());
	}
}
