/*
 * A dialog button listener that only dismisses its dialog, leaving the transfer and the activity
 * as they are.
 */
package cc.obrevo;

import android.content.DialogInterface;

final class TransferDismissListener implements DialogInterface.OnClickListener{
	final TransferActivity activity;
     TransferDismissListener(TransferActivity activity){
    	 this.activity = activity;
     }
	public  void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
}
