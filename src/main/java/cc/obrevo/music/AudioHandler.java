/*
 * Dismisses the activity's progress dialog on any message, ignoring its content, but only while
 * the dialog shows and the activity is not finishing.
 */
package cc.obrevo.music;

import android.os.Handler;
import android.os.Message;

final class AudioHandler extends Handler {
	final AudioActivity activity;
	
	AudioHandler(AudioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		if(this.activity.progressDialog != null) {
			if(this.activity.progressDialog.isShowing() && !activity.isFinishing()) {
				this.activity.progressDialog.dismiss();
			}
		}
		return;
	}
}
