/*
 * Fills square video cells for RvideoActivity from a media cursor and starts an external player
 * when a cell is tapped. newView sizes each cell and caches its views in a VideoViewHolder tag.
 * bindView copies the path, name and id from the cursor into that holder, shows the duration as
 * the caption, and asks the activity's thumbnailLoader to draw the thumbnail by id.
 */
package cc.obrevo.show.receive;

import cc.obrevo.R;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public final class VideoAdapter extends ResourceCursorAdapter implements
        AdapterView.OnItemClickListener {
	
	final RvideoActivity activity;
	
	private int thumbHeight = 0, thumbWidth = 0;
	
    public VideoAdapter(RvideoActivity activity, Context context, Cursor cursor) {
    	
    	super(context, R.layout.video_list_item, cursor);
    	
    	this.activity = activity;
    	
    	// Width and height both come from a quarter of the screen width minus spacing, for example
    	// (720 - 20) / 4 = 175 pixels.
    	this.thumbWidth = (this.activity.screenWidth - this.activity.spacing) / 4;
        
    	this.thumbHeight = ((this.activity.screenWidth - this.activity.spacing) / 4);
    	
    
    }

    public final void bindView(View view, Context context, Cursor cursor) {
       
    	VideoViewHolder videoViewHolder = (VideoViewHolder) view.getTag();
       
    	// Columns 1, 6 and 0 give the path, name and id.
    	videoViewHolder.path = cursor.getString(1);
      
    	videoViewHolder.name = cursor.getString(6);
      
    	videoViewHolder.id = cursor.getLong(0);
      	
    	int position = cursor.getPosition();

    	// Column 7 goes through formatDuration and becomes the caption text instead of the name.
    	long duration = cursor.getLong(7);
        
        TextView textView = videoViewHolder.title;
        
        textView.setText(RvideoActivity.formatDuration(duration));
        
        // Thumbnails are requested by row id, not by path.
        this.activity.thumbnailLoader.display(videoViewHolder.thumb, videoViewHolder.id);
     
    }

    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
       
        View view = super.newView(context, cursor, viewGroup);
       
        VideoViewHolder videoViewHolder = new VideoViewHolder(this.activity);
        
        view.setMinimumWidth(this.thumbWidth);
        
        view.setMinimumHeight(this.thumbHeight);
      
        // Layout params are set or overwritten to the cell size, and new params are created when
        // the inflated view has none.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = this.thumbWidth;
            params.height = this.thumbHeight;
            view.setLayoutParams(params);
        } 
        else {
            params.width = this.thumbWidth;
            
            params.height = this.thumbHeight;
           
        }
        
        videoViewHolder.thumb = (ImageView) view.findViewById(R.id.video_thumb);
        
        videoViewHolder.thumb.setMinimumWidth(this.thumbWidth);
        
        videoViewHolder.thumb.setMinimumHeight(this.thumbHeight);
        
        videoViewHolder.playIcon = (ImageView) view.findViewById(R.id.video_play_icon);
        
        videoViewHolder.title = (TextView) view.findViewById(R.id.video_title);
        
        // The play icon is hidden for every cell, and bindView does not change it.
        videoViewHolder.playIcon.setVisibility(View.GONE);
       
        view.setTag(videoViewHolder);
       
        return view;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
       
    	VideoViewHolder videoViewHolder = (VideoViewHolder) view.getTag();
       
    	try {
    		
            Intent intent = new Intent("android.intent.action.VIEW");
            // The file path from the tag becomes a file URI with a video type; if starting an
            // activity fails, a toast is shown.
            intent.setDataAndType(Uri.fromFile(new File(videoViewHolder.path)), "video/*");
            
            this.activity.startActivity(intent);
        
    	} 
    	
    	catch (Exception e) {
        
    		Toast.makeText(this.activity, R.string.cant_open_file, Toast.LENGTH_SHORT).show();
        
    	}
       
    }
}
