package cc.obrevo;

/**
 * Opens the access point again, so that its name carries the newly stored AP type.
 */
public final class ReceiveReopenApRunnable implements Runnable {
	final ReceiveActivity activity;
	public ReceiveReopenApRunnable(ReceiveActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		// Needs apHelper, which ReceiveActivity.onCreate sets before starting any thread.
		activity.apHelper.setApEnabled(true);
	}

}
