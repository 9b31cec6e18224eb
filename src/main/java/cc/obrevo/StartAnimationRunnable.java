/*
 * When run, starts the receiving activity's animation.
 */
package cc.obrevo;

 final class StartAnimationRunnable  implements Runnable{
	 
	 final ReceiveActivity activity;
	 StartAnimationRunnable(ReceiveActivity activity){
		 this.activity = activity;
	 }
	 public void run() {
			activity.animation.start();
		}
  }
