/*
 * Does the same for right-slot results, in the same order: connecting dialog, scan timer
 * cancelled, name recorded, connection started, busy set.
 */
package cc.obrevo;

import android.view.View;

final class SearchResultRightClickListener implements View.OnClickListener{

	final SearchResultAdapter adapter;
	
	private final ResultItem item;
	
	SearchResultRightClickListener(SearchResultAdapter adapter, ResultItem item){
		this.adapter = adapter;
		this.item = item;
	}
	public  void onClick(View v) {
		adapter.activity.showProgressDialog(adapter.activity
				.getResources().getString(R.string.search_wifi_connecting));
		adapter.activity.scanTimer.cancel();
		adapter.activity.selectedApName = item.name;
		SearchActivity.connectToAp(adapter.activity, item);
		adapter.activity.busy = true;
}}
