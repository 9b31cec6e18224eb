/*
 * Feeds image rows from a media cursor into grid cells sized from RimageActivity's screen width
 * and spacing, and also acts as the grid's click and scroll listener. Check flags live in the
 * static checkStates list, indexed by cursor position. The constructor and onContentChanged keep
 * that list's length matched to the row count before bindView reads it. The activity's
 * thumbnailLoader draws the thumbnails and is paused during flings.
 */
package cc.obrevo.show.receive;

import cc.obrevo.R;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.Toast;

import java.io.File;

/**
 * Builds a four-column thumbnail grid and keeps a parallel list of check flags in
 * RimageActivity.checkStates.
 */
public final class ImageAdapter extends ResourceCursorAdapter implements
    AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private int thumbHeight = 0, thumbWidth = 0;
	
    final RimageActivity activity;
    
    int index = 0;
    
    public ImageAdapter(RimageActivity activity, Context context, Cursor cursor) {
    	
    	super(context, R.layout.image_thumb_item, cursor);
    	
    	this.activity = activity;
    	
    	// Each cell takes a quarter of the width left after spacing, for example (1080 - 40) / 4 =
    	// 260 pixels. The height uses the same value, so the cells are square.
    	this.thumbWidth = (this.activity.screenWidth - this.activity.spacing) / 4;
        
    	this.thumbHeight = (this.activity.screenWidth - this.activity.spacing) / 4;
    	
        // Appends one false flag per row, so no image starts out checked.
        for (int i = 0; i < cursor.getCount(); i++) {
        	RimageActivity.checkStates.add(false);
        }
     }

    public final void bindView(View view, Context context, Cursor cursor) {
    	
    	 ImageViewHolder  imageViewHolder = (ImageViewHolder) view.getTag();
    	
    	 // Column 1 supplies the file path and column 0 the row id.
    	 imageViewHolder.path = cursor.getString(1);
		
    	 imageViewHolder.id = cursor.getLong(0);
		
		 // The flag is looked up by cursor position, so checkStates needs at least as many entries
		 // as there are rows.
		 if ((Boolean) RimageActivity.checkStates.get(cursor.getPosition())) {
			 imageViewHolder.check.setVisibility(View.VISIBLE);
		 } 
		 else {
			 imageViewHolder.check.setVisibility(View.GONE);
		 }
		 
		 this.activity.thumbnailLoader.display(imageViewHolder.thumb, imageViewHolder.path);
		
    }

	public final long getItemId(int position) {
       
    	return position;
  	
    }

    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
    	
        View view = super.newView(context, cursor, viewGroup);
        
        ImageViewHolder imageViewHolder = new ImageViewHolder(activity);
        
        view.setMinimumWidth(this.thumbWidth);
        view.setMinimumHeight(this.thumbHeight);
     
        // The cell's layout params are set to the thumbnail size, and new params are created when
        // none exist, so each cell is laid out at the computed size.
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
        
        imageViewHolder.thumb = (ImageView) view.findViewById(R.id.image_thumb);
      
        imageViewHolder.thumb.setMinimumWidth(this.thumbWidth);
        
        imageViewHolder.thumb.setMinimumHeight(this.thumbHeight);
        
        imageViewHolder.check = (ImageView) view.findViewById(R.id.image_check);
        
        view.setTag(imageViewHolder);
        
        return view;
        
     }

    protected final void onContentChanged() {
    	
        super.onContentChanged();
        
        // When the row count changes, every flag is reset to false and earlier checks are lost; an
        // unchanged count keeps them.
        if (RimageActivity.checkStates.size() != getCount()) {
        
        	if (RimageActivity.checkStates.size() > 0) {
                RimageActivity.checkStates.clear();
            }
            for (int i = 0; i < getCount(); i++) {
            	RimageActivity.checkStates.add(false);
            }
        
        }
       
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
    	
        ImageViewHolder imageViewHolder = (ImageViewHolder) view.getTag();
       
        try {
       
        	Intent intent = new Intent("android.intent.action.VIEW");
            // Opens the file in any app that handles image types; if starting it throws, for
            // example when no such app exists, a toast reports it.
            intent.setDataAndType(Uri.fromFile(new File(imageViewHolder.path)), "image/*");
           
            this.activity.startActivity(intent);
        
        }
        catch (Exception e) {
        	
        	Toast.makeText(this.activity, R.string.cant_open_file, Toast.LENGTH_SHORT).show();
        
        }
    }

    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // do nothing
    	
    }

    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
       
        // Loading pauses only during a fling and resumes on any other state, whether idle or touch
        // scroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
        	this.activity.thumbnailLoader.pause();
        } else {
        	this.activity.thumbnailLoader.resume();
        }

    }

}
