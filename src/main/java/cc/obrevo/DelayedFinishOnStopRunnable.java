/*
 * Finishes the dialog listener's activity and swaps the default exit transition for the none and
 * hold animations.
 */
package cc.obrevo;

final class DelayedFinishOnStopRunnable implements Runnable {
	final TransferDialogOkListener listener;
	DelayedFinishOnStopRunnable(TransferDialogOkListener listener){
		this.listener = listener;
		
	}
public final void run() {
		    	listener.activity.finish();
		        listener.activity.overridePendingTransition(R.anim.none, R.anim.hold) ;
		    }
}
