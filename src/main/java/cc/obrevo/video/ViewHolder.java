/*
 * Per-cell holder kept in the view tag: child views plus the bound row's path, title and id.
 */
package cc.obrevo.video;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	public String path;
	public ImageView thumbnail;
	public ImageView checkMark;
	public TextView durationText;
	public String title;
	public long id;
	 final VideoActivity activity;

	public ViewHolder(VideoActivity activity) {
		this.activity = activity;
	}
}
