package cc.obrevo.utils;

/**
 * Receives progress, size, status messages and the final result of an operation.
 */
public abstract interface ClientCallback {
    public abstract void notifyConnectionState(boolean p);

    public abstract void notifyNickname(String msg, int statusCode);

    public abstract void notifySize(long size);

    public abstract void notifyProgress(int progress);

    public abstract void notifyTransferState(boolean result);

    public abstract void notifyMessage(String msg);

    public abstract void notifyComplete();

}
