/*
 * Dialog button handler that cancels the download in Down_sc_actvity and, unless iffinish is set,
 * deletes the partial APK and closes the screen.
 */
package cc.obrevo;

import android.content.DialogInterface;

final class CancelDownloadListener implements
		android.content.DialogInterface.OnClickListener {

	final Down_sc_actvity activity;

	CancelDownloadListener(final Down_sc_actvity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// DownloadThread checks this flag after each chunk and leaves its copy loop.
		activity.downloadCancelled = true;
		if (!activity.iffinish) {
			if (activity.apkFile.exists()) {
				activity.apkFile.delete();
			}
			activity.finish();
			activity.overridePendingTransition(R.anim.slide_out_right,
					R.anim.slide_out_left);
		}
	}
}
