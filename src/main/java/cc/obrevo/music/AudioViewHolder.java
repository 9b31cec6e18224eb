/*
 * Caches one list row's child views, plus the cursor values bindView last wrote, which onItemClick
 * reads back.
 */
package cc.obrevo.music;

import android.widget.ImageView;
import android.widget.TextView;

final class AudioViewHolder {
	public ImageView checkIcon;
	public long id;
	public long albumId;
	public String title;
	public String path;
	public TextView sizeView;
	public TextView titleView;
	public ImageView thumbnail;
	
	AudioViewHolder() {
	}
}
