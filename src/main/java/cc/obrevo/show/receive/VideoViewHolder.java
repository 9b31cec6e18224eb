/*
 * Caches a video cell's thumbnail, play icon and caption views together with the path, name and
 * row id.
 */
package cc.obrevo.show.receive;

import android.widget.ImageView;
import android.widget.TextView;

public final class VideoViewHolder {
    public String path,name;

    public ImageView playIcon, thumb;

    public TextView title;

    public long id;
    
    final RvideoActivity activity;
    
    public VideoViewHolder(RvideoActivity activity){
    	
    	this.activity = activity;
    	
    }
}
