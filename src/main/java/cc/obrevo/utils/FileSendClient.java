package cc.obrevo.utils;

import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the picked files to FileReceiver on port 5268 of the server address, over one socket.
 * Every control message is one writeUTF of a JSON object and the file bytes go raw on the same
 * stream, in lock step with the receiver's answers. This thread reads the answers; every write
 * runs in turn on one writer thread, so no write happens on the caller's (UI) thread.
 */
public final class FileSendClient extends Thread {

	private final Context context;
	private final String serverIp;
	private final String from;
	private final ArrayList files;
	private volatile ClientCallback listener;
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private volatile Socket socket;
	private DataOutputStream outputStream;
	private long totalLens;
	private volatile long sentLens;
	/**
	 * Read and changed only on the reading thread.
	 */
	private int index = 0;
	/**
	 * Set once the receiver has answered the announcement with 8199 or 8200.
	 */
	private boolean connected = false;
	/**
	 * Set by a stop from either side; a file being written stops after the current block.
	 */
	private volatile boolean stopped = false;

	public FileSendClient(Context context, String serverIp, String from,
			ArrayList files) {
		this.context = context;
		this.serverIp = serverIp;
		this.from = from;
		this.files = files;
	}

	public final void setListener(ClientCallback listener) {
		this.listener = listener;
	}

	/**
	 * The continue button: starts sending with the first file's header.
	 */
	public final void resend() {
		// Sends the header of the first file regardless of index. An empty list throws
		// IndexOutOfBoundsException.
		sendHeader((FileObject) files.get(0));
	}

	public final void sendCancelRequest() {
		stopped = true;
		JSONObject json = new JSONObject();
		try {
			json.put("reqType", 546);
			json.put("cancle", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The socket stays open, and the reading thread closes it after its next message, since
		// stopped ends its loop.
		send(json, false);
	}

	public final void disconnect() {
		stopped = true;
		JSONObject json = new JSONObject();
		try {
			json.put("reqType", 819);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Closing after the write makes the reading thread's read fail. That failure is not
		// reported, because stopped is already set.
		send(json, true);
	}

	public final void close() {
		stopped = true;
		// Queued writes still run, but send() drops every later message.
		writer.shutdown();
		closeSocket();
	}

	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < files.size(); i++) {
				// A missing file has length 0 and adds nothing. Files of 3000 and 1000 bytes give
				// a totalLens of 4000.
				totalLens += new File(((FileObject) files.get(i)).path).length();
			}
			socket = connect();
			DataInputStream inputStream = new DataInputStream(socket.getInputStream());
			outputStream = new DataOutputStream(socket.getOutputStream());
			if (listener != null) {
				listener.notifyConnectionState(true);
			}
			while (!stopped) {
				JSONObject message = new JSONObject(inputStream.readUTF());
				// answers carry "respType"; the receiver's own stop requests carry "reqType"
				int type = message.optInt("respType", message.optInt("reqType"));
				switch (type) {
				case 8193: // the receiver is ready: announce the sender and the total size
					JSONObject json = new JSONObject();
					json.put("reqType", 273);
					json.put("from", from);
					json.put("fileTotalLens", totalLens);
					send(json, false);
					break;
				case 8199: // room for all files
				case 8200: // no room
					connected = true;
					Intent intent = new Intent("cn.andou.conn");
					intent.putExtra("isconn", true);
					intent.putExtra("isAdequate", type == 8199);
					context.sendBroadcast(intent);
					break;
				case 8195: // header accepted: the bytes follow
					// index still points at the file whose header was sent last.
					sendFile((FileObject) files.get(index));
					break;
				case 8196: // file stored: on to the next one
					index++;
					// No header follows the last file, and the loop then waits for 8198.
					if (index < files.size()) {
						sendHeader((FileObject) files.get(index));
					}
					break;
				case 8198: // all files stored
					stopped = true;
					if (listener != null) {
						// sentLens is volatile, since the writer thread updates it.
						listener.notifySize(sentLens);
						listener.notifyComplete();
					}
					break;
				case 8201: // the receiver cancelled
				case 8208: // the receiver stopped
					stopped = true;
					if (listener != null) {
						listener.notifyComplete();
					}
					break;
				}
			}
		} catch (Exception e) {
			// A broken connection ends the search when it breaks before the handshake, and the
			// transfer screen after it; a stop from this side has already ended both.
			if (!stopped && listener != null) {
				if (connected) {
					listener.notifyComplete();
				} else {
					listener.notifyConnectionState(false);
				}
			}
		} finally {
			// Runs on every exit, so the writer is shut down and the socket closed however the
			// loop ends.
			close();
		}
	}

	/**
	 * Tries to reach the receiver's server for a few seconds, as it may come up a moment after
	 * the join; only then is the failure reported.
	 */
	private Socket connect() throws IOException, InterruptedException {
		// Up to 5 attempts with 1 s between them, about 4 s of waiting in all.
		for (int tries = 1;; tries++) {
			try {
				return new Socket(serverIp, 5268);
			} catch (IOException e) {
				// A stop ends the retries at once.
				if (stopped || tries == 5) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
	}

	private void sendHeader(FileObject file) {
		JSONObject json = new JSONObject();
		try {
			json.put("reqType", 4097);
			json.put("fileName", new File(file.path).getName());
			json.put("fileSize", new File(file.path).length());
			json.put("fileType", file.type);
			json.put("fileNickname", file.name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (listener != null) {
			// The listener hears of the file before its header is queued.
			listener.notifyNickname(file.name, file.type);
		}
		send(json, false);
	}

	/**
	 * Writes one control message on the writer thread; closeAfter closes the socket behind it.
	 */
	private void send(final JSONObject json, final boolean closeAfter) {
		if (writer.isShutdown()) {
			return;
		}
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// writeUTF sends a 2-byte length and then modified UTF-8. Text over 65535
					// encoded bytes throws, and the exception is only logged.
					outputStream.writeUTF(json.toString());
					outputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (closeAfter) {
					// close() runs on the writer thread, after this message is written.
					close();
				}
			}
		});
	}

	/**
	 * Writes exactly the file's size in bytes on the writer thread, reporting the percentage of
	 * the total each time it changes.
	 */
	private void sendFile(final FileObject file) {
		writer.execute(new Runnable() {
			@Override
			public void run() {
				FileInputStream input = null;
				try {
					input = new FileInputStream(file.path);
					long left = new File(file.path).length();
					byte[] buffer = new byte[0x10000];
					int percent = -1;
					while (!stopped && left > 0) {
						// Each read is capped at left, so no more than the length taken at the
						// start is sent, even if the file has grown.
						int count = input.read(buffer, 0, (int) Math.min(buffer.length, left));
						if (count == -1) {
							// A file that shrank ends the loop early.
							break;
						}
						// counted before the write, as the receiver's answer may come before the
						// write returns
						left -= count;
						sentLens += count;
						outputStream.write(buffer, 0, count);
						// The percentage is of the whole transfer: 2000 of 4000 bytes gives 50.
						// The product is a long, so large sizes do not overflow here.
						int now = (int) (100 * sentLens / totalLens);
						if (now != percent && listener != null) {
							percent = now;
							listener.notifyProgress(now);
						}
					}
					// The flush also runs when a stop ended the loop.
					outputStream.flush();
				} catch (IOException e) {
					// the reading thread sees the closed socket and reports it
					closeSocket();
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
}
