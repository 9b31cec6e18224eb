package cc.obrevo.show.receive;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a music row's views together with its name, path, size and timestamps.
 */
final class MusicViewHolder {
    public ImageView badge, icon;

    public String path;
    
    public String name;	

    public TextView size, title;
    
    public long length;

    public long modified;

}
