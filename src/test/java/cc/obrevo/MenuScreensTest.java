package cc.obrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/**
	 * The default conversation outlives a single test.
	 */
	private List replies() {
		return new FeedbackAgent(RuntimeEnvironment.getApplication()).getDefaultConversation()
				.getReplyList();
	}

	/**
	 * Runs after every test so that replies sent in one test never show in the next test's list.
	 */
	@After
	public void clearReplies() {
		replies().clear();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void installScreenExplainsAndItsBackControlClosesIt() {
		InstallAppActivity activity = Robolectric.buildActivity(InstallAppActivity.class).setup().get();
		assertEquals(activity.getString(R.string.install_yjhj), text(activity, R.id.title));
		activity.findViewById(R.id.item_title_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutShowsVersionAndChecksForUpdate() {
		About_Us_Activity activity = Robolectric.buildActivity(About_Us_Activity.class).setup().get();
		// The version name is shown here with a "v" prefix, while the disclaimer screen shows it
		// bare.
		assertEquals("v1.0", text(activity, R.id.versionView));

		activity.findViewById(R.id.Version_layout).performClick();
		assertEquals(activity.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackSentFromAboutShowsInTheFeedbackListOrTheNoteShows() throws Exception {
		Feedback_list empty = Robolectric.buildActivity(Feedback_list.class).setup().get();
		// With no replies the list is hidden and the note shows.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.my_tv).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.BigListView).getVisibility());

		About_Us_Activity about = Robolectric.buildActivity(About_Us_Activity.class).setup().get();
		about.findViewById(R.id.feedback_layout).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		// The feedback screen must be declared in the manifest, or this intent would not resolve.
		assertNotNull(about.getPackageManager().resolveActivity(intent, 0));
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// The form is built in code: its first child is the text field and its second is the send
		// control.
		ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("Thanks, fixed in the next version");
		form.getChildAt(1).performClick();
		assertTrue(screen.isFinishing());

		Feedback_list activity = Robolectric.buildActivity(Feedback_list.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.BigListView);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.my_tv).getVisibility());
		// The one reply sent above is the only row.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Thanks, fixed in the next version",
				((TextView) row.findViewById(R.id.reply_content)).getText().toString());
	}

	@Test
	public void introduceAndDisclaimerShowTheirTextAndBackCloses() {
		Introduce_activity intro = Robolectric.buildActivity(Introduce_activity.class).setup().get();
		assertEquals(intro.getString(R.string.item_introduce), text(intro, R.id.title));
		intro.findViewById(R.id.item_title_back).performClick();
		assertTrue(intro.isFinishing());

		Copyright_Activity disclaimer = Robolectric.buildActivity(Copyright_Activity.class).setup().get();
		assertEquals(disclaimer.getString(R.string.disclaimer), text(disclaimer, R.id.title));
		assertEquals("1.0", text(disclaimer, R.id.verTv));
		disclaimer.findViewById(R.id.item_title_back).performClick();
		assertTrue(disclaimer.isFinishing());
	}
}
