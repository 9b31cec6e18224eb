/*
 * Starts an asynchronous media scan of a list of paths by connecting a MediaScanClient to a
 * MediaScannerConnection; scanning and disconnecting then happen in the client's callbacks, which
 * count completions in scannedCount.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.List;

/**
 * 扫描手机设备中的媒体文件(比如电影，音乐等)，把它们的信息(比如文件的路径或者MIME类型)存入全局的MediaStore数据库中
 *
 */
public final class MediaFileScanner {

	static int scannedCount = 0;

	public static String logTag = "MediaFileScanner";

	/**
	 * 扫描文件列表
	 */
	public static int scanFiles(List paths, Context context) {
		scannedCount = 0;
		// Returns 1 once connect is requested, -1 for null paths or an exception.
		int scanned = -1;
		try {
			if (paths != null) {
				MediaScanClient client = new MediaScanClient(
						paths);
				MediaScannerConnection connection = new MediaScannerConnection(
						context, client);
				client
						.setConnection(connection);
				connection.connect();
				scanned = 1;
			}
		} catch (Exception e) {
			String eString = "e=" + e;
			e.printStackTrace();
		}
		return scanned;
	}

}
