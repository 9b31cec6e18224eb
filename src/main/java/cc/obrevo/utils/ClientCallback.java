package cc.obrevo.utils;

/**
 * Receives progress, size, status messages and the final result of an operation.
 */
public abstract interface ClientCallback {
    public abstract void onFlag(boolean p);

    public abstract void onCodeMessage(String msg, int statusCode);

    public abstract void onSize(long size);

    public abstract void onProgress(int progress);

    public abstract void onResult(boolean result);

    public abstract void onMessage(String msg);

    public abstract void onComplete();

}
