package cc.obrevo.show.receive;

import cc.obrevo.utils.ApkUtils;

public final class InitThread extends Thread {
	
	final ApkListActivity activity;
   
	public InitThread(ApkListActivity activity){
		
		this.activity = activity;
	}
	
    /**
     * Message 11 is sent only when chmodPackageCode returns true, and that result is also kept in
     * pendingRefresh.
     */
    public final void run() {
    	
    	activity.pendingRefresh = ApkUtils.chmodPackageCode(this.activity);
    	
        if (activity.pendingRefresh) {
            this.activity.handler.sendEmptyMessage(11);
        }
        super.run();
    }
}
