package cc.obrevo;

import com.umeng.update.UmengDialogButtonListener;

/**
 * Dialog button events are accepted but ignored.
 */
final class UpdateDialogListener implements UmengDialogButtonListener {
	final AboutUsUpdateListener activity;
    
	UpdateDialogListener(AboutUsUpdateListener activity){
	this.activity = activity;
	}
	public void onClick(int status) {
		// dialog button clicks need no handling
	}
}
