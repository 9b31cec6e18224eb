package cc.obrevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Down_sc_actvityTest {

	private final byte[] apk = new byte[5000];
	/** Bytes sent before the server waits for release (all of them when released at once). */
	private int sentFirst = apk.length;
	/** Drops the connection after sentFirst bytes; the body is chunked, so the reader sees the cut. */
	private boolean drop;
	private final CountDownLatch release = new CountDownLatch(1);
	private final AtomicInteger requests = new AtomicInteger();
	private HttpServer server;

	@After
	public void stopServer() {
		// Frees a handler still waiting on the latch before the server is stopped.
		release.countDown();
		if (server != null) {
			server.stop(0);
		}
	}

	/** Serves apk on loopback and points the screen's download address at it. */
	private Down_sc_actvity startScreen(boolean wifi) throws IOException {
		// A fixed seed serves the same bytes on every run.
		new Random(7).nextBytes(apk);
		// Port 0 takes any free port; the actual one is read back when downloadUrl is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests.incrementAndGet();
				// With drop, length 0 selects chunked encoding; otherwise the fixed length gives
				// the reader the full size up front.
				exchange.sendResponseHeaders(200, drop ? 0 : apk.length);
				OutputStream out = exchange.getResponseBody();
				out.write(apk, 0, sentFirst);
				out.flush();
				if (drop) {
					// Throwing ends the exchange before the final chunk, so the client sees a
					// broken body.
					throw new IOException("dropped");
				}
				try {
					// Holds back the rest of the body until the test releases it, so the download
					// can be caught part way.
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				out.write(apk, sentFirst, apk.length - sentFirst);
				exchange.close();
			}
		});
		server.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
		Down_sc_actvity activity = Robolectric.buildActivity(Down_sc_actvity.class).setup().get();
		assertTrue(activity.downloadUrl.startsWith("https://")); // the phone downloads over https
		// Replaced after setup and before any click, so the download goes to the local server.
		activity.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
		assertEquals(activity.getString(R.string.down_dak), activity.bt.getText().toString());
		return activity;
	}

	private static void idleUntilFinished(Down_sc_actvity activity) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// Robolectric's main looper runs posted work only on idle(), so this loop alternates
		// sleeping with idling.
		while (!activity.iffinish && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.iffinish);
	}

	@Test
	public void downloadsOverWifiShowsPercentThenInstalls() throws Exception {
		Down_sc_actvity activity = startScreen(true);
		// Released before the click so the whole body arrives in one go.
		release.countDown();
		activity.bt.performClick();
		assertEquals(View.GONE, activity.bt.getVisibility());
		assertEquals(View.VISIBLE, activity.big_r.getVisibility());

		idleUntilFinished(activity);
		assertEquals(1, requests.get());
		assertTrue(activity.progress_tv.getText().toString().matches("\\d+%"));
		assertTrue(activity.pb.getProgress() > 90);
		assertArrayEquals(apk, Files.readAllBytes(activity.apkFile.toPath()));
		assertEquals(View.GONE, activity.big_r.getVisibility());
		assertEquals(View.VISIBLE, activity.bt.getVisibility());

		activity.bt.performClick();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(activity.apkFile.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void aDroppedDownloadSaysSoAndOffersTheDownloadAgainWithNoPartialPackage() throws Exception {
		drop = true;
		sentFirst = 2048;
		Down_sc_actvity activity = startScreen(true);
		activity.bt.performClick();
		long deadline = System.currentTimeMillis() + 10000;
		while (activity.bt.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, activity.bt.getVisibility());
		assertEquals(View.GONE, activity.big_r.getVisibility());
		assertEquals(activity.getString(R.string.down_dak), activity.bt.getText().toString());
		assertEquals(activity.getString(R.string.down_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.iffinish);
		assertFalse(activity.apkFile.exists());
	}

	@Test
	public void withoutWifiOnlyTellsToConnect() throws Exception {
		Down_sc_actvity activity = startScreen(false);
		activity.bt.performClick();
		assertEquals(activity.getString(R.string.wlan_d), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.bt.getVisibility());
		assertEquals(View.GONE, activity.big_r.getVisibility());
		// No request reached the server, so the download is refused before connecting.
		assertEquals(0, requests.get());
		assertFalse(activity.apkFile.exists());
	}

	@Test
	public void backDuringDownloadKeepsGoingOrQuitsAndDeletesThePartialFile() throws Exception {
		sentFirst = 2048;
		Down_sc_actvity activity = startScreen(true);
		activity.bt.performClick();
		long deadline = System.currentTimeMillis() + 10000;
		// Only the file size is polled here; the server is holding the rest of the body.
		while (activity.apkFile.length() < 1024 && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
		}
		assertTrue(activity.apkFile.length() >= 1024);

		activity.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.quit_dowm), shadowOf(ask).getMessage().toString());
		// The negative answer must keep the download running and the screen open.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.item_title_back).performClick();
		ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertFalse(activity.apkFile.exists());

		// Let the download thread see the quit and end before the test does.
		release.countDown();
		// downloadThread is private, hence reflection.
		java.lang.reflect.Field td = Down_sc_actvity.class.getDeclaredField("downloadThread");
		td.setAccessible(true);
		((Thread) td.get(activity)).join(10000);
		assertFalse(((Thread) td.get(activity)).isAlive());
		// After the rest of the body arrives, the quit still holds: the thread neither finishes
		// nor recreates the file.
		assertFalse(activity.iffinish);
		assertFalse(activity.apkFile.exists());
	}
}
