/*
 * Relays ProgressCallback events from the server side as handler messages on the owning
 * StartServerService. Server information text goes to service.serverHandler with no what code;
 * transfer events go to service.handler, each with its own what code and a payload in obj, either
 * a boxed value or a Bundle. Completion and disconnect also call stopSelf on the service, so the
 * service stops after either even when no handler is set.
 */
package cc.obrevo.utils;

import android.os.Bundle;
import android.os.Message;

/**
 * 服务器端连接事件分发，运行在StartServerService中
 * 
 * <p>
 * 内部处理，将这些事件通过handler消息转发出去
 *
 */
final class ServerCallbackForwarder implements ProgressCallback {

	final StartServerService service;

	ServerCallbackForwarder(StartServerService service) {
		this.service = service;
	}

	@Override
	public final void onTransferStart(int fileType, String path,
			String fileNickname, long fileSize, String fileName) {
		// Payload is a Bundle in obj, not setData, with the nickname stored under fileName.
		if (service.handler != null) {
			Message message = service.handler.obtainMessage();
			message.what = 1222;
			Bundle bundle = new Bundle();
			bundle.putInt("type", fileType);
			bundle.putString("path", path);
			bundle.putString("fileName", fileNickname);
			bundle.putLong("fileSize", fileSize);
			// The key is "suffix" but it holds fileName.
			bundle.putString("suffix", fileName);
			message.obj = bundle;
			service.handler.sendMessage(message);
		}
	}

	@Override
	public final void onProgress(int progress) {
		if (service.handler != null) {
			Message message = service.handler.obtainMessage();
			message.what = 1223;
			// progress is autoboxed to Integer, so receivers cast obj to Integer.
			message.obj = progress;
			service.handler.sendMessage(message);
		}
	}

	@Override
	public final void onTransferComplete(long totalTransferSize) {
		if (service.handler != null) {
			Message message = service.handler.obtainMessage();
			message.what = 1224;
			// Boxed as Long; receivers cast obj to Long.
			message.obj = totalTransferSize;
			service.handler.sendMessage(message);
		}
		// Runs after the message is queued, and also when handler is null.
		service.stopSelf();
	}

	@Override
	public final void onMessage(String message) {
		// 返回服务器相关信息
		if (service.serverHandler != null) {
			Message msg = service.serverHandler.obtainMessage();
			msg.obj = message;
			service.serverHandler.sendMessage(msg);
		}
	}

	@Override
	public final void onFileReady(String path, String fileName) {
		if (service.handler != null) {
			Message message = service.handler.obtainMessage();
			message.what = 1230;
			Bundle bundle = new Bundle();
			bundle.putString("path", path);
			// The "suffix" key holds the file name here.
			bundle.putString("suffix", fileName);
			message.obj = bundle;
			service.handler.sendMessage(message);
		}
	}

	@Override
	public final void onSpaceCheck(boolean hasEnoughspace) {
		if (service.handler != null) {
			Message message = service.handler.obtainMessage();
			message.what = 1221;
			// Boxed Boolean in obj: true means enough space.
			message.obj = hasEnoughspace;
			service.handler.sendMessage(message);
		}
	}

	@Override
	public final void onDisconnect() {
		if (service.handler != null) {
			Message message = service.handler.obtainMessage();
			message.what = 1226;
			service.handler.sendMessage(message);
		}
		service.stopSelf();
	}

	@Override
	public final void onCancel() {
		Message message = service.handler.obtainMessage();
		message.what = 1227;
		service.handler.sendMessage(message);
	}

	@Override
	public final void onReset() {
		service.handler.sendEmptyMessage(1229);
	}
}
