package cc.obrevo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DownloadHandler extends Handler {

	final Down_sc_actvity activity;

	DownloadHandler(final Down_sc_actvity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.onDownloadComplete();
			activity.actionButton.setVisibility(View.VISIBLE);
			activity.actionButton.setText(activity.getResources().getString(
					R.string.common_install));
			activity.progressLayout.setVisibility(View.GONE);
			break;
		case 1:
			activity.progressBar.setProgress(activity.downloadProgress);
			activity.progressText
					.setText(activity.downloadProgress + "%");
			break;
		}
	}
}
