package cc.obrevo.show.receive;

import cc.obrevo.utils.ApkUtils;

public final class InitThread extends Thread {
	
	final ApkListActivity activity;
   
	public InitThread(ApkListActivity activity){
		
		this.activity = activity;
	}
	
    /**
     * Message 11 is sent only when chmodPackageCode returns true, and that result is also kept in
     * hasRoot.
     */
    public final void run() {
    	
    	activity.hasRoot = ApkUtils.chmodPackageCode(this.activity);
    	
        if (activity.hasRoot) {
            this.activity.handler.sendEmptyMessage(11);
        }
        super.run();
    }
}
