/*
 * Forwards a grid tap to ImageAdapter.toggleSelection with the tapped cell's holder, and ignores
 * taps before the adapter exists or without a view.
 */
package cc.obrevo.image;

import android.view.View;
import android.widget.AdapterView;

final class ImageItemClickListener implements AdapterView.OnItemClickListener {
	final ImageActivity activity;

	ImageItemClickListener(ImageActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		if ((activity.adapter != null) && (view != null)) {
			ImageViewHolder holder = (ImageViewHolder) view.getTag();
			this.activity.adapter.toggleSelection(position, holder);
		}
	}

}
