/*
 * Per-cell views plus the image path and media id that ImageAdapter.bindView fills in.
 */
package cc.obrevo.image;

import android.widget.ImageView;

public final class ImageViewHolder {
	final ImageActivity activity;
	public ImageView checkMark;
	public long id;
	public String path;
	public ImageView thumbnail;

	public ImageViewHolder(ImageActivity activity) {
		this.activity = activity;
	}
}
