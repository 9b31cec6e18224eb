/*
 * Animates MainActivity's sliding panel. On a background thread it steps slideParams.leftMargin by
 * params[0] once per frame and applies each step on the UI thread, then sets the final margin
 * clamped to minLeftMargin or maxLeftMargin and updates menuOpen.
 */
package cc.obrevo;

import android.os.AsyncTask;

final class SlideTask extends AsyncTask<Integer, Integer, Integer> {

	final MainActivity activity;

	SlideTask(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onProgressUpdate(final Integer... values) {
		activity.slideParams.leftMargin = values[0];
		activity.slidingPanel.setLayoutParams(activity.slideParams);
	}

	@Override
	protected final void onPostExecute(final Integer result) {
		activity.slideParams.leftMargin = result;
		activity.slidingPanel.setLayoutParams(activity.slideParams);
	}

	@Override
	protected final Integer doInBackground(final Integer... params) {
		int limit;
		int count = activity.slideParams.leftMargin;
		// Example: margin 0, step 20, max 50 publishes 20 and 40, then 60 exceeds 50, so 50 is
		// returned.
		while (true) {
			count += params[0];
			if (count > activity.maxLeftMargin) {
				limit = activity.maxLeftMargin;
				break;
			}
			if (count < activity.minLeftMargin) {
				limit = activity.minLeftMargin;
				break;
			}
			publishProgress(count);
			MainActivity
					.waitFrame();
		}
		// The sign of the step decides menuOpen: a positive step opens the menu, zero or negative
		// closes it.
		if (params[0] > 0) {
			activity.menuOpen = true;
		} else {
			activity.menuOpen = false;
		}
		return limit;
	}
}
