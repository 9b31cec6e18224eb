package cc.obrevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cc.obrevo.contacts.ContactRestorer;
import cc.obrevo.sms.SmsRestorer;
import cc.obrevo.utils.ConnectionHelper;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileSelectionState;
import cc.obrevo.utils.PathConfig;
import cc.obrevo.utils.StartServerService;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The receiving phone: hotspot and server, the transfer screen, restore and summary, a stop. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
	/** Stands in for the media store's scanner: records every file handed to it. */
	public static class ScanLog extends DeviceProviders {
		/**
		 * Appended while the app works in the background and polled by the test, so the list must
		 * take concurrent writes.
		 */
		static final List<String> paths = new CopyOnWriteArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The scanned path arrives as the call's argument. Every call is recorded, whatever
			// its method.
			paths.add(arg);
			return new Bundle();
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private StartServerService service;
	private Socket sender;
	private DataInputStream in;
	private DataOutputStream out;

	@Before
	public void setUp() {
		DeviceProviders.install();
		ProviderInfo media = new ProviderInfo();
		media.authority = "media";
		// Registered under the "media" authority so the app's scan requests land in ScanLog.
		Robolectric.buildContentProvider(ScanLog.class).create(media);
		ScanLog.paths.clear();
		// Gives external storage enough room for the receiver to accept the transfers below.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		startServer();
	}

	@After
	public void tearDown() throws Exception {
		// The saved network id is static and would otherwise leak into the next test.
		FileSelectionState.savedNetworkId = -1;
		stopServer();
	}

	private void startServer() {
		service = Robolectric.buildService(StartServerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, StartServerService.class), service.onBind(null));
	}

	private void stopServer() throws Exception {
		// Closing the sender first ends the server thread's blocking read. The join below can then
		// finish, and port 5268 is free for the next start.
		if (sender != null) {
			sender.close();
			sender = null;
		}
		service.onDestroy();
		((Thread) ReflectionHelpers.getField(service, "serverThread")).join(5000);
	}

	/** Handles the start intent as Android would, then joins as the sender and reads 8193. */
	private void senderJoins(Intent start) throws Exception {
		service.onStartCommand(start, 0, 1);
		// The start command is handled on the service's own looper, and nothing runs there until
		// that looper is idled.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		// The server binds its port on its own thread, so connects are retried every 10 ms, for
		// about 3 s, before failing.
		for (int i = 0; sender == null; i++) {
			try {
				sender = new Socket(InetAddress.getLoopbackAddress(), 5268);
			} catch (ConnectException e) {
				if (i > 300) {
					throw e;
				}
				Thread.sleep(10);
			}
		}
		// A stuck exchange fails the read after 10 s instead of hanging the run.
		sender.setSoTimeout(10000);
		in = new DataInputStream(sender.getInputStream());
		// buffered: what the test writes goes out together at the next flush
		out = new DataOutputStream(new BufferedOutputStream(sender.getOutputStream()));
		assertEquals(8193, read());
	}

	private int read() throws Exception {
		JSONObject json = new JSONObject(in.readUTF());
		// Messages from the receiver carry their code under either key: replies use one key and
		// its own requests use the other.
		return json.has("respType") ? json.getInt("respType") : json.getInt("reqType");
	}

	private void write(JSONObject json) throws Exception {
		out.writeUTF(json.toString());
		out.flush();
	}

	private static JSONObject header(String name, int type, int size) throws Exception {
		return new JSONObject().put("reqType", 4097).put("fileName", name).put("fileSize", size)
				.put("fileType", type).put("fileNickname", "my " + name);
	}

	private void sendFile(String name, int type, byte[] data) throws Exception {
		// Each file goes header, 8195, bytes, 8196. The bytes are written only after 8195 arrives.
		write(header(name, type, data.length));
		assertEquals(8195, read());
		out.write(data);
		out.flush();
		assertEquals(8196, read());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void receiveFromHotspotToRestoreAndSummary() throws Exception {
		// before: on the home Wi-Fi, network 7
		wifi.setWifiEnabled(true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setNetworkId(7);
		shadowOf(wifi).setConnectionInfo(info);

		ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(StartServerService.class.getName(), start.getComponent().getClassName());
		// Polls for up to about 3 s.
		for (int i = 0; i < 300 && wifi.isWifiEnabled(); i++) {
			Thread.sleep(10); // the hotspot opens on a worker: station Wi-Fi goes off
		}
		assertFalse(wifi.isWifiEnabled());
		// The home network's id, 7, is saved before station Wi-Fi goes off.
		assertEquals(7, FileSelectionState.savedNetworkId);
		receive.handler.sendEmptyMessage(208);
		idle();
		assertEquals(View.VISIBLE, receive.statusText.getVisibility());
		// The status names this phone's manufacturer with its spaces removed.
		assertTrue(receive.statusText.getText().toString().contains(Build.MANUFACTURER.replace(" ", "")));

		senderJoins(start);
		byte[] photo = new byte[3000];
		Arrays.fill(photo, (byte) 7);
		byte[] song = "ID3 song bytes".getBytes("UTF-8");
		byte[] contacts = ("<contacts><item n=\"1\" name=\"QW5u\" p0=\"5550100\" t0=\"2\"></item></contacts>")
				.getBytes("UTF-8");
		byte[] sms = ("<sms><item a=\"5550100\" b=\"SGk=\" d=\"1400000000000\" t=\"1\" r=\"1\"></item>"
				+ "<item a=\"5550101\" b=\"WW8=\" d=\"1400000001000\" t=\"2\" r=\"1\"></item></sms>").getBytes("UTF-8");
		// 3000 + 14 + 73 + 139 = 3226 bytes, the total the sender announces.
		long total = photo.length + song.length + contacts.length + sms.length;
		write(new JSONObject().put("reqType", 273).put("from", "Old").put("fileTotalLens", total));
		assertEquals(8199, read());
		idle();
		Intent next = shadowOf(receive).getNextStartedActivity();
		assertEquals(RTransferActivity.class.getName(), next.getComponent().getClassName());
		// 3226 bytes fit the room registered in setUp, so the receiver reports enough space.
		assertTrue(next.getBooleanExtra("isAdequate", false));
		assertTrue(receive.isFinishing());

		RTransferActivity transfer = Robolectric.buildActivity(RTransferActivity.class, next).setup().get();
		idle();
		sendFile("a.jpg", 12292, photo);
		idle();
		assertTrue(transfer.statusText.getText().toString().matches("Receiving: ?my a.jpg"));
		assertEquals(View.VISIBLE, transfer.percentText.getVisibility());
		// Progress in whole percent: after the first file, 100 * 3000 / 3226 = 92. The level is
		// read at 100 per percent.
		assertEquals(100 * photo.length / total, transfer.progressBar.getLevel() / 100);
		sendFile("b.mp3", 12294, song);
		sendFile("c.xml", 12289, contacts);
		sendFile("m.xml", 12290, sms);
		// After the last file the receiver sends 8198 without being asked.
		assertEquals(8198, read());

		// Waits, for up to about 10 s, for all three: the summary started, station Wi-Fi back on,
		// and two media scans.
		for (int i = 0; i < 1000 && (shadowOf(transfer).peekNextStartedActivity() == null || !wifi.isWifiEnabled()
				|| ScanLog.paths.size() < 2); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(wifi.isWifiEnabled()); // hotspot off, Wi-Fi back
		File root = new File(Environment.getExternalStorageDirectory(), PathConfig.rootDir);
		File photoFile = new File(root, "image/a.jpg");
		File songFile = new File(root, "music/b.mp3");
		assertTrue(Arrays.equals(photo, Files.readAllBytes(photoFile.toPath())));
		assertTrue(Arrays.equals(song, Files.readAllBytes(songFile.toPath())));
		// Only the photo and the song are scanned, in arrival order. The contact and message XML
		// files are not.
		assertEquals(Arrays.asList(photoFile.getCanonicalPath(), songFile.getCanonicalPath()), ScanLog.paths);
		Cursor c = DeviceProviders.db().rawQuery("SELECT display_name FROM contacts", null);
		assertTrue(c.moveToFirst());
		// The received contact was restored into the contacts table.
		assertEquals("Ann", c.getString(0));
		c = DeviceProviders.db().rawQuery("SELECT body FROM sms ORDER BY date", null);
		assertEquals(2, c.getCount());
		assertTrue(c.moveToLast());
		// Both messages were restored, and the later-dated one is checked last.
		assertEquals("Yo", c.getString(0));

		Intent finish = shadowOf(transfer).getNextStartedActivity();
		assertNotNull(finish);
		assertTrue(transfer.isFinishing());
		Server_Finish_Activity summary = Robolectric.buildActivity(Server_Finish_Activity.class, finish).setup().get();
		assertEquals("1 pictures", text(summary, R.id.finishphotocontent));
		// 3000 bytes / 1024 = 2.93KB.
		assertTrue(text(summary, R.id.finishmusiclayoutcount2).matches("Size: ?2.93KB"));
		assertEquals("1 songs", text(summary, R.id.finishmusiccontent));
		assertEquals("1 contacts", text(summary, R.id.finishcontactscontent));
		assertEquals("2 messages", text(summary, R.id.finishsmscontent));
		// Small sizes show in bytes, here 139Byte for the messages.
		assertTrue(text(summary, R.id.finishsmscount).matches("Size: ?" + sms.length + "Byte"));
		assertTrue(text(summary, R.id.finishTotalSize).matches("Total: ?" + DeviceUtils.formatFileSize(total)));
		// Nothing of these kinds arrived, so their rows are hidden.
		assertEquals(View.GONE, summary.findViewById(R.id.finishapklayout).getVisibility());
		assertEquals(View.GONE, summary.findViewById(R.id.finishvideolayout).getVisibility());
	}

	@Test
	public void anEarlierTransfersContactsAndSmsAreNotRestoredAgain() throws Exception {
		// XML files left in the app folder by an earlier transfer. This transfer sends only a
		// picture.
		File folder = new File(Environment.getExternalStorageDirectory(), ".yjhj");
		folder.mkdirs();
		Files.write(new File(folder, "oc.xml").toPath(),
				"<contacts><item n=\"1\" name=\"QW5u\" p0=\"5550100\" t0=\"2\"></item></contacts>".getBytes("UTF-8"));
		Files.write(new File(folder, "om.xml").toPath(),
				"<sms><item a=\"5550100\" b=\"SGk=\" d=\"1400000000000\" t=\"1\" r=\"1\"></item></sms>".getBytes("UTF-8"));
		senderJoins(new Intent(app, StartServerService.class));
		write(new JSONObject().put("reqType", 273).put("from", "Old").put("fileTotalLens", 3));
		assertEquals(8199, read());
		RTransferActivity transfer = Robolectric.buildActivity(RTransferActivity.class,
				new Intent(app, RTransferActivity.class).putExtra("isAdequate", true)).setup().get();
		idle();
		sendFile("a.jpg", 12292, new byte[3]);
		assertEquals(8198, read());
		for (int i = 0; i < 1000 && shadowOf(transfer).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		Server_Finish_Activity summary = Robolectric.buildActivity(Server_Finish_Activity.class,
				shadowOf(transfer).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, summary.findViewById(R.id.finishcontactslayout).getVisibility());
		assertEquals(View.GONE, summary.findViewById(R.id.finishsmslayout).getVisibility());
		// Neither leftover file may be restored.
		assertEquals(0, DeviceProviders.db().rawQuery("SELECT * FROM contacts", null).getCount());
		assertEquals(0, DeviceProviders.db().rawQuery("SELECT * FROM sms", null).getCount());
	}

	@Test
	public void eachFileGetsExactlyItsBytesBackToBackEmptyOrAfterACancel() throws Exception {
		senderJoins(new Intent(app, StartServerService.class));
		write(new JSONObject().put("reqType", 273).put("from", "Old").put("fileTotalLens", 6));
		assertEquals(8199, read());
		write(header("x.jpg", 12292, 3));
		assertEquals(8195, read());
		out.write(new byte[] { 1, 2, 3 });
		// No wait follows x's 3 bytes, so the server must stop reading x after exactly 3 bytes.
		// The empty y then gets 8195 and 8196 at once.
		write(header("y.jpg", 12292, 0)); // right behind x's bytes, and an empty file
		// Replies come in this order: 8196 for x, then 8195 and 8196 for y.
		assertEquals(8196, read());
		assertEquals(8195, read());
		assertEquals(8196, read());
		service.requestCancel(); // the receiver cancels; the next file is received as before
		// The cancel reaches the sender as 8201, and the connection stays open for z.
		assertEquals(8201, read());
		sendFile("z.jpg", 12292, new byte[] { 4, 5, 6 });
		File images = new File(Environment.getExternalStorageDirectory(), PathConfig.imageDir);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(images, "x.jpg").toPath()));
		assertEquals(0, Files.readAllBytes(new File(images, "y.jpg").toPath()).length);
		assertArrayEquals(new byte[] { 4, 5, 6 }, Files.readAllBytes(new File(images, "z.jpg").toPath()));
		assertEquals(8198, read());
	}

	@Test
	public void theHotspotOnTheHiddenProfilePathIsOpenedWithItsConfiguration() {
		ShadowBuild.setBrand("HTC");
		// On this brand setApEnabled takes the hidden-profile path. The configuration it writes
		// must carry the HJY prefix.
		new ConnectionHelper(app).setApEnabled(true);
		assertTrue(wifi.getWifiApConfiguration().SSID.startsWith("HJY"));
	}

	@Test
	public void aRestoreThatCannotReadItsFileSaysSoAndTheSummaryStillOpens() throws Exception {
		RTransferActivity transfer = Robolectric.buildActivity(RTransferActivity.class,
				new Intent(app, RTransferActivity.class).putExtra("isAdequate", true)).setup().get();
		File folder = new File(Environment.getExternalStorageDirectory(), ".yjhj");
		// A directory with the file's name exists, but it cannot be read as a file.
		new File(folder, "om.xml").mkdirs(); // there, but it cannot be opened
		// Truncated XML, which the contacts restore cannot parse.
		Files.write(new File(folder, "oc.xml").toPath(), "<contacts><item n=\"1\"".getBytes("UTF-8"));
		transfer.restoreHandler.sendEmptyMessage(0);
		for (int i = 0; i < 500 && shadowOf(transfer).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		// Both failures are reported, and the messages toast comes last.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.str_backupFileGetErr)));
		assertEquals(app.getString(R.string.import_sms_error), ShadowToast.getTextOfLatestToast());
		Server_Finish_Activity summary = Robolectric.buildActivity(Server_Finish_Activity.class,
				shadowOf(transfer).getNextStartedActivity()).setup().get();
		assertEquals("0 contacts", text(summary, R.id.finishcontactscontent));
		assertEquals("0 messages", text(summary, R.id.finishsmscontent));

		// files gone before their restore starts
		new File(folder, "oc.xml").delete();
		new File(folder, "om.xml").delete();
		// Each restorer reports a missing file as soon as it is constructed.
		new ContactRestorer(app);
		assertEquals(app.getString(R.string.str_backupFileNotFound), ShadowToast.getTextOfLatestToast());
		new SmsRestorer(app);
		assertEquals(app.getString(R.string.message_not_exist), ShadowToast.getTextOfLatestToast());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void receiverStopAsksThenTellsTheSender() throws Exception {
		for (boolean room : new boolean[] { true, false }) {
			if (!room) {
				// The first pass ended with a stop, so a fresh server is needed.
				stopServer();
				startServer();
			}
			senderJoins(new Intent(app, StartServerService.class));
			// 1L << 40 bytes, 1 TiB, is far beyond the room registered in setUp, so the receiver
			// answers 8200 instead of 8199.
			write(new JSONObject().put("reqType", 273).put("from", "Old").put("fileTotalLens", room ? 10 : 1L << 40));
			assertEquals(room ? 8199 : 8200, read());
			RTransferActivity transfer = Robolectric.buildActivity(RTransferActivity.class,
					new Intent(app, RTransferActivity.class).putExtra("isAdequate", room)).setup().get();
			idle();

			transfer.onBackPressed();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(room ? R.string.back_exit : R.string.abort_transfer_message),
					shadowOf(dialog).getMessage().toString());
			// The negative button only dismisses the dialog, and the transfer goes on.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertFalse(dialog.isShowing());
			assertFalse(transfer.isFinishing());

			transfer.findViewById(R.id.rtransfer_back).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// with room the receiver cancels (8201), without room it asks the sender to stop (8208)
			assertEquals(room ? 8201 : 8208, read());
			// The screen stays open until a second of main-looper time has passed.
			assertFalse(transfer.isFinishing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(transfer.isFinishing());
		}
	}
}
