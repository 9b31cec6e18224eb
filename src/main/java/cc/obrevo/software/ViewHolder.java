/*
 * Holds one grid cell's icon, name, size and check views so that recycled cells skip the lookups.
 */
package cc.obrevo.software;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	final AppActivity activity;
	public ImageView check;
	public TextView name;
	public TextView size;
	public ImageView icon;

	ViewHolder(AppActivity appactivity) {
		super();
		activity = appactivity;
	}
}
