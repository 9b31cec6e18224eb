package cc.obrevo;

/**
 * Opens the access point again, so that its name carries the newly stored AP type.
 */
public final class ReceiveShowDialogRunnable implements Runnable {
	final ReceiveActivity activity;
	public ReceiveShowDialogRunnable(ReceiveActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.apHelper.setApEnabled(true);
	}

}
