/*
 * Dialog button listener whose only action is to dismiss the dialog; the activity it holds is not
 * used.
 */
package cc.obrevo.show.receive;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final ApkListActivity activity;
    
    DismissClickListener(ApkListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
