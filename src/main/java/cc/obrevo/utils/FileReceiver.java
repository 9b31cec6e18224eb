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
	public FileReceiver(Context context) {
		retryCount = 0;
		this.context = context;
		awaitingHeader = true;
		StringBuilder sb = new StringBuilder(Environment
				.getExternalStorageDirectory().getPath());
		File file = new File((new StringBuilder(String.valueOf(sb)))
				.append(rootDir).toString());
		if (!file.exists())
			file.mkdir();
	}

	private void sendStatus(int state) {
		String s = (new StringBuilder(
				"==============recieveStreamState===============")).append(state)
				.toString();
		if (listener != null)
			listener.onFileReady(currentFile.getPath(), header.fileName);
		awaitingHeader = true;
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("respType", state);
			sendMessage(jsonobject.toString());
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}

	private synchronized void sendMessage(String message) {
		try {
			outputStream.writeUTF(message);
			outputStream.flush();
		} catch (IOException ioexception) {
			if (listener != null)
				listener.onDisconnect();
			MobclickAgent.reportError(context, (new StringBuilder(
					"@服务器io异常 :")).append(Build.MODEL).append(",系统版本：")
					.append(android.os.Build.VERSION.RELEASE).append(
							"  errorinfo ").append(ioexception.toString())
					.toString());
		}
	}

	private void receiveFile() {
		StringBuilder sb = new StringBuilder(Environment
				.getExternalStorageDirectory().getPath());
		String fileName = header.fileName;
		if (fileName.equals(".ceshi.dump")) {
			retryCount++;
			skipBytes = header.fileSize;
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

		default:
			sb.append("/.yjhj/");
			fileName = (new StringBuilder("o")).append(
					header.fileName).toString();
			break;
		}
		File file = new File(sb.toString());
		if (!file.exists()) {
			file.mkdirs();
		}
		File file1 = new File(file, fileName);
		if (file1.exists() && !fileName.contains("oc.xml")
				&& !fileName.contains("om.xml")) {
			file1 = new File(file, (new StringBuilder(
					String.valueOf(System.currentTimeMillis()))).append(
					fileName).toString());
		}
		currentFile = file1;
		if (listener != null)
			listener.onTransferStart(header.fileType, currentFile.getPath(),
					header.fileNickname, header.fileSize, header.fileName);
		FileOutputStream fileoutputstream = null;
		try {
			if (!isWithinDirectory(file, currentFile))
				throw new IOException("Invalid file name: " + header.fileName);
			fileoutputstream = new FileOutputStream(currentFile);
			long l = 0L;
			byte abyte0[] = new byte[0x80000];
			int i = 0;
			do {
				if (aborted || l == header.fileSize) {
					break;
				}
				// no more than this file's bytes: the next message follows them
				i = socketInput.read(abyte0, 0, (int) Math.min(abyte0.length, header.fileSize - l));
				if (i == -1) {
					break;
				}
				fileoutputstream.write(abyte0, 0, i);
				l += i;

				receivedLength += (long) i;

				int j = (int) (0x64L * receivedLength / totalLength);

				String s = (new StringBuilder(
						"================percent=====----------")).append(j)
						.toString();
				if (listener != null)
					listener.onProgress(j);
				if (l != header.fileSize)
					continue;
				break;
			} while (true);
			sendStatus(8196);
			if (receivedLength == totalLength)
				finishTransfer();
		} catch (IOException ioexception) {
			sendStatus(8197);
			if (listener != null)
				listener.onDisconnect();
			ioexception.printStackTrace();
		} finally {
			if (fileoutputstream != null) {
				try {
					fileoutputstream.close();
				} catch (IOException ioexception1) {
					ioexception1.printStackTrace();
				}
			}
		}
	}

	private static boolean isWithinDirectory(File dir, File target)
			throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return target.getCanonicalPath().startsWith(base);
	}

	private void finishTransfer() {
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("respType", 8198);
			sendMessage(jsonobject.toString());
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		finished = true;
		if (listener != null) {
			for (int i = 0; i < retryCount; i++) {
				totalLength -= skipBytes;
			}

			listener.onTransferComplete(totalLength);
		}
	}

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
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	public final void setListener(ProgressCallback progresscallback) {
		listener = progresscallback;
	}

	public final void requestCancel() {
		aborted = true;
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("reqType", 8201);
			sendMessage(jsonobject.toString());
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}

	public final void requestStop() {
		aborted = true;
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("reqType", 8208);
			sendMessage(jsonobject.toString());
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}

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
			String s = (new StringBuilder(
					"===========开户端连接上来了！！=============")).append(
					clientSocket.getInetAddress()).toString();
			if (listener != null)
				listener.onMessage(context.getResources().getString(
						R.string.find_device));
			socketInput = clientSocket.getInputStream();
			outputStream = new DataOutputStream(clientSocket.getOutputStream());
			inputStream = new DataInputStream(socketInput);
			JSONObject jsonobject = new JSONObject();
			try {
				jsonobject.put("respType", 8193);
				sendMessage(jsonobject.toString());
			} catch (JSONException jsonexception4) {
				jsonexception4.printStackTrace();
			}

			boolean enoughSpace;
			while (!stopped) {
				try {
					String message = inputStream.readUTF();
					try {
						JSONObject jsonobject1 = new JSONObject(message);
						switch (jsonobject1.getInt("reqType")) {
						case 4097:
							header = new FileHeader(this, (byte) 0);
							header.fileName = jsonobject1.getString("fileName");
							header.fileSize = jsonobject1.getLong("fileSize");
							header.fileType = jsonobject1.getInt("fileType");
							header.fileNickname = jsonobject1
									.getString("fileNickname");
							String s5 = (new StringBuilder(
									"====================")).append(
									header.fileName).append("==size==").append(
									header.fileSize).toString();
							awaitingHeader = false;
							aborted = false;
							jsonobject = new JSONObject();
							try {
								jsonobject.put("respType", 8195);
								sendMessage(jsonobject.toString());
							} catch (JSONException jsonexception) {
								jsonexception.printStackTrace();
							}
							break;

						case 819:
							aborted = true;
							if (header != null) {
								String s4 = (new StringBuilder("当前文件"))
										.append(header.fileName).toString();
								if (header.fileSize != currentFile.length()) {
									String s3 = (new StringBuilder("删除不完整文件"))
											.append(currentFile.delete()).toString();
								}
							}
							if (listener != null)
								listener.onReset();
							break;

						case 546:
							cancelRequested = jsonobject1.getBoolean("cancle");
							if (listener != null)
								listener.onCancel();
							break;

						case 273:
							sender = jsonobject1.getString("from");
							totalLength = jsonobject1.getLong("fileTotalLens");
							enoughSpace = true;
							if (totalLength > DeviceUtils.getAvailableStorage()) {
								String s2 = (new StringBuilder("--------"))
										.append(totalLength).toString();
								enoughSpace = false;
							}
							if (listener != null)
								listener.onSpaceCheck(enoughSpace);
							jsonobject = new JSONObject();
							if (enoughSpace)
								jsonobject.put("respType", 8199);
							else
								jsonobject.put("respType", 8200);
							sendMessage(jsonobject.toString());
							break;
						}
					} catch (JSONException jsonexception2) {
						jsonexception2.printStackTrace();
					}
					String s6 = (new StringBuilder("===========客户端说：="))
							.append(message).toString();
					if (!awaitingHeader)
						receiveFile();
				} catch (Exception exception) {
					stopped = true;
					finished = true;
					if (header != null) {
						String s7 = (new StringBuilder("当前文件"))
								.append(header.fileName).toString();
						if (header.fileSize != currentFile.length()) {
							String s6 = (new StringBuilder("删除不完整文件"))
									.append(currentFile.delete()).toString();
						}
					}
					if (listener != null)
						listener.onReset();
				}
				if (finished)
					break;
			}
		} catch (IOException ioexception) {
			if (listener != null) {
				listener.onDisconnect();
				listener.onMessage(context.getResources().getString(
						R.string.start_service_failed));
			}
			MobclickAgent.reportError(context, (new StringBuilder(
					"@服务端启动失败，请重新启动 :")).append(Build.MODEL).append(",系统版本：")
					.append(android.os.Build.VERSION.RELEASE).append(
							"  errorinfo ").append(ioexception.toString())
					.toString());
			ioexception.printStackTrace();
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
			} catch (IOException ioexception5) {
				ioexception5.printStackTrace();
			}
		}
	}

	private DataInputStream inputStream;
	private InputStream socketInput = null;
	private FileHeader header;
	private DataOutputStream outputStream;
	private boolean finished;
	private boolean cancelRequested;
	private long receivedLength;
	private long totalLength;
	private boolean stopped;
	private String sender;
	private boolean awaitingHeader;
	File currentFile;
	private Context context;
	private ProgressCallback listener;
	private ServerSocket serverSocket;
	private Socket clientSocket;
	public volatile boolean aborted;
	private int retryCount;
	private long skipBytes;

}
