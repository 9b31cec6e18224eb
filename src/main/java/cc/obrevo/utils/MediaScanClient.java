package cc.obrevo.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.List;

/**
 * 媒体文件扫描连接客户端
 *
 */
public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection connection = null;

	private final List paths;

	public MediaScanClient(List paths) {
		this.paths = paths;
	}

	public final void setConnection(MediaScannerConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void onMediaScannerConnected() {
		// An empty list has nothing to scan, so the connection is closed at once.
		if (paths == null || paths.size() == 0) {
			connection.disconnect();
			return;
		}

		// Every element must be a String or this loop throws ClassCastException.
		for (String path : (List<String>) paths) {
			connection.scanFile(path, null);
			String tag = MediaFileScanner.logTag;
			String scanInfo = "正在扫描" + path;
		}
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		MediaFileScanner.scannedCount++;
		// Disconnects once every path of the batch has completed.
		if (MediaFileScanner.scannedCount == paths.size()) {
			connection.disconnect();
		}
		String tag = MediaFileScanner.logTag;
		String scanInfo = "扫描结束" + MediaFileScanner.scannedCount;
	}
}
