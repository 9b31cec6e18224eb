/*
 * Before each draw, stores the status text's on-screen Y in the static Circle.centerY, then
 * returns true so the draw goes ahead.
 */
package cc.obrevo;

import android.view.ViewTreeObserver;

import cc.obrevo.utils.Circle;

final class SearchPreDrawListener implements ViewTreeObserver.OnPreDrawListener{
	final SearchActivity activity;
	SearchPreDrawListener(SearchActivity activity){
		this.activity = activity;
	}
	public  boolean onPreDraw() {
    int[] locations = new int[2];
    activity.statusText.getLocationOnScreen(locations);
    Circle.centerY = locations[1];
    return true;
}

}
