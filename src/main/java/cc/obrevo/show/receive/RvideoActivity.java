/*
 * Shows the videos returned by MediaQuery.queryVideos in a grid titled receive_video, with the
 * function bar and the top-right button hidden. VideoAdapter fills the grid and handles clicks,
 * and a MediaThumbnailLoader is set up here for square thumbnails. formatDuration turns a length
 * in milliseconds into hh:mm:ss text.
 */
package cc.obrevo.show.receive;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obrevo.R;
import cc.obrevo.utils.ImageUtils;
import cc.obrevo.utils.MediaQuery;
import cc.obrevo.utils.MediaThumbnailLoader;

import java.text.DecimalFormat;

public class RvideoActivity extends Activity {

    /**
     * 列表ui
     */
    private Context context;
    private GridView gridView;
    private TextView titleView;
    private ImageView backButton,hiddenButton;
    TextView emptyView;
    
    private VideoAdapter adapter;
    MediaThumbnailLoader thumbnailLoader;
    int screenWidth;
    int spacing;

    /**
     * Formats a duration in milliseconds as hh:mm:ss.
     */
    static String formatDuration(long millis) {
        // Each part is padded to at least two digits: 3725000 ms is 3725 s, so 1 hour, 2 minutes
        // and 5 seconds, printed as 01:02:05.
        DecimalFormat format = new DecimalFormat("00");
        // Integer division drops leftover milliseconds, so 1999 ms counts as 1 second.
        int seconds = (int) (millis / 1000L % 60L);
        int minutes = (int) (millis / 1000L / 60L % 60L);
        // Hours do not wrap, so 90000000 ms gives 25 hours, and past 99 hours the hour part grows
        // wider.
        int hours = (int) (millis / 1000L / 60L / 60L);
        return format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_back, R.anim.activity_out_translate);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image);
        screenWidth = ImageUtils.getScreenWidth(this);
        spacing = ImageUtils.dip2px(this, 14.0F);
        context = this;
        gridView = (GridView) findViewById(R.id.grid);
        // A transparent selector keeps the grid from highlighting touched cells.
        gridView.setSelector(new ColorDrawable(0));
        backButton = (ImageView) findViewById(R.id.topbar_back);
        hiddenButton = (ImageView) findViewById(R.id.topbar_long);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.receive_video);
        // Back uses RvideoBackListener rather than this activity.
        backButton.setOnClickListener(new RvideoBackListener(this));
        findViewById(R.id.func_bar).setVisibility(View.GONE);
		hiddenButton.setVisibility(View.GONE);
		// Thumbnails are square, using the dip2px result for 96 on both sides.
		int thumbSize = ImageUtils.dip2px(context, 96.0F);
		thumbnailLoader = new MediaThumbnailLoader(this);
		thumbnailLoader.setThumbSize(thumbSize, thumbSize);  
        emptyView = (TextView) findViewById(R.id.empty_grid);
        if (adapter == null) {
            Cursor cursor = new MediaQuery(this).queryVideos();
            // With no rows the grid is hidden and the no_video text shown, and the cursor is
            // closed because no adapter will own it.
            if (cursor == null || cursor.getCount() == 0) {
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.no_video);
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // The adapter takes ownership of the cursor and also handles item clicks.
                adapter = new VideoAdapter(this, this, cursor);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(adapter);
            }
        }
    }
}
