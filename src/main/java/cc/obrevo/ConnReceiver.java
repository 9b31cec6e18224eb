/*
 * Handles a connection-result broadcast using its "isconn" and "isAdequate" booleans. On success
 * it hands isAdequate to SearchActivity.finishToTransfer; otherwise it shows a short error toast
 * over that activity, which registers it for "cn.andou.conn" in onResume.
 */
package cc.obrevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ConnReceiver extends BroadcastReceiver {

    final SearchActivity activity;

    public ConnReceiver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras default to false, so a broadcast without "isconn" counts as a failure.
        boolean isconn = intent.getBooleanExtra("isconn", false);
        boolean isAdequate = intent.getBooleanExtra("isAdequate", false);
        if (isconn) {
            activity.finishToTransfer(isAdequate);
        } else {
            Toast.makeText(
                    activity,
                    R.string.error_not_come_on, Toast.LENGTH_SHORT)
                    .show();
        }

    }
}
