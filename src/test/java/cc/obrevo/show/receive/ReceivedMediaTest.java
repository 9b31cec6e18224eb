package cc.obrevo.show.receive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cc.obrevo.DeviceProviders;
import cc.obrevo.R;
import cc.obrevo.utils.PathConfig;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceivedMediaTest {

	@Before
	public void emptyStore() throws Exception {
		DeviceProviders.install();
		// The device's own media lie outside the PathConfig folders. The received lists must leave
		// them out, so each test expects exactly one item, or none.
		DeviceProviders.addImage(ReceivedFiles.file("DCIM/", "own.jpg"));
		DeviceProviders.addAudio(ReceivedFiles.file("Music/", "own.mp3"), "Own", "Me", 1000);
		DeviceProviders.addVideo(ReceivedFiles.file("Movies/", "own.mp4"), 1000);
	}

	/** Lays out the list, checks it holds one item and taps it; returns what was started. */
	private static Intent tapOnlyItem(Activity activity, int listId) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// Lets the list's data arrive and the adapter fill before counting.
		shadowOf(Looper.getMainLooper()).idle();
		// Counts adapter items, not laid-out children, so a row that did not fit would still be
		// counted.
		assertEquals(1, list.getAdapter().getCount());
		// Tap on position 0 with id 0; the started activity is read right after.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertViews(Intent intent, File file, String type) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(file), intent.getData());
		assertEquals(type, intent.getType());
	}

	@Test
	public void receivedPicturesOpenInTheViewer() throws Exception {
		File picture = ReceivedFiles.file(PathConfig.imageDir, "a.jpg");
		DeviceProviders.addImage(picture);
		RimageActivity activity = Robolectric.buildActivity(RimageActivity.class).setup().get();
		assertViews(tapOnlyItem(activity, R.id.grid), picture, "image/*");
	}

	@Test
	public void receivedMusicListsTitleAndOpensInThePlayer() throws Exception {
		File song = ReceivedFiles.file(PathConfig.musicDir, "song.mp3");
		DeviceProviders.addAudio(song, "Song", "Band", 1000);
		RmusicActivity activity = Robolectric.buildActivity(RmusicActivity.class).setup().get();
		Intent intent = tapOnlyItem(activity, R.id.list);
		View row = ((AbsListView) activity.findViewById(R.id.list)).getChildAt(0);
		assertEquals("Song", ((TextView) row.findViewById(R.id.music_title)).getText().toString());
		assertViews(intent, song, "audio/*");
	}

	@Test
	public void receivedVideosShowDurationAndOpenInThePlayer() throws Exception {
		File clip = ReceivedFiles.file(PathConfig.videoDir, "clip.mp4");
		// 3725000 ms is 1 h 2 min 5 s, shown as "01:02:05".
		DeviceProviders.addVideo(clip, 3725000);
		RvideoActivity activity = Robolectric.buildActivity(RvideoActivity.class).setup().get();
		Intent intent = tapOnlyItem(activity, R.id.grid);
		View tile = ((AbsListView) activity.findViewById(R.id.grid)).getChildAt(0);
		assertEquals("01:02:05", ((TextView) tile.findViewById(R.id.video_title)).getText().toString());
		assertViews(intent, clip, "video/*");
	}

	@Test
	public void nothingReceivedShowsTheEmptyTexts() {
		Activity pictures = Robolectric.buildActivity(RimageActivity.class).setup().get();
		Activity music = Robolectric.buildActivity(RmusicActivity.class).setup().get();
		Activity videos = Robolectric.buildActivity(RvideoActivity.class).setup().get();
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.empty_grid).getVisibility());
		assertEquals(View.GONE, pictures.findViewById(R.id.grid).getVisibility());
		assertEquals(View.VISIBLE, music.findViewById(R.id.empty_list).getVisibility());
		// The music screen hides sign_view, not the list itself.
		assertEquals(View.GONE, music.findViewById(R.id.sign_view).getVisibility());
		// Any activity's getString reads the same resources, so pictures serves for the video
		// text.
		assertEquals(pictures.getString(R.string.no_video),
				((TextView) videos.findViewById(R.id.empty_grid)).getText().toString());
		assertEquals(View.GONE, videos.findViewById(R.id.grid).getVisibility());
	}
}
