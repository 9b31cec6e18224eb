package cc.obrevo;

import android.view.View;

/**
 * Cancels the transfer and then stops the service before closing. It throws if the service has not
 * connected.
 */
final class TransferCancelListener implements View.OnClickListener {
	final TransferActivity activity;
	TransferCancelListener(TransferActivity activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.clientService.cancelTransfer();

		activity.clientService.stopSelf();
		activity.finish();
		activity.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);

	}
}
