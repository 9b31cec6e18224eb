/*
 * Handles messages for MainActivity on its looper thread: what 111 shows the update-done toast and
 * finishes the activity, and other codes are ignored.
 */
package cc.obrevo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MainHandler extends Handler {

	final MainActivity activity;

	MainHandler(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 111:
			Toast.makeText(activity, R.string.update_done, Toast.LENGTH_SHORT)
					.show();
			activity.finish();
			break;
		}
	}
}
