/*
 * On a tap on a left-slot result, shows the connecting dialog and cancels the periodic scan timer.
 * It then records the chosen name, asks the activity to connect to the item, and marks the
 * activity busy.
 */
package cc.obrevo;

import android.view.View;

final class SearchResultClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	private final ResultItem item;

	SearchResultClickListener(SearchResultAdapter adapter, ResultItem item) {
		this.adapter = adapter;

		this.item = item;
	}

	public void onClick(View v) {
		adapter.activity.showProgressDialog(adapter.activity
				.getResources().getString(R.string.search_wifi_connecting));
		adapter.activity.scanTimer.cancel();
		adapter.activity.selectedApName = item.name;
	
		SearchActivity.connectToAp(adapter.activity, item);
		
		adapter.activity.busy = true;
	}

}
