package cc.obrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String opened(MainActivity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// Consumes the recorded intent. A click that starts nothing leaves null and fails here.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	/** Clicks the menu control and idles the UI until SlideTask has put the panel at margin. */
	private static void slideTo(MainActivity activity, int margin, boolean open) throws InterruptedException {
		activity.findViewById(R.id.left_btn).performClick();
		// Real time passes between idles so SlideTask's steps can arrive. The 5 s deadline ends a
		// stuck slide, and the asserts then report where it stopped.
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline
				&& (activity.slideParams.leftMargin != margin || activity.menuOpen != open)) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(margin, activity.slideParams.leftMargin);
		// The panel's own params must match too, which proves the margin reached the view and not
		// only the field.
		assertEquals(margin, ((android.view.ViewGroup.MarginLayoutParams) activity.slidingPanel
				.getLayoutParams()).leftMargin);
		assertEquals(open, activity.menuOpen);
	}

	@Test
	public void homeControlsShowWordsAndOpenTheirScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(activity.getString(R.string.old_phone),
				((Button) activity.findViewById(R.id.btn_old_phone)).getText().toString());
		assertEquals(activity.getString(R.string.new_phone),
				((Button) activity.findViewById(R.id.btn_new_phone)).getText().toString());
		assertEquals(activity.getString(R.string.menu),
				((Button) activity.findViewById(R.id.left_btn)).getText().toString());

		assertEquals(ShareContentActivity.class.getName(), opened(activity, R.id.btn_old_phone));
		assertEquals(ReceiveActivity.class.getName(), opened(activity, R.id.btn_new_phone));
		assertEquals(InstallAppActivity.class.getName(), opened(activity, R.id.btn_share_apk));
	}

	@Test
	public void menuSlidesInAndOutAndItsItemsOpenTheirScreens() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Closed, the panel sits at a negative margin, off the left edge.
		assertTrue(activity.minLeftMargin < 0);
		assertEquals(activity.minLeftMargin, activity.slideParams.leftMargin);
		assertFalse(activity.menuOpen);

		slideTo(activity, activity.maxLeftMargin, true);

		int[] items = {R.id.menu_inbox, R.id.menu_introduce, R.id.menu_feedback, R.id.menu_about,
				R.id.menu_download, R.id.menu_disclaimer, R.id.tv_disclaimer};
		Class[] screens = {Inbox_Activity.class, Introduce_activity.class, Feedback_list.class,
				About_Us_Activity.class, Down_sc_actvity.class, Copyright_Activity.class,
				Copyright_Activity.class};
		for (int i = 0; i < items.length; i++) {
			assertEquals(screens[i].getName(), opened(activity, items[i]));
		}

		slideTo(activity, activity.minLeftMargin, false);
	}
}
