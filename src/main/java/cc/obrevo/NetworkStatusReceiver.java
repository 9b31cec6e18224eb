/*
 * Reacts to Wi-Fi network state broadcasts only while the search activity's inherited busy flag is
 * set. A connecting state opens its progress dialog, and a connected state posts message 0 to its
 * uiHandler and clears busy. SearchActivity registers it in setupViews for
 * NETWORK_STATE_CHANGED_ACTION.
 */
package cc.obrevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkStatusReceiver extends BroadcastReceiver {

    final SearchActivity activity;

    public NetworkStatusReceiver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent
                .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        NetworkInfo.State state = networkInfo.getState();
        // States other than CONNECTING and CONNECTED, such as DISCONNECTED, change nothing.
        if (state == NetworkInfo.State.CONNECTING) {
            String string = "==================正在加入。。。===========" + activity.busy;
            if (activity.busy) {
                activity.showProgressDialog(activity.getResources().getString(
                        R.string.add_on_progress_body));
            }
        } else if (state == NetworkInfo.State.CONNECTED) {
            // Clearing busy right after the send means later CONNECTED broadcasts post nothing
            // until busy is set again.
            if (activity.busy) {
                activity.uiHandler.sendEmptyMessage(0);
                activity.busy = false;
            }
        }
    }
}
