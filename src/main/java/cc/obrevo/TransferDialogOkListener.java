package cc.obrevo;

import android.content.DialogInterface;

/**
 * Handles OK in the transfer dialog. Either branch closes the activity one second later.
 */
final class TransferDialogOkListener implements DialogInterface.OnClickListener {
	final TransferActivity activity;
	TransferDialogOkListener(TransferActivity activity){
		this.activity = activity;
	}
	public  void onClick(DialogInterface dialog,
                                 int which) {
		dialog.dismiss();

	    if (activity.transferStarted) {
	    	// A started transfer only disconnects the client thread. One not yet started is cancelled
	    	// and then stopped.
	    	activity.clientService.getClientThread().disconnect() ;
	    	activity.messageHandler.postDelayed(new DelayedFinishRunnable(this), 1000) ;
	    } else {
	        activity.clientService.cancelTransfer();
	        activity.clientService.stopSelf();
	    	activity.messageHandler.postDelayed(new DelayedFinishOnStopRunnable(this), 1000) ;

	    }
	}
}
