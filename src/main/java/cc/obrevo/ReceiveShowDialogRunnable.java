package cc.obrevo;

/**
 * Shows the access-point dialog, passing true.
 */
public final class ReceiveShowDialogRunnable implements Runnable {
	final ReceiveActivity activity;
	public ReceiveShowDialogRunnable(ReceiveActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.apHelper.showApDialog(true);
	}

}
