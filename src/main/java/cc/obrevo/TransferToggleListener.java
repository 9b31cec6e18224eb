package cc.obrevo;

import android.view.View;

/**
 * Shows the finish prompt or the pause prompt, depending on transferStarted.
 */
final class TransferToggleListener implements View.OnClickListener {
	final TransferActivity activity;
	TransferToggleListener(TransferActivity activity){
		this.activity = activity;
	}
	public  void onClick(View v) {
		if (activity.transferStarted) {
			 activity.showMessageDialog(R.string.transfer_app_finish);
		} else {
			 activity.showMessageDialog(R.string.transfer_app_pause);
		}

	}
}
