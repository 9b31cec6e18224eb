/*
 * Receives files from one client over TCP on its own thread. run opens port 5268, accepts a single
 * connection and reads JSON control messages framed by readUTF. A batch message (reqType 273)
 * gives the total byte count and is answered with a storage check. Each header message (reqType
 * 4097) fills a FileHeader, after which receiveFile copies exactly that many raw bytes from the
 * same socket stream into a file chosen by type. Replies go back as JSON through sendMessage,
 * progress goes to the ProgressCallback, and the loop ends once every announced byte has arrived
 * or a read fails.
 */
package cc.obrevo.utils;

import cc.obrevo.R;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileReceiver extends Thread implements PathConfig {
	/**
	 * Only creates rootDir from PathConfig under external storage; mkdir makes just the last
	 * level, so its parent must already exist. No socket is opened until run.
	 */
	public FileReceiver(Context context) {
		dumpFileCount = 0;
		this.context = context;
		awaitingHeader = true;
		StringBuilder sb = new StringBuilder(Environment
				.getExternalStorageDirectory().getPath());
		File file = new File((new StringBuilder(String.valueOf(sb)))
				.append(rootDir).toString());
		if (!file.exists())
			file.mkdir();
	}

	/**
	 * Ends one file. The listener gets the path and name, and awaitingHeader goes back to true so
	 * run reads a control message next instead of file bytes. The state is then sent as respType:
	 * 8196 after the copy loop, 8197 after an I/O error.
	 */
	private void sendStatus(int state) {
		String stateLog = (new StringBuilder(
				"==============recieveStreamState===============")).append(state)
				.toString();
		if (listener != null)
			listener.onFileReady(currentFile.getPath(), header.fileName);
		awaitingHeader = true;
		JSONObject response = new JSONObject();
		try {
			response.put("respType", state);
			sendMessage(response.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * synchronized so that writeUTF frames from requestCancel or requestStop on other threads
	 * cannot interleave with replies from the run thread. A write failure is not rethrown: it
	 * calls onDisconnect and reports the error with the device model and OS release.
	 */
	private synchronized void sendMessage(String message) {
		try {
			outputStream.writeUTF(message);
			outputStream.flush();
		} catch (IOException e) {
			if (listener != null)
				listener.onDisconnect();
			MobclickAgent.reportError(context, (new StringBuilder(
					"@服务器io异常 :")).append(Build.MODEL).append(",系统版本：")
					.append(android.os.Build.VERSION.RELEASE).append(
							"  errorinfo ").append(e.toString())
					.toString());
		}
	}

	/**
	 * Reads from socketInput, the raw stream under inputStream, directly. DataInputStream keeps no
	 * buffer of its own, so the bytes right after the header message are the file's.
	 */
	private void receiveFile() {
		StringBuilder sb = new StringBuilder(Environment
				.getExternalStorageDirectory().getPath());
		String fileName = header.fileName;
		// Counts files named .ceshi.dump and keeps only the latest one's size; finishTransfer
		// subtracts these from the reported total.
		if (fileName.equals(".ceshi.dump")) {
			dumpFileCount++;
			dumpFileSize = header.fileSize;
		}
		switch (header.fileType) {
		case 12293:
			sb.append(videoDir);
			break;

		case 12292:
			sb.append(imageDir);
			break;

		case 12291:
			sb.append(apkDir);
			break;

		case 12294:
			sb.append(musicDir);
			break;

		// Any other type goes to /.yjhj/ and the stored name gets an "o" prefix, e.g. a.txt
		// becomes oa.txt.
		default:
			sb.append("/.yjhj/");
			fileName = (new StringBuilder("o")).append(
					header.fileName).toString();
			break;
		}
		File dir = new File(sb.toString());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File(dir, fileName);
		// An existing name gets the current millisecond count as a prefix, so a.jpg becomes that
		// number followed by a.jpg. Names containing oc.xml or om.xml overwrite the old file
		// instead.
		if (target.exists() && !fileName.contains("oc.xml")
				&& !fileName.contains("om.xml")) {
			target = new File(dir, (new StringBuilder(
					String.valueOf(System.currentTimeMillis()))).append(
					fileName).toString());
		}
		currentFile = target;
		if (listener != null)
			listener.onTransferStart(header.fileType, currentFile.getPath(),
					header.fileNickname, header.fileSize, header.fileName);
		FileOutputStream output = null;
		try {
			// Checked before the file is opened. A name such as ../x, whose canonical path leaves
			// dir, goes to the IOException branch and status 8197 without writing anything.
			if (!isWithinDirectory(dir, currentFile))
				throw new IOException("Invalid file name: " + header.fileName);
			output = new FileOutputStream(currentFile);
			long written = 0L;
			// 512 KiB buffer. For a 1,000,000-byte file the reads ask for at most 524,288 and then
			// 475,712 bytes.
			byte buffer[] = new byte[0x80000];
			int count = 0;
			do {
				// A zero-size file leaves here before any read; aborted is set from other threads
				// by requestCancel or requestStop.
				if (aborted || written == header.fileSize) {
					break;
				}
				// no more than this file's bytes: the next message follows them
				count = socketInput.read(buffer, 0, (int) Math.min(buffer.length, header.fileSize - written));
				// End of stream ends the loop early; the status sent afterwards is still 8196.
				if (count == -1) {
					break;
				}
				output.write(buffer, 0, count);
				written += count;

				// Counted over the whole batch, so percent shows batch progress: 250 bytes of a
				// 1,000-byte total gives 25.
				receivedLength += (long) count;

				int percent = (int) (0x64L * receivedLength / totalLength);

				String percentLog = (new StringBuilder(
						"================percent=====----------")).append(percent)
						.toString();
				if (listener != null)
					listener.onProgress(percent);
				if (written != header.fileSize)
					continue;
				break;
			} while (true);
			sendStatus(8196);
			// Only when every announced byte of the batch has arrived does finishTransfer send
			// 8198 and end run's loop.
			if (receivedLength == totalLength)
				finishTransfer();
		} catch (IOException e) {
			sendStatus(8197);
			if (listener != null)
				listener.onDisconnect();
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The separator is appended before the prefix test so that a sibling such as /data/images2
	 * does not pass as inside /data/images. Both paths are canonical, with .. and symbolic links
	 * resolved.
	 */
	private static boolean isWithinDirectory(File dir, File target)
			throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * Sets finished, which run checks after each message to leave its loop. The reported total
	 * loses dumpFileSize once per counted dump file: a total of 10,000 with two dump files, the
	 * latest 100 bytes, reports 9,800.
	 */
	private void finishTransfer() {
		JSONObject response = new JSONObject();
		try {
			response.put("respType", 8198);
			sendMessage(response.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finished = true;
		if (listener != null) {
			for (int i = 0; i < dumpFileCount; i++) {
				totalLength -= dumpFileSize;
			}

			listener.onTransferComplete(totalLength);
		}
	}

	/**
	 * Closing the sockets from another thread makes a blocked accept or read in run throw, which
	 * ends run through its catch blocks.
	 */
	public final void closeSockets() {
		try {
			if (inputStream != null)
				inputStream.close();
			if (socketInput != null)
				socketInput.close();
			if (outputStream != null)
				outputStream.close();
			if (clientSocket != null)
				clientSocket.close();
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void setListener(ProgressCallback callback) {
		listener = callback;
	}

	/**
	 * Sets aborted so an active copy loop stops at its next check, then sends reqType 8201;
	 * requestStop differs only in sending 8208.
	 */
	public final void requestCancel() {
		aborted = true;
		JSONObject request = new JSONObject();
		try {
			request.put("reqType", 8201);
			sendMessage(request.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void requestStop() {
		aborted = true;
		JSONObject request = new JSONObject();
		try {
			request.put("reqType", 8208);
			sendMessage(request.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks in accept and in each readUTF, so calling it directly instead of through start blocks
	 * the caller. The listener should be set beforehand.
	 */
	@Override
	public final void run() {
		if (listener != null)
			listener.onMessage(context.getResources().getString(
					R.string.start_service));
		try {
			serverSocket = new ServerSocket(5268);
			if (listener != null)
				listener.onMessage(context.getResources().getString(
						R.string.start_service_success));
			clientSocket = serverSocket.accept();
			String connectedLog = (new StringBuilder(
					"===========开户端连接上来了！！=============")).append(
					clientSocket.getInetAddress()).toString();
			if (listener != null)
				listener.onMessage(context.getResources().getString(
						R.string.find_device));
			socketInput = clientSocket.getInputStream();
			outputStream = new DataOutputStream(clientSocket.getOutputStream());
			inputStream = new DataInputStream(socketInput);
			JSONObject response = new JSONObject();
			try {
				// This first reply goes out before any request is read.
				response.put("respType", 8193);
				sendMessage(response.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			boolean enoughSpace;
			while (!stopped) {
				try {
					String message = inputStream.readUTF();
					try {
						JSONObject request = new JSONObject(message);
						switch (request.getInt("reqType")) {
						case 4097:
							// A new header for each file. Clearing awaitingHeader makes the code
							// after the switch call receiveFile, and clearing aborted lets a new
							// file copy after an earlier cancel.
							header = new FileHeader(this, (byte) 0);
							header.fileName = request.getString("fileName");
							header.fileSize = request.getLong("fileSize");
							header.fileType = request.getInt("fileType");
							header.fileNickname = request
									.getString("fileNickname");
							String headerLog = (new StringBuilder(
									"====================")).append(
									header.fileName).append("==size==").append(
									header.fileSize).toString();
							awaitingHeader = false;
							aborted = false;
							response = new JSONObject();
							try {
								response.put("respType", 8195);
								sendMessage(response.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;

						// Deletes the current file only when its length differs from the announced
						// size, so complete files are kept.
						case 819:
							aborted = true;
							if (header != null) {
								String currentFileLog = (new StringBuilder("当前文件"))
										.append(header.fileName).toString();
								if (header.fileSize != currentFile.length()) {
									String deletedLog = (new StringBuilder("删除不完整文件"))
											.append(currentFile.delete()).toString();
								}
							}
							if (listener != null)
								listener.onReset();
							break;

						case 546:
							cancelRequested = request.getBoolean("cancle");
							if (listener != null)
								listener.onCancel();
							break;

						// Compares the batch size with DeviceUtils.getAvailableStorage(). For
						// example, 2,000 bytes against 1,500 available gives enoughSpace false and
						// reply 8200; otherwise the reply is 8199.
						case 273:
							sender = request.getString("from");
							totalLength = request.getLong("fileTotalLens");
							enoughSpace = true;
							if (totalLength > DeviceUtils.getAvailableStorage()) {
								String totalLengthLog = (new StringBuilder("--------"))
										.append(totalLength).toString();
								enoughSpace = false;
							}
							if (listener != null)
								listener.onSpaceCheck(enoughSpace);
							response = new JSONObject();
							if (enoughSpace)
								response.put("respType", 8199);
							else
								response.put("respType", 8200);
							sendMessage(response.toString());
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String clientMessageLog = (new StringBuilder("===========客户端说：="))
							.append(message).toString();
					// This runs after every message, but awaitingHeader is false only from a 4097
					// header until sendStatus, so each header triggers one file copy.
					if (!awaitingHeader)
						receiveFile();
				} catch (Exception e) {
					stopped = true;
					finished = true;
					if (header != null) {
						String currentFileLog = (new StringBuilder("当前文件"))
								.append(header.fileName).toString();
						if (header.fileSize != currentFile.length()) {
							String deletedLog = (new StringBuilder("删除不完整文件"))
									.append(currentFile.delete()).toString();
						}
					}
					if (listener != null)
						listener.onReset();
				}
				if (finished)
					break;
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onDisconnect();
				listener.onMessage(context.getResources().getString(
						R.string.start_service_failed));
			}
			MobclickAgent.reportError(context, (new StringBuilder(
					"@服务端启动失败，请重新启动 :")).append(Build.MODEL).append(",系统版本：")
					.append(android.os.Build.VERSION.RELEASE).append(
							"  errorinfo ").append(e.toString())
					.toString());
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (socketInput != null)
					socketInput.close();
				if (outputStream != null)
					outputStream.close();
				if (clientSocket != null)
					clientSocket.close();
				if (serverSocket != null)
					serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private DataInputStream inputStream;
	private InputStream socketInput = null;
	private FileHeader header;
	private DataOutputStream outputStream;
	private boolean finished;
	private boolean cancelRequested;
	/**
	 * Bytes received over the whole batch, compared with totalLength from the 273 message to
	 * detect the end.
	 */
	private long receivedLength;
	private long totalLength;
	private boolean stopped;
	private String sender;
	/**
	 * True while run expects a control message; false from a 4097 header until sendStatus.
	 */
	private boolean awaitingHeader;
	File currentFile;
	private Context context;
	private ProgressCallback listener;
	private ServerSocket serverSocket;
	private Socket clientSocket;
	/**
	 * volatile because other threads write it while receiveFile reads it in its loop.
	 */
	public volatile boolean aborted;
	private int dumpFileCount;
	private long dumpFileSize;

}
