package cc.obrevo.show.receive;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a music row's views together with its path, title, id and album id.
 */
final class MusicViewHolder {
    public ImageView badge, icon;

    public String title;
    
    public String path;	

    public TextView size, titleView;
    
    public long id;

    public long albumId;

}
