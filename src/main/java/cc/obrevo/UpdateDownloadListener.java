/*
 * Shows update download events as short toasts on the about screen: the start, each progress
 * percentage, and the file path at the end. The result code passed to OnDownloadEnd is not shown.
 */
package cc.obrevo;

import android.widget.Toast;

import com.umeng.update.UmengDownloadListener;

final class UpdateDownloadListener implements UmengDownloadListener {
	final AboutUsUpdateListener listener;
	UpdateDownloadListener(AboutUsUpdateListener listener){
		this.listener = listener;
	}
	public  void OnDownloadStart() {
		Toast.makeText(listener.activity, "download start", Toast.LENGTH_SHORT)
				.show();
	}

	public  void OnDownloadUpdate(int progress) {
		Toast.makeText(listener.activity, "download progress : " + progress + "%",
				Toast.LENGTH_SHORT).show();
	}

	public  void OnDownloadEnd(int result, String file) {
		Toast.makeText(listener.activity, "download file path : " + file,
				Toast.LENGTH_SHORT).show();
	}

}
