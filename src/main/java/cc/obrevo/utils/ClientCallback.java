/*
 * Listener contract for reporting a transfer session: connection state, the peer's nickname with a
 * file type, total size, progress, transfer result, text messages and completion.
 */
package cc.obrevo.utils;

public abstract interface ClientCallback {
    public abstract void notifyConnectionState(boolean connected);

    public abstract void notifyNickname(String nickname, int fileType);

    public abstract void notifySize(long size);

    public abstract void notifyProgress(int progress);

    public abstract void notifyTransferState(boolean result);

    public abstract void notifyMessage(String msg);

    public abstract void notifyComplete();

}
