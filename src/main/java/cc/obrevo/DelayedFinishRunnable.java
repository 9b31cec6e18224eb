/*
 * Closes the listener's activity with the none and hold animations, after the one-second delay the
 * listener posts it with.
 */
package cc.obrevo;

 final class DelayedFinishRunnable  implements Runnable{
	final TransferDialogOkListener listener;
	DelayedFinishRunnable(TransferDialogOkListener listener){
		this.listener = listener;
	}
	 public final void run()  {
	        listener.activity.finish();
	        listener.activity.overridePendingTransition(R.anim.none, R.anim.hold) ;
	    }
}
