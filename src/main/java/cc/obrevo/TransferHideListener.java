package cc.obrevo;

import android.view.View;

/**
 * Starts sending and hides its content. clientService must already be bound.
 */
final class TransferHideListener implements View.OnClickListener {
	final TransferActivity activity;
	
	TransferHideListener(TransferActivity activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.clientService.startSending();
		activity.contentLayout.setVisibility(View.GONE);
		activity.statusText.setText(R.string.share_waiting);
	}
}
