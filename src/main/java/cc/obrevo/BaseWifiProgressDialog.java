/*
 * A progress dialog whose back press first does the default handling, then clears the activity's
 * busy flag, stops the client service and finishes the activity.
 */
package cc.obrevo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import cc.obrevo.utils.StartClientService;

final class BaseWifiProgressDialog extends ProgressDialog{
	final BaseDoWifiApActivity activity;
	   BaseWifiProgressDialog(BaseDoWifiApActivity activity,Context context) {
			super(context);
		 this.activity = activity;		
	}
	   
	   
public void onBackPressed() {
        super.onBackPressed();
        activity.busy = false;
        // An explicit intent naming the service class is enough for stopService to find the
        // running service.
        Intent intent = new Intent(activity, StartClientService.class);

        activity.stopService(intent);
		activity.finish();
    }
}
