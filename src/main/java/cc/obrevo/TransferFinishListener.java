/*
 * Closes the transfer screen on click, with the default exit transition.
 */
package cc.obrevo;

import android.view.View;

final class TransferFinishListener implements View.OnClickListener {
	final TransferActivity activity;
	TransferFinishListener(TransferActivity activity){
		this.activity = activity;
	}
	public  void onClick(View v) {
		activity.finish();
	}
}
