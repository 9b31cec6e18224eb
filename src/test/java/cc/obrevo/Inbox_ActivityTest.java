package cc.obrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cc.obrevo.show.receive.ApkListActivity;
import cc.obrevo.show.receive.ReceivedFiles;
import cc.obrevo.show.receive.RimageActivity;
import cc.obrevo.show.receive.RmusicActivity;
import cc.obrevo.show.receive.RvideoActivity;
import cc.obrevo.utils.PathConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Inbox_ActivityTest {

	// Also after: the received-apps folder outlives each test's temporary storage.
	@Before
	@After
	public void emptyPhone() {
		DeviceProviders.install();
		ReceivedFiles.clearApks();
	}

	/**
	 * Joins the four counters in the order apps, music, images, videos, e.g. "(2)(1)(2)(1)".
	 */
	private static String counts(Inbox_Activity inbox) {
		int[] ids = { R.id.a_count, R.id.m_count, R.id.i_count, R.id.v_count };
		String all = "";
		for (int id : ids) {
			all += ((TextView) inbox.findViewById(id)).getText();
		}
		return all;
	}

	@Test
	public void countsWhatWasReceivedAndEachRowOpensItsList() throws Exception {
		ReceivedFiles.apk("notes.apk");
		ReceivedFiles.apk("more/chess.apk");
		ReceivedFiles.apk("readme.txt");
		DeviceProviders.addAudio(ReceivedFiles.file(PathConfig.musicDir, "song.mp3"), "Song", "Band", 1000);
		// The same track received twice (same size and title) counts once.
		DeviceProviders.addAudio(ReceivedFiles.file(PathConfig.musicDir + "again/", "song.mp3"), "Song", "Band", 1000);
		DeviceProviders.addImage(ReceivedFiles.file(PathConfig.imageDir, "a.jpg"));
		DeviceProviders.addImage(ReceivedFiles.file(PathConfig.imageDir, "b.jpg"));
		DeviceProviders.addImage(ReceivedFiles.file("DCIM/", "own.jpg"));
		DeviceProviders.addVideo(ReceivedFiles.file(PathConfig.videoDir, "clip.mp4"), 5000);

		Inbox_Activity inbox = Robolectric.buildActivity(Inbox_Activity.class).setup().get();
		// Two apks, one of them from a subfolder, while the .txt is not counted. The twin song
		// counts once, and own.jpg outside the image folder is not counted.
		assertEquals("(2)(1)(2)(1)", counts(inbox));
		// The image and video queries must close their cursors once counted.
		assertTrue(DeviceProviders.lastCursor.get("images").isClosed());
		assertTrue(DeviceProviders.lastCursor.get("video").isClosed());

		int[] rows = { R.id.apk, R.id.music, R.id.image, R.id.video };
		Class[] lists = { ApkListActivity.class, RmusicActivity.class, RimageActivity.class, RvideoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// getNextStartedActivity consumes each intent, so every click is checked against the
			// one screen it started.
			inbox.findViewById(rows[i]).performClick();
			assertEquals(lists[i].getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void emptyFoldersCountNothing() throws Exception {
		DeviceProviders.addImage(ReceivedFiles.file("DCIM/", "own.jpg"));
		Inbox_Activity inbox = Robolectric.buildActivity(Inbox_Activity.class).setup().get();
		assertEquals("(0)(0)(0)(0)", counts(inbox));
	}
}
