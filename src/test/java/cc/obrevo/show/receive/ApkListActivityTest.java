package cc.obrevo.show.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.obrevo.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets a fresh application under Robolectric, so the package manager shadow is fetched
 * again in emptyFolder.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkListActivityTest {

	private ShadowPackageManager packages;

	// Also after: the received-apps folder outlives each test's temporary storage.
	@Before
	@After
	public void emptyFolder() {
		ReceivedFiles.clearApks();
		// Taken anew on every run, because each test has its own application and package manager.
		packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	private static PackageInfo info(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		return info;
	}

	/** A received APK file whose archive reads as packageName/label. */
	private File apk(String name, String packageName, String label) throws Exception {
		File file = ReceivedFiles.apk(name);
		// The file is 2048 zero bytes, not a real archive; the shadow answers archive lookups for
		// exactly this path with the given info.
		packages.setPackageArchiveInfo(file.getAbsolutePath(), info(packageName, label));
		return file;
	}

	/** Runs the main looper until ScanThread's result is shown (bounded). */
	private static void awaitScan(ApkListActivity activity) throws InterruptedException {
		// Ends when the list has an adapter, the empty text shows, or 10 s pass. A timeout does
		// not fail here; the assertions that follow do.
		long end = System.currentTimeMillis() + 10000;
		while (activity.listView.getAdapter() == null && activity.emptyView.getVisibility() != View.VISIBLE
				&& System.currentTimeMillis() < end) {
			// The sleep gives ScanThread time to work; idle() then runs what it posted to the main
			// thread.
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static View row(ApkListActivity activity, String label) {
		// Rows exist as children only after layout, and only those that fit in 480x800, which
		// covers the few rows used here.
		activity.listView.measure(0, 0);
		activity.listView.layout(0, 0, 480, 800);
		for (int i = 0; i < activity.listView.getChildCount(); i++) {
			View row = activity.listView.getChildAt(i);
			if (label.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
				return row;
			}
		}
		// Also reached if the row did not fit in the laid-out height.
		throw new AssertionError("no row " + label);
	}

	/**
	 * Both must hold: the installed mark shows and the install button is gone.
	 */
	private static boolean installed(View row) {
		return row.findViewById(R.id.app_installed).getVisibility() == View.VISIBLE
				&& row.findViewById(R.id.app_install).getVisibility() == View.GONE;
	}

	@Test
	public void listsReceivedAppsAndInstallerReturnShowsInstalled() throws Exception {
		File notes = apk("notes.apk", "org.example.notes", "Notes");
		apk("chess.apk", "org.example.chess", "Chess");
		packages.installPackage(info("org.example.chess", "Chess"));
		ActivityController<ApkListActivity> controller = Robolectric.buildActivity(ApkListActivity.class).setup();
		ApkListActivity activity = controller.get();
		awaitScan(activity);

		// Whichever dialog was shown last must be closed once the scan result is on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(installed(row(activity, "Chess")));
		View row = row(activity, "Notes");
		assertFalse(installed(row));
		// 2048 is the size ReceivedFiles writes.
		assertEquals(Formatter.formatFileSize(activity, 2048),
				((TextView) row.findViewById(R.id.app_size)).getText().toString());

		Button install = (Button) row.findViewById(R.id.app_install);
		assertEquals(activity.getString(R.string.install_apk_uninstall), install.getText().toString());
		install.performClick();
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("file://" + notes.getAbsolutePath(), installer.getData().toString());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// The user installs it in the system installer and comes back.
		controller.pause().stop();
		packages.installPackage(info("org.example.notes", "Notes"));
		// Coming back from the installer must mark Notes as installed. Only the package manager
		// changed in between; no files were added.
		controller.restart().resume();
		assertTrue(installed(row(activity, "Notes")));
	}

	@Test
	public void emptyFolderShowsTheEmptyText() throws Exception {
		ApkListActivity activity = Robolectric.buildActivity(ApkListActivity.class).setup().get();
		awaitScan(activity);
		assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
		assertEquals(View.GONE, activity.listView.getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The scan's thread ends with the scan.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof ScanThread) {
				// Waits up to 2 s per scan thread; any still alive after that fails the test.
				thread.join(2000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void withoutRootNothingIsOfferedAndInstallingAllFails() throws Exception {
		apk("notes.apk", "org.example.notes", "Notes");
		Intent fromFinishScreen = new Intent(RuntimeEnvironment.getApplication(), ApkListActivity.class)
				.putExtra("server_come", true);
		ApkListActivity activity = Robolectric.buildActivity(ApkListActivity.class, fromFinishScreen).setup().get();
		awaitScan(activity);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof InitThread) {
				// No check that it ended; the hasRoot assertion after idle() covers the outcome.
				thread.join(10000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.hasRoot);
		// Passes when no dialog was shown at all. Any dialog other than a progress dialog would
		// mean something was offered.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(dialog instanceof ProgressDialog);
		}

		// Were the offer accepted anyway, "pm install" through su fails and says so.
		activity.showConfirmDialog(activity.getString(R.string.apk_left_all_auto_chmod));
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long end = System.currentTimeMillis() + 10000;
		// The install result comes back as a toast posted to the main thread; this waits up to 10
		// s for any toast.
		while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(activity.getString(R.string.install_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
