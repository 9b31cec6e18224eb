/*
 * Turns ClientCallback events from the client side into Android handler messages on the owning
 * StartClientService. Text messages go to service.clientHandler with no what code; every other
 * event goes to service.handler with a distinct what code, its payload in obj or, for nicknames,
 * in the message data Bundle. Each method sends nothing when its target handler is null.
 */
package cc.obrevo.utils;

import android.os.Bundle;
import android.os.Message;

/**
 * 客户端连接事件分发，运行在StartClientService中
 * 
 * <p>
 * 内部处理，将这些事件通过handler消息转发出去
 * 
 *
 */
final class ClientCallbackForwarder implements ClientCallback {

	final StartClientService service;

	ClientCallbackForwarder(StartClientService service) {
		this.service = service;
	}

	/**
	 * 新消息提示
	 */
	@Override
	public final void notifyMessage(String msg) {
		if (service.clientHandler != null) {
			Message message = service.clientHandler.obtainMessage();
			message.obj = msg;
			service.clientHandler.sendMessage(message);
		}
	}

	/**
	 * 传递昵称信息
	 */
	@Override
	public final void notifyNickname(String nickname, int fileType) {
		if (service.handler != null) {
			Message message = service.handler.obtainMessage();
			message.what = 20483;
			Bundle bundle = new Bundle();
			bundle.putString("nickname", nickname);
			bundle.putInt("type", fileType);
			// Uses setData, not obj, so receivers read nickname and type from getData, unlike the
			// other events here.
			message.setData(bundle);

			service.handler.sendMessage(message);
		}
	}

	/**
	 * 连接状态发生变化时发送通知
	 */
	@Override
	public final void notifyConnectionState(boolean isConnectionSuccess) {
		if (service.handler == null) {
			return;
		}

		Message message = service.handler.obtainMessage();
		// Success and failure share the same payload, the AP name, and differ only in what, 20481
		// versus 20485.
		if (isConnectionSuccess) {
			message.what = 20481;
		} else {
			message.what = 20485;
		}
		// 传递AP名称
		message.obj = service.apName;
		service.handler.sendMessage(message);
	}

	/**
	 * 传输进度
	 */
	@Override
	public final void notifyProgress(int progress) {
		if (service.handler != null) {
			Message message = service.handler.obtainMessage();
			message.what = 20482;
			message.obj = progress;
			service.handler.sendMessage(message);
		}
	}

	/**
	 * 文件传输状态
	 */
	@Override
	public final void notifyTransferState(boolean isBegin) {
		if (service.handler != null) {
			Message message = service.handler.obtainMessage();
			if (isBegin) {
				message.what = 20486;
			} else {
				message.what = 20487;
			}
			service.handler.sendMessage(message);
		}
	}

	@Override
	public final void notifyComplete() {
		if (service.handler != null) {
			// Completion carries no payload, so an empty message with 20488 suffices.
			service.handler.sendEmptyMessage(20488);
		}
	}

	@Override
	public final void notifySize(long size) {
		if (service.handler != null) {
			Message message = service.handler.obtainMessage();
			message.what = 20484;
			message.obj = size;
			service.handler.sendMessage(message);
		}
	}
}
