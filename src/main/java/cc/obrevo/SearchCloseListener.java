/*
 * Closes the search screen on click and swaps the default exit transition for the none and hold
 * animations.
 */
package cc.obrevo;

import android.view.View;

final class SearchCloseListener implements View.OnClickListener{
	final SearchActivity activity;
SearchCloseListener(SearchActivity activity){
	this.activity = activity;
}

public  void onClick(View v) {
    activity.finish();
    activity.overridePendingTransition(R.anim.none, R.anim.hold);
}

}
