/*
 * Background download of downloadUrl into Down_sc_actvity.apkFile, creating homedir if it is
 * absent. It copies the stream in 1 KB chunks, after each read storing a percentage in
 * owner.progress and sending what 1 to m_handler. End of stream sends what 0 and an IOException
 * sends what 2. Setting downloadCancelled ends the loop after the current chunk without sending
 * either.
 */
package cc.obrevo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadThread extends Thread {

	final Down_sc_actvity owner;

	private DownloadThread(final Down_sc_actvity activity) {
		owner = activity;
	}

	DownloadThread(final Down_sc_actvity activity, final byte marker) {
		this(activity);
	}

	public final void run() {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			final URL url = new URL(
					owner.downloadUrl);
			final HttpURLConnection httpConnection = (HttpURLConnection) url
					.openConnection();
			httpConnection.connect();
			final int fileSize = httpConnection.getContentLength();

			in = httpConnection.getInputStream();
			if (!owner.homedir.exists()) {
				owner.homedir.mkdirs();
			}
			out = new FileOutputStream(owner.apkFile);

			final byte[] buf = new byte[1024];
			int pointer = 0;
			int bytesRead = 0;

			// Stops at end of stream or when the download was cancelled
			do {
				bytesRead = in.read(buf);
				pointer = pointer + bytesRead;
				// Percent of bytes so far over the reported length, e.g. 512 of 2048 bytes gives
				// 25.
				owner.progress = (int) ((float) pointer
						/ fileSize * 100.0f);
				owner.m_handler
						.sendEmptyMessage(1);
				if (bytesRead > 0) {
					out.write(buf, 0, bytesRead);
				} else {
					owner.m_handler
							.sendEmptyMessage(0);
					break;
				}
			} while (!owner.downloadCancelled);

			in.close();
			out.close();
		} catch (final MalformedURLException mue) {
			mue.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
			owner.m_handler
					.sendEmptyMessage(2);
		} finally {
			// Closes whichever streams were opened when an exception left the try block early.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}
}
