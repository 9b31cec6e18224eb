/*
 * Takes the update dialog's button status and ignores it, so a button choice triggers nothing in
 * this listener.
 */
package cc.obrevo;

import com.umeng.update.UmengDialogButtonListener;

final class UpdateDialogListener implements UmengDialogButtonListener {
	final AboutUsUpdateListener listener;
    
	UpdateDialogListener(AboutUsUpdateListener listener){
	this.listener = listener;
	}
	public void onClick(int status) {
		// dialog button clicks need no handling
	}
}
