/*
 * Applies DownloadThread's messages to Down_sc_actvity on the handler's looper thread: what 0 ends
 * the download, 1 shows progress from the shared progress field, 2 reports failure.
 */
package cc.obrevo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class DownloadHandler extends Handler {

	final Down_sc_actvity activity;

	DownloadHandler(final Down_sc_actvity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Download finished: the button comes back labelled for the APK and big_r is hidden.
		case 0:
			activity.onDownloadComplete();
			activity.bt.setVisibility(View.VISIBLE);
			activity.bt.setText(activity.getResources().getString(
					R.string.act_down_apk));
			activity.big_r.setVisibility(View.GONE);
			break;
		case 1:
			// DownloadThread writes progress just before sending what 1, so the value read here is
			// the latest one.
			activity.pb.setProgress(activity.progress);
			activity.progress_tv
					.setText(activity.progress + "%");
			break;
		case 2:
			// The download failed: the partial file goes and Download is offered again.
			activity.apkFile.delete();
			activity.bt.setVisibility(View.VISIBLE);
			activity.big_r.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.down_failed, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
