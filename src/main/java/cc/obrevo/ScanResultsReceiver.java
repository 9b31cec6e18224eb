/*
 * Refreshes SearchActivity's hotspot list whenever a scan-results broadcast arrives, passing the
 * wifiHelper's current results to the activity's static merge helpers.
 */
package cc.obrevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import java.util.List;

public class ScanResultsReceiver extends BroadcastReceiver {

    final SearchActivity activity;

    public ScanResultsReceiver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<ScanResult> scanResults = activity.wifiHelper.getHotspotList();

        // A null result list leaves apList as it was; removal runs first, against the list as it
        // stood before this scan.
        if (scanResults != null) {
            SearchActivity.removeVanishedAps(activity, scanResults);
            SearchActivity.addOrUpdateAps(activity, scanResults);
        }
    }
}
