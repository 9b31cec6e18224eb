/*
 * Events FileReceiver reports: status messages, the space check result, each file's start,
 * progress percentage and readiness, batch completion, cancel, reset and disconnect.
 */
package cc.obrevo.utils;

public interface ProgressCallback {

	public abstract void onDisconnect();

	public abstract void onProgress(int percentage);

	public abstract void onTransferStart(int fileType, String filePath,
			String fileNicName, long fileSize, String fileName);

	public abstract void onTransferComplete(long bytesReceived);

	public abstract void onMessage(String message);

	public abstract void onFileReady(String filePath, String fileName);

	public abstract void onSpaceCheck(boolean hasSpace);

	public abstract void onCancel();

	public abstract void onReset();

}
