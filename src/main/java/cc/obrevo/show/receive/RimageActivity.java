/*
 * Shows the images returned by MediaQuery.queryImages in a grid titled receive_image, with the
 * top-right button and the function bar hidden. The thumbnail loader is sized in onCreate, resumed
 * in onResume and destroyed in onDestroy. ImageAdapter owns the cursor and handles both item
 * clicks and scroll events on the grid.
 */
package cc.obrevo.show.receive;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obrevo.R;
import cc.obrevo.utils.PictureThumbnailLoader;
import cc.obrevo.utils.ImageUtils;
import cc.obrevo.utils.MediaQuery;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RimageActivity extends Activity {

    /*
     * 列表ui
     */
    private GridView gridView;
    TextView emptyView;
    /*
     * 顶部控件
     */
    ImageView backButton,actionButton;
    TextView titleView;

    private ImageAdapter gridAdapter;
    PictureThumbnailLoader thumbnailLoader;

    int screenWidth;
    int spacing;
    public static List checkStates;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        screenWidth = ImageUtils.getScreenWidth(this);
		spacing = ImageUtils.dip2px(this, 8.0F);
        thumbnailLoader = new PictureThumbnailLoader(this);
        // Sized so four thumbnails fit across: a 1080 px width with 24 px spacing gives (1080 -
        // 24) / 4 = 264 px per side, rounded down by integer division.
        thumbnailLoader.setThumbnailSize((screenWidth - spacing) / 4, (screenWidth - spacing) / 4);
        setContentView(R.layout.activity_image);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        actionButton = (ImageView) findViewById(R.id.topbar_long);
        titleView = (TextView) findViewById(R.id.title_text);
		actionButton.setVisibility(View.GONE);
		// The top-left button uses RimageBackListener rather than this activity.
		backButton.setOnClickListener(new RimageBackListener(this));
		findViewById(R.id.func_bar).setVisibility(View.GONE);
		titleView.setText(R.string.receive_image);
        emptyView = (TextView) findViewById(R.id.empty_grid);
        gridView = (GridView) findViewById(R.id.grid);
        // A transparent selector stops the grid from drawing a highlight on touched cells.
        gridView.setSelector(new ColorDrawable(0));
        // checkStates is static and replaced on every create, so it holds only the latest instance's
        // data.
        checkStates = new ArrayList();
        if (gridAdapter == null) {
            Cursor cursor = new MediaQuery(this).queryImages();
            // An empty or failed query shows the empty view, and the cursor is closed here because
            // no adapter will take it.
            if (cursor == null || cursor.getCount() == 0) {
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // The adapter takes the cursor and also serves as the grid's click and scroll
                // listener.
                gridAdapter = new ImageAdapter(this, this, cursor);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(gridAdapter);
                gridView.setOnScrollListener(gridAdapter);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_back, R.anim.activity_out_translate);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The loader is resumed with the activity here and destroyed in onDestroy.
        thumbnailLoader.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thumbnailLoader.destroy();
    }
}
