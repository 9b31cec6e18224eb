package cc.obrevo;

 /**
  * Starts the receive screen's animation when it is posted.
  */
 final class StartWifiRunnable  implements Runnable{
	 
	 final ReceiveActivity activity;
	 StartWifiRunnable(ReceiveActivity activity){
		 this.activity = activity;
	 }
	 public void run() {
			activity.animation.start();
		}
  }
