/*
 * Shows music rows from a media cursor for RmusicActivity and opens a tapped track in an external
 * player. newView inflates music_list_item, caches its views in a MusicViewHolder tag and hides
 * the check badge. bindView then copies the cursor row into that holder and fills in the title and
 * size. onItemClick reads the path back from the clicked row's tag.
 */
package cc.obrevo.show.receive;

import cc.obrevo.R;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public final class MusicAdapter extends ResourceCursorAdapter implements
        AdapterView.OnItemClickListener {
	
	final RmusicActivity activity;
	
	/**
	 * Kept for formatting file sizes in bindView.
	 */
	private Context context;

    public MusicAdapter(RmusicActivity activity,Context context, Cursor c) {
        super(context, R.layout.music_list_item, c);
        
        this.activity = activity;
        
        this.context = context;

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MusicViewHolder musicViewHolder = (MusicViewHolder) view.getTag();

        // Column 1 holds path, column 0 id, column 6 title, column 7 albumId and column 3
        // size.
        String path = cursor.getString(1);

        musicViewHolder.path = path;
        musicViewHolder.id = cursor.getLong(0);
        musicViewHolder.albumId = cursor.getLong(7);
        musicViewHolder.title = cursor.getString(6);

        // The title shown is read again from column 6.
        String title = cursor.getString(6);
      
        // Column 3 is a byte count, which is turned into a short readable size string using the
        // stored context.
        long size = cursor.getLong(3);
        
        musicViewHolder.size.setText(Formatter.formatFileSize(this.context, size));


        // Every row gets the same drawable; the album id stored above is not used for the icon.
        musicViewHolder.icon.setImageResource(R.drawable.local_music_item_icon);

        musicViewHolder.titleView.setText(title);

    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup group) {
        View view = super.newView(context, c, group);

        MusicViewHolder musicViewHolder = new MusicViewHolder();
        musicViewHolder.icon = (ImageView) view.findViewById(R.id.music_icon);
        musicViewHolder.titleView = (TextView) view.findViewById(R.id.music_title);
        musicViewHolder.size = (TextView) view.findViewById(R.id.music_size);
        musicViewHolder.badge = (ImageView) view.findViewById(R.id.music_check);

        // The badge is hidden once when the row is created, and bindView never shows it.
        musicViewHolder.badge.setVisibility(View.GONE);

        view.setTag(musicViewHolder);
        return view;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MusicViewHolder musicViewHolder = (MusicViewHolder) view.getTag();
        
        try {
        	
            Intent intent = new Intent("android.intent.action.VIEW");
            // path holds column 1, _data, the file's path; title holds column 6, the title.
            intent.setDataAndType(Uri.fromFile(new File(musicViewHolder.path)), "audio/*");
            
            this.activity.startActivity(intent);// 打开音频播放器
        
        } 
        
        catch (Exception e) {
        	
            // Any exception from building or starting the intent, such as no app handling audio,
            // ends in a short toast.
            Toast.makeText(this.activity, R.string.cant_open_file, Toast.LENGTH_SHORT).show();
            
        }
    }

}
