/*
 * Caches a grid cell's thumbnail and check views, plus the image path and row id that bindView
 * sets.
 */
package cc.obrevo.show.receive;

import android.widget.ImageView;

public final class ImageViewHolder {
    public ImageView check, thumb;

    public String path;

    public long id;
    
    final RimageActivity activity;

    public ImageViewHolder(RimageActivity activity) {
        this.activity = activity;
    }
}
