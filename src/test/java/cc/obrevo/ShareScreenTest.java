package cc.obrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obrevo.image.ImageActivity;
import cc.obrevo.music.AudioActivity;
import cc.obrevo.software.AppActivity;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.FileSelectionState;
import cc.obrevo.utils.ImageUtils;
import cc.obrevo.video.VideoActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The share screen with its four pickers and the contacts and SMS backups, joined as the app joins
 * them: the share screen starts a picker for a result, the picker runs, and what it returned goes
 * back into the share screen's onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
	private File storage;

	@Before
	public void setUp() {
		DeviceProviders.install();
		storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		// The picks are static and outlive an activity, so each test starts with none.
		FileSelectionState.appFiles = FileSelectionState.imageFiles = null;
		FileSelectionState.musicFiles = FileSelectionState.videoFiles = null;
		FileSelectionState.contactFile = FileSelectionState.smsFile = null;
		FileSelectionState.contactCount = FileSelectionState.smsCount = 0;
		FileSelectionState.selectedFiles.clear();
		FileSelectionState.pathCache.clear();
	}

	/**
	 * Polls a condition that a background worker sets. Each round idles the main looper so that
	 * results the worker posts back get to run. The deadline is 10 s, and the final assert fails
	 * the test on timeout instead of letting it go on with unfinished state.
	 */
	private static void idleUntil(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.call() && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** Waits for the app picker's background scan to fill its grid, and returns the grid. */
	private static AbsListView loadedApps(AppActivity picker) throws Exception {
		final AbsListView grid = (AbsListView) picker.findViewById(R.id.image_list_tv);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		return grid;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int imageRes(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Rows exist only after a layout. When the wanted position has no child yet, the list gets an
	 * exact 320x2000 px size, so a position must fit within that height to be reachable.
	 */
	private static View row(AbsListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		if (list.getChildCount() <= position) {
			list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 320, 2000);
		}
		return list.getChildAt(position);
	}

	private static void tap(AbsListView list, int position) {
		// The position is also passed as the row id.
		list.performItemClick(row(list, position), position, position);
	}

	private static ShareContentActivity share() {
		return Robolectric.buildActivity(ShareContentActivity.class).setup().get();
	}

	/** Taps a card of the share screen and returns the picker intent it started for a result. */
	private static Intent open(ShareContentActivity share, int card, Class picker, int requestCode) {
		share.findViewById(card).performClick();
		// The returned intent must be the one the picker is built with and the one its result is
		// handed back with, since receiveResult matches the result to this start.
		ShadowActivity.IntentForResult started = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/** Hands what the finished picker returned to the share screen, as Android would. */
	private static ArrayList<FileObject> returnTo(ShareContentActivity share, Intent request, Activity picker,
			int resultCode, String extra) {
		// A picker that answered must have finished. Each picker answers with a result code equal
		// to its request code: 100 for apps, 200 for music, 300 for pictures and 400 for videos.
		assertTrue(picker.isFinishing());
		assertEquals(resultCode, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		shadowOf(share).receiveResult(request, resultCode, result);
		// This may be null, because the app picker's clear button returns no list.
		return result.getParcelableArrayListExtra(extra);
	}

	/**
	 * The file is zero bytes of the given size. Only the size matters here, since it decides
	 * whether a picker lists the file.
	 */
	private File file(String name, int size) throws Exception {
		File file = new File(storage, name);
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	/** Deletes the file's row from the media store and notifies its URI, as the platform does. */
	private static void deleteMedia(Uri uri, File file) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The row is matched by _data, the absolute path the file was added under.
		resolver.delete(uri, "_data=?", new String[] { file.getAbsolutePath() });
		// The notify is what an open picker reacts to, and idling lets it requery before the next
		// check.
		resolver.notifyChange(uri, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the list out again after its rows changed. */
	private static void relayout(AbsListView list) {
		// requestLayout comes first so the list builds its rows again from the changed adapter
		// instead of keeping the old children.
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
	}

	/** A real 400x300 PNG, padded with trailing bytes to the given size. */
	private File picture(String name, int size) throws Exception {
		File file = new File(storage, name);
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
		FileOutputStream out = new FileOutputStream(file, true);
		// Padding never shrinks the file. If the PNG alone is already larger than size, Math.max
		// makes this write zero bytes.
		out.write(new byte[(int) Math.max(0, size - file.length())]);
		out.close();
		return file;
	}

	/** Installs an app with a 40-pixel icon; the app under test gets the same icon. */
	private static void installApp(String packageName, String label, File apk, int flags) {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Both the installed package and the app's own package name get the 40-pixel icon.
		for (String name : new String[] { packageName, RuntimeEnvironment.getApplication().getPackageName() }) {
			packages.setUnbadgedApplicationIcon(name,
					new BitmapDrawable(null, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		}
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getAbsolutePath();
		// FLAG_SYSTEM marks an app that the picker leaves out.
		info.applicationInfo.flags = flags;
		packages.installPackage(info);
	}

	@Test
	public void backupsWriteTheirFilesThenTheCardsTickAndSendTakesThem() throws Exception {
		DeviceProviders.addContact("Ann", "5551");
		DeviceProviders.addContact("Bob", "5552", "5553");
		DeviceProviders.addSms("5551", "hello", 1, 1000L);
		DeviceProviders.addSms("5552", "bye", 2, 2000L);
		DeviceProviders.addSms("5553", "ok", 1, 3000L);
		DeviceProviders.addSms("5554", null, 1, 4000L); // an empty message
		final ShareContentActivity share = share();
		// Until its backup has ended a card takes no taps.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A card gets its click listener only once its backup has ended, so the listeners
				// serve as the done signal. musicLayout is the card whose count shows in smsCount.
				return share.contactsLayout.hasOnClickListeners() && share.musicLayout.hasOnClickListeners();
			}
		});
		String contacts = new String(Files.readAllBytes(new File(storage, ".yjhj/c.xml").toPath()),
				StandardCharsets.UTF_8);
		// Splitting yields one more piece than there are items, so 2 contacts give 3 pieces.
		assertEquals(2, contacts.split("<item").length - 1);
		// Bob's second number lands in phoneNumber1.
		assertTrue(contacts.contains("phoneNumber1=\"5553\""));
		String sms = new String(Files.readAllBytes(new File(storage, ".yjhj/m.xml").toPath()), StandardCharsets.UTF_8);
		// All four messages are written, the one with a null body included.
		assertEquals(4, sms.split("<item").length - 1);

		share.findViewById(R.id.contactContainer).performClick();
		assertEquals("(2)", text(share, R.id.contactCount));
		assertEquals(R.drawable.obrevo_check_card_selected, imageRes(share, R.id.contactCheck));
		// A second tap unticks the card and drops contactFile.
		share.findViewById(R.id.contactContainer).performClick();
		assertFalse(shown(share, R.id.contactCount));
		assertEquals(R.drawable.obrevo_check_card, imageRes(share, R.id.contactCheck));
		assertNull(FileSelectionState.contactFile);
		// These ticks select contacts again, and then the SMS card through musicContainer.
		share.findViewById(R.id.contactContainer).performClick();
		share.findViewById(R.id.musicContainer).performClick();
		assertEquals("(4)", text(share, R.id.smsCount));
		assertTrue(shown(share, R.id.smsCount));

		share.findViewById(R.id.sendAll).performClick();
		Intent search = shadowOf(share).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		ArrayList<FileObject> sent = search.getParcelableArrayListExtra("sendAllPath");
		// Contacts come before SMS. Type 12289 marks the contacts file and 12290 the SMS file.
		assertEquals(2, sent.size());
		assertEquals(12289, sent.get(0).type);
		assertTrue(sent.get(0).path.endsWith("c.xml"));
		assertEquals(12290, sent.get(1).type);
		assertTrue(sent.get(1).path.endsWith("m.xml"));
	}

	@Test
	public void backupsThatCannotReadTheirStoresStillEndAndFreeTheCards() throws Exception {
		// With the contacts view and the sms table gone, both backups' queries fail. The backups
		// must still end, or the cards would stay untappable.
		DeviceProviders.db().execSQL("DROP VIEW contacts");
		DeviceProviders.db().execSQL("DROP TABLE sms");
		final ShareContentActivity share = share();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return share.contactsLayout.hasOnClickListeners() && share.musicLayout.hasOnClickListeners();
			}
		});
	}

	@Test
	public void picturesOf100KbOrMoreAreTickedConfirmedAndRestored() throws Exception {
		DeviceProviders.addImage(picture("small.png", 50000));
		// 102400 bytes, exactly 100 KB, is listed, while 50000 is not, so 2 of the 3 pictures
		// show.
		DeviceProviders.addImage(picture("old.png", 102400));
		final File newest = picture("new.png", 150000);
		DeviceProviders.addImage(newest);
		ShareContentActivity share = share();
		Intent request = open(share, R.id.imageContainer, ImageActivity.class, 300);
		ImageActivity picker = Robolectric.buildActivity(ImageActivity.class, request).setup().get();
		AbsListView grid = (AbsListView) picker.findViewById(R.id.grid_contacts);
		assertEquals(2, grid.getCount());
		// PictureThumbnailLoader's worker decodes the file into a bitmap of the cell's size.
		final ImageView thumb = (ImageView) row(grid, 0).findViewById(R.id.photo_thumb);
		// Four cells fit across the screen width less 14 dp.
		final int cell = (ImageUtils.getScreenWidth(picker) - ImageUtils.dip2px(picker, 14)) / 4;
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return thumb.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == cell;
			}
		});

		String pictures = picker.getString(R.string.choose_transfer_photo);
		tap(grid, 0);
		assertEquals(pictures + "(1)", text(picker, R.id.count_text));
		tap(grid, 0);
		assertEquals(pictures + "(0)", text(picker, R.id.count_text));
		picker.findViewById(R.id.select_all_icon).performClick();
		assertEquals(pictures + "(2)", text(picker, R.id.count_text));
		picker.findViewById(R.id.select_all_icon).performClick();
		assertEquals(pictures + "(0)", text(picker, R.id.count_text));
		// With nothing picked, confirming only shows a toast and the picker stays open.
		picker.findViewById(R.id.image_btn).performClick();
		assertEquals(picker.getString(R.string.no_choose_data), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		tap(grid, 0);
		picker.findViewById(R.id.image_btn).performClick();
		ArrayList<FileObject> picked = returnTo(share, request, picker, 300, "imageList");
		assertEquals(1, picked.size());
		assertEquals(newest.getAbsolutePath(), picked.get(0).path);
		assertEquals("new.png", picked.get(0).name);
		assertEquals(12292, picked.get(0).type);
		assertEquals("(1)", text(share, R.id.imageCount));
		assertEquals(R.drawable.obrevo_check_card_selected, imageRes(share, R.id.imageCheck));

		// Reopened with the same request, the picker restores the pick from the static state.
		ImageActivity again = Robolectric.buildActivity(ImageActivity.class, request).setup().get();
		AbsListView grid2 = (AbsListView) again.findViewById(R.id.grid_contacts);
		assertEquals(pictures + "(1)", text(again, R.id.count_text));
		assertTrue(row(grid2, 0).findViewById(R.id.check).getVisibility() == View.VISIBLE);
		assertFalse(row(grid2, 1).findViewById(R.id.check).getVisibility() == View.VISIBLE);
	}

	@Test
	public void musicPicksReturnAndComeBackOnceEachWithTheMusicType() throws Exception {
		DeviceProviders.addAudio(file("y.mp3", 120000), "Yak", "B", 1000);
		DeviceProviders.addAudio(file("x.mp3", 150000), "Xylo", "A", 1000);
		// At 1000 bytes this song is too small to list, which leaves 2 rows.
		DeviceProviders.addAudio(file("t.mp3", 1000), "Tiny", "C", 1000);
		ShareContentActivity share = share();
		Intent request = open(share, R.id.audioContainer, AudioActivity.class, 200);
		AudioActivity picker = Robolectric.buildActivity(AudioActivity.class, request).setup().get();
		AbsListView list = (AbsListView) picker.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("Xylo", ((TextView) row(list, 0).findViewById(R.id.path)).getText().toString());
		assertEquals(Formatter.formatFileSize(picker, 150000),
				((TextView) row(list, 0).findViewById(R.id.size)).getText().toString());
		tap(list, 1);
		assertEquals(picker.getString(R.string.have_selected) + "(1)", text(picker, R.id.title_text));
		// topbar_long picks every listed song.
		picker.findViewById(R.id.topbar_long).performClick();
		assertEquals(picker.getString(R.string.have_selected) + "(2)", text(picker, R.id.title_text));
		picker.findViewById(R.id.short_music).performClick();
		ArrayList<FileObject> picked = returnTo(share, request, picker, 200, "musicList");
		assertEquals("Xylo", picked.get(0).name);
		assertEquals("Yak", picked.get(1).name);
		assertEquals(12294, picked.get(1).type);
		assertEquals("(2)", text(share, R.id.audioCount));

		// Reopened, the picker restores each pick once and returns them again as music.
		AudioActivity again = Robolectric.buildActivity(AudioActivity.class, request).setup().get();
		assertTrue(row((AbsListView) again.findViewById(R.id.list), 1).findViewById(R.id.check_icon).isSelected());
		again.findViewById(R.id.short_music).performClick();
		picked = returnTo(share, request, again, 200, "musicList");
		assertEquals(2, picked.size());
		assertEquals(12294, picked.get(1).type);
	}

	@Test
	public void videosShowDurationsAndReachTheSendListOnceEvenOnASecondSend() throws Exception {
		// 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05, and 65000 ms shows as 00:01:05. The long
		// video is row 1.
		DeviceProviders.addVideo(file("long.mp4", 4000), 3725000);
		DeviceProviders.addVideo(file("short.mp4", 4000), 65000);
		ShareContentActivity share = share();
		Intent request = open(share, R.id.videoContainer, VideoActivity.class, 400);
		VideoActivity picker = Robolectric.buildActivity(VideoActivity.class, request).setup().get();
		AbsListView grid = (AbsListView) picker.findViewById(R.id.img_gridview);
		assertEquals("00:01:05", ((TextView) row(grid, 0).findViewById(R.id.video_duration)).getText().toString());
		assertEquals("01:02:05", ((TextView) row(grid, 1).findViewById(R.id.video_duration)).getText().toString());
		tap(grid, 1);
		assertEquals(picker.getString(R.string.img_title_name) + "(1)", text(picker, R.id.id_title));
		picker.findViewById(R.id.btn_confirm).performClick();
		ArrayList<FileObject> picked = returnTo(share, request, picker, 400, "videoList");
		assertEquals(12293, picked.get(0).type);
		assertEquals("(1)", text(share, R.id.videoCount));
		assertTrue(shown(share, R.id.videoCount));

		share.findViewById(R.id.sendAll).performClick();
		// Send moves the picks into selectedFiles and closes the share screen.
		assertEquals(1, FileSelectionState.selectedFiles.size());
		assertEquals(new File(storage, "long.mp4").getAbsolutePath(),
				((FileObject) FileSelectionState.selectedFiles.get(0)).path);
		assertTrue(share.isFinishing());
		// The picks outlive the screen; a second Send from a new share screen sends them once.
		ShareContentActivity second = share();
		second.findViewById(R.id.sendAll).performClick();
		// The count is still one, because a second Send does not add the same pick again.
		assertEquals(1, FileSelectionState.selectedFiles.size());
		Intent search = shadowOf(second).getNextStartedActivity();
		assertEquals(1, search.getParcelableArrayListExtra("sendAllPath").size());
	}

	@Test
	public void musicPicksOfDeletedSongsAreDroppedOnReopenAndWhileOpen() throws Exception {
		DeviceProviders.addAudio(file("a.mp3", 110000), "Alpha", "A", 1000);
		DeviceProviders.addAudio(file("b.mp3", 120000), "Beta", "B", 1000);
		File gamma = file("c.mp3", 130000);
		DeviceProviders.addAudio(gamma, "Gamma", "C", 1000);
		ShareContentActivity share = share();
		Intent request = open(share, R.id.audioContainer, AudioActivity.class, 200);
		ActivityController<AudioActivity> first = Robolectric.buildActivity(AudioActivity.class, request).setup();
		AbsListView list = (AbsListView) first.get().findViewById(R.id.list);
		tap(list, 0);
		// This picks positions 0 and 2 of the three songs.
		tap(list, 2);
		first.get().findViewById(R.id.short_music).performClick();
		assertEquals(2, returnTo(share, request, first.get(), 200, "musicList").size());
		first.destroy();

		// Gamma's saved position is past the end now; Alpha's pick is restored alone.
		deleteMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, gamma);
		AudioActivity again = Robolectric.buildActivity(AudioActivity.class, request).setup().get();
		String selected = again.getString(R.string.have_selected);
		assertEquals(selected + "(1)", text(again, R.id.title_text));
		// Deleting a song while the list is open drops the picks with the checks.
		deleteMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new File(storage, "a.mp3"));
		list = (AbsListView) again.findViewById(R.id.list);
		relayout(list);
		assertEquals(selected + "(0)", text(again, R.id.title_text));
		// Beta is all that is left, at position 0.
		tap(list, 0);
		again.findViewById(R.id.short_music).performClick();
		ArrayList<FileObject> picked = returnTo(share, request, again, 200, "musicList");
		assertEquals(1, picked.size());
		assertEquals("Beta", picked.get(0).name);
	}

	@Test
	public void videoPicksOfDeletedVideosAreDroppedAndClearForgetsThem() throws Exception {
		File oldest = file("a.mp4", 4000);
		DeviceProviders.addVideo(oldest, 1000);
		DeviceProviders.addVideo(file("b.mp4", 4000), 2000);
		File newest = file("c.mp4", 4000);
		DeviceProviders.addVideo(newest, 3000);
		ShareContentActivity share = share();
		Intent request = open(share, R.id.videoContainer, VideoActivity.class, 400);
		ActivityController<VideoActivity> first = Robolectric.buildActivity(VideoActivity.class, request).setup();
		AbsListView grid = (AbsListView) first.get().findViewById(R.id.img_gridview);
		// Row 0 is the newest video and row 2 the oldest.
		tap(grid, 0);
		tap(grid, 2);
		first.get().findViewById(R.id.btn_confirm).performClick();
		assertEquals(2, returnTo(share, request, first.get(), 400, "videoList").size());
		first.destroy();

		// The oldest video's saved position is past the end now; the newest is restored alone.
		deleteMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, oldest);
		VideoActivity picker = Robolectric.buildActivity(VideoActivity.class, request).setup().get();
		String videos = picker.getString(R.string.img_title_name);
		assertEquals(videos + "(1)", text(picker, R.id.id_title));
		// Deleting a video while the grid is open drops the picks with the checks.
		deleteMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, newest);
		grid = (AbsListView) picker.findViewById(R.id.img_gridview);
		relayout(grid);
		assertEquals(videos + "(0)", text(picker, R.id.id_title));
		// Only b.mp4 remains, and its 2000 ms shows as 00:00:02.
		assertEquals("00:00:02", ((TextView) row(grid, 0).findViewById(R.id.video_duration)).getText().toString());
		tap(grid, 0);
		picker.findViewById(R.id.btn_confirm).performClick();
		ArrayList<FileObject> picked = returnTo(share, request, picker, 400, "videoList");
		assertEquals(1, picked.size());
		assertEquals(new File(storage, "b.mp4").getAbsolutePath(), picked.get(0).path);

		// Clear empties the card, and the next opening shows nothing picked either.
		picker = Robolectric.buildActivity(VideoActivity.class, request).setup().get();
		picker.findViewById(R.id.btn_confirm_all).performClick();
		// Clear returns an empty list rather than null, and the card's count is hidden.
		assertTrue(returnTo(share, request, picker, 400, "videoList").isEmpty());
		assertFalse(shown(share, R.id.videoCount));
		picker = Robolectric.buildActivity(VideoActivity.class, request).setup().get();
		grid = (AbsListView) picker.findViewById(R.id.img_gridview);
		assertEquals(View.GONE, row(grid, 0).findViewById(R.id.image_select_marker).getVisibility());
	}

	@Test
	public void appPickerListsUserAppsAndItsClearButtonEmptiesTheCard() throws Exception {
		File apk = file("demo.apk", 3000);
		installApp("com.example.demo", "Demo", apk, 0);
		// This system app must not appear in the grid.
		installApp("com.example.system", "Sys", file("sys.apk", 10), ApplicationInfo.FLAG_SYSTEM);
		// An app whose icon is no BitmapDrawable, as adaptive and vector icons are.
		installApp("com.example.shape", "Shape", file("shape.apk", 10), 0);
		ShapeDrawable shape = new ShapeDrawable();
		shape.setIntrinsicWidth(40);
		shape.setIntrinsicHeight(40);
		// This replaces the bitmap icon that installApp set for this package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setUnbadgedApplicationIcon("com.example.shape", shape);
		ShareContentActivity share = share();
		Intent request = open(share, R.id.appContainer, AppActivity.class, 100);
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, request).setup();
		AppActivity picker = controller.get();
		AbsListView grid = loadedApps(picker);
		int demo = -1, shaped = -1;
		for (int i = 0; i < grid.getCount(); i++) {
			String name = ((TextView) row(grid, i).findViewById(R.id.name_view)).getText().toString();
			assertFalse(name.equals("Sys"));
			if (name.equals("Demo")) {
				demo = i;
			}
			if (name.equals("Shape")) {
				shaped = i;
			}
		}
		assertEquals(Formatter.formatFileSize(picker, 3000),
				((TextView) row(grid, demo).findViewById(R.id.size_text)).getText().toString());
		// ImageLoader's worker loads each app's icon in place of the placeholder.
		final ImageView icon = (ImageView) row(grid, demo).findViewById(R.id.icon);
		final ImageView shapeIcon = (ImageView) row(grid, shaped).findViewById(R.id.icon);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both icons end up as 40-pixel bitmaps, so the shape icon is drawn into a bitmap
				// as well.
				return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 40
						&& ((BitmapDrawable) shapeIcon.getDrawable()).getBitmap().getWidth() == 40;
			}
		});
		String apps = picker.getString(R.string.choose_transfer_software);
		picker.findViewById(R.id.select_all_btn).performClick();
		// Select all picks every listed app, and a second tap clears them all.
		assertEquals(apps + "(" + grid.getCount() + ")", text(picker, R.id.pick_bottom_text));
		picker.findViewById(R.id.select_all_btn).performClick();
		assertEquals(apps + "(0)", text(picker, R.id.pick_bottom_text));
		tap(grid, demo);
		assertEquals(apps + "(1)", text(picker, R.id.pick_bottom_text));
		picker.findViewById(R.id.toBtn).performClick();
		ArrayList<FileObject> picked = returnTo(share, request, picker, 100, "appList");
		assertEquals(apk.getAbsolutePath(), picked.get(0).path);
		assertEquals(12291, picked.get(0).type);
		assertEquals("(1)", text(share, R.id.appCount));

		// The first picker is destroyed before another is built from the same request.
		controller.destroy();

		ActivityController<AppActivity> again = Robolectric.buildActivity(AppActivity.class, request).setup();
		loadedApps(again.get());
		again.get().findViewById(R.id.to).performClick();
		// The app clear button answers with no list at all and leaves getAppFiles null.
		assertNull(returnTo(share, request, again.get(), 100, "appList"));
		assertFalse(shown(share, R.id.appCount));
		assertNull(FileSelectionState.getAppFiles());
		again.destroy();
	}

	@Test
	public void sendWithNothingPickedShowsNoContentAndStays() {
		ShareContentActivity share = share();
		share.findViewById(R.id.sendAll).performClick();
		assertEquals(share.getString(R.string.no_content), ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
		// Nothing was started, so the search screen never opens with an empty send.
		assertNull(shadowOf(share).getNextStartedActivity());
	}
}
