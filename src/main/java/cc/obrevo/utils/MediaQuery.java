package cc.obrevo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

public final class MediaQuery
{
    /**
     * Each media path is the external storage root followed by a PathConfig suffix, and a query
     * only matches rows whose _data contains that path.
     */
    public static final String IMAGE_PATH_SUFFIX = PathConfig.imageDir;
    public static final String AUDIO_PATH_SUFFIX = PathConfig.musicDir;
    public static final String VIDEO_PATH_SUFFIX = PathConfig.videoDir;
    
    public String imagePath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()
            .getAbsolutePath()))).append(IMAGE_PATH_SUFFIX).toString();
    public String audioPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()
            .getAbsolutePath()))).append(AUDIO_PATH_SUFFIX).toString();
    public String videoPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()
            .getAbsolutePath()))).append(VIDEO_PATH_SUFFIX).toString();
    String[] imageProjection;
    /**
     * The last column counts distinct size and title pairs, which pairs with the GROUP BY appended
     * in queryAudio.
     */
    static String AUDIO_PROJECTION[];
    String[] videoProjection;
    private Context context;
    
    static
    {
        AUDIO_PROJECTION = (new String[] {
            "_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title", "album_id", "artist", "duration", "count(distinct _size and title)"
        });
    }
    
    public MediaQuery(Context context)
    {
        imageProjection = (new String[] {
            "_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title"
        });
        videoProjection = (new String[] {
            "_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title", "duration"
        });
        this.context = context;
    }

    public final Cursor queryImages()
    {
        // The path is placed between double quotes without escaping, so a path holding a quote
        // changes the query.
        String likeClause = (new StringBuilder("_data like \"%")).append(imagePath).append("%\"").toString();
        String selection = (new StringBuilder(String.valueOf(likeClause))).toString();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String projection[] = imageProjection;
        String whereClause = selection;
        String sortOrder = (new StringBuilder(String.valueOf("date_added"))).append(" desc").toString();
        Cursor cursor = resolver.query(uri, projection, whereClause, null, sortOrder);
        return cursor;
    }

    public final Cursor queryAudio(Context context)
    {
        String likeClause = (new StringBuilder("_data like \"%")).append(audioPath).append("%\"").toString();
        // closes the WHERE clause early so that a GROUP BY removes duplicate tracks
        String selection = (new StringBuilder(String.valueOf(likeClause))).append(")").append("group by").append("(_size),(title").toString();
        String sortOrder = (new StringBuilder(String.valueOf("title_key"))).toString();
        ContentResolver resolver = context.getContentResolver();
         Uri uri  = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
         Cursor cursor = resolver.query(uri, AUDIO_PROJECTION, selection, null, sortOrder);
         return cursor;
    }

    /**
     * Returns 0 when the cursor is null or empty. The cursor is closed here.
     */
    public final int countAudio(Context context)
    {
        Cursor cursor = queryAudio(context);
        int count = 0;
        if (cursor != null) {
            if(cursor.moveToFirst())
            {
                count = cursor.getCount();
            }
            cursor.close();
        }
        return count;
    }

    public final Cursor queryVideos()
    {
        String likeClause = (new StringBuilder("_data like \"%")).append(videoPath).append("%\"").toString();
        String selection = (new StringBuilder(String.valueOf(likeClause))).toString();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String projection[] = videoProjection;
        String whereClause = selection;
        String sortOrder = (new StringBuilder(String.valueOf("date_modified"))).append(" desc").toString();
        Cursor cursor = resolver.query(uri, projection, whereClause, null, sortOrder);
        return cursor;
    }
}
