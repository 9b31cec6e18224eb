package cc.obrevo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads image thumbnails off the main thread and binds them to ImageViews, keeping one pending
 * image id per view.
 */
public final class MediaThumbnailLoader implements android.os.Handler.Callback
{
    int thumbHeight;
    /**
     * Maps an image id to its ThumbnailEntry. The state is 0 while waiting, 1 while loading and 2
     * once loaded.
     */
    final ConcurrentHashMap thumbCache;
    /**
     * Maps a view to its pending image id. A later display of the same view replaces the id.
     */
    final ConcurrentHashMap viewRequests;
    final Handler handler;
    private ThumbnailWorker worker;
    private boolean scheduled;
    boolean paused;
    final int thumbKind;
    int thumbWidth;
    final Context context;
    private final int placeholderRes;
    
    public MediaThumbnailLoader(Context context)
    {
        thumbCache = new ConcurrentHashMap();
        viewRequests = new ConcurrentHashMap();
        // The handler is tied to the looper of the constructing thread, so the loader must be
        // created on a thread with a looper.
        handler = new Handler(this);
        thumbWidth = 152;
        thumbHeight = 112;
        placeholderRes = cc.obrevo.R.drawable.no_media;
        this.context = context;
        thumbKind = 11;
    }
    
    /**
     * Picks a power-free sample size aimed at about 50 pixels per side, stepping back by one when
     * the result would drop below 50. For 400x300 it gives 8, then 7 because 300/8 is under 50.
     */
    static int computeThumbSampleSize(BitmapFactory.Options options)
    {
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = Math.max(width / 50, height / 50);
        // When both sides are under 50 the size is 0, and it becomes 1, so no subsampling happens.
        if(sampleSize == 0)
        {
            sampleSize = 1;
        } else
        {
            // Each side can step the size back at most once.
            if(sampleSize > 1 && width > 50 && width / sampleSize < 50)
                sampleSize--;
            if(sampleSize > 1 && height > 50 && height / sampleSize < 50)
                sampleSize--;
        }
        return sampleSize;
    }
    
    /**
     * Starts from the shorter side ratio, then raises the size until the pixel count is at most
     * twice the requested area. For 1000x500 at 100x100 it starts at 5 and ends at 8.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images no larger than the request keep size 1, so they are never scaled up.
        if (height > reqHeight || width > reqWidth) 
        {
            if (width > height)
            {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }
            else
            {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // The loop divides as float, so the cap is compared without integer truncation.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }
    
    /**
     * synchronized, so one loader decodes one file at a time. It shares that lock with
     * loadThumbnail.
     */
    private synchronized Bitmap decodeSampledBitmap(String filename, int reqWidth, int reqHeight)
    {
        Bitmap bitmap = null;
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass fills only outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(filename, options);
        // An unreadable file sets the bounds to -1, so the size stays 1 and the next decode
        // returns null.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try{
            bitmap=  BitmapFactory.decodeFile(filename, options);
        }catch(OutOfMemoryError err){
            // On out of memory, null is returned. cacheThumbnail stores that as loaded, so the
            // placeholder stays.
            System.gc();
        }
        return bitmap;
    }

    /**
     * A null bitmap still marks the entry loaded, so the view shows the placeholder and the image
     * is not retried.
     */
    static void cacheThumbnail(MediaThumbnailLoader loader, long imageId, Bitmap bitmap)
    {
        // A result arriving while paused is dropped. The next bind resets its entry to waiting.
        if (!loader.paused)
        {
            // A fresh entry replaces the earlier one instead of updating it.
            ThumbnailEntry entry = new ThumbnailEntry((byte) 0);
            entry.state = 2;
            if (bitmap != null)
            {
                try
                {
                    // The soft reference lets the collector reclaim the bitmap under memory
                    // pressure, and binding then loads it again.
                    entry.bitmapRef = new SoftReference(bitmap);
                }
                catch (OutOfMemoryError err)
                {
                }
            }
            loader.thumbCache.put(imageId, entry);
        }
    }

    /**
     * Moves waiting entries to loading so the worker never gets the same id twice.
     */
    static void takePending(MediaThumbnailLoader loader, ArrayList ids)
    {
        // The caller's list is reused, so earlier ids are removed first.
        ids.clear();
        // Iterating a ConcurrentHashMap never throws ConcurrentModificationException while display
        // changes it. An id shown in two views is added only once, since the second view finds it
        // already loading.
        for (Long imageId : (Collection<Long>) loader.viewRequests.values())
        {
            ThumbnailEntry entry = (ThumbnailEntry)loader.thumbCache.get(imageId);
            if (entry != null && entry.state == 0)
            {
                entry.state = 1;
                ids.add(imageId);
            }
        }
    }
    
    /**
     * Returns true only when the view is finished; a cleared soft reference resets the entry to
     * waiting so it loads again.
     */
    private boolean bindCachedThumbnail(ImageView view, long imageId)
    {
        ThumbnailEntry entry = (ThumbnailEntry)thumbCache.get(imageId);
        if (entry == null)
        {
            // The first request for an id creates a waiting entry.
            entry = new ThumbnailEntry((byte) 0);
            thumbCache.put(imageId, entry);
        } else
        if (entry.state == 2)
        {
            if (entry.bitmapRef == null)
            {
                view.setImageResource(placeholderRes);
                return true;
            }
            Bitmap bmp = (Bitmap)entry.bitmapRef.get();
            if (bmp != null)
            {
                view.setImageBitmap(bmp);
                return true;
            } else
            {
                // The bitmap was reclaimed, so the entry falls through and is loaded again.
                entry.bitmapRef = null;
            }
        }
        view.setImageResource(placeholderRes);
        // Any entry not loaded is set back to waiting here, including one already loading.
        entry.state = 0;
        return false;

    }

    /**
     * Coalesces requests so at most one load message is queued at a time.
     */
    private void scheduleLoad()
    {
        if (!scheduled)
        {
            scheduled = true;
            // The load starts when message 1 is handled on the handler's thread.
            handler.sendEmptyMessage(1);
        }
    }

    public final synchronized Bitmap loadThumbnail(long imageId, int width, int height, ContentResolver resolver)
    {
        Bitmap thumbnail = null;
        String projection[] = new String[1];
        projection[0] = "_data";
        // The id is a long, so the selection text holds only digits and perhaps a minus sign.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, (new StringBuilder("_id=")).append(imageId).toString(), null, null);
        String picPath = null;
        if(cursor != null)
        {
            
            if(cursor.moveToFirst())
            {
                picPath = cursor.getString(0);
            }
            cursor.close();
        }
        // A missing row, a null path or an empty path returns null without decoding.
        if(!TextUtils.isEmpty(picPath))
        {
            thumbnail = decodeSampledBitmap(picPath, width, height);
        }
        return thumbnail;
    }

    public final void release()
    {
        // Set first, so results the worker still delivers are dropped.
        paused = true;
        if(worker != null)
        {
            worker.quit();
            worker = null;
        }
        viewRequests.clear();
        // After release, a later resume and display recreate the worker through message 1.
        thumbCache.clear();
        System.gc();
    }

    public final void setThumbSize(int width, int height)
    {
        thumbWidth = width;
        thumbHeight = height;
    }

    public final void display(ImageView imageView, long imageId)
    {
        // An id of 0 means no image and just shows the placeholder.
        if(imageId == 0L)
        {
            imageView.setImageResource(placeholderRes);
            viewRequests.remove(imageView);
        } else
        if(bindCachedThumbnail(imageView, imageId))
        {
            viewRequests.remove(imageView);
        } else
        {
            // A recycled view keeps only its latest id, so an older image never lands in it.
            viewRequests.put(imageView, Long.valueOf(imageId));
            if(!paused)
                scheduleLoad();
        }
    }

    public final void pause()
    {
        paused = true;
    }

    public final void resume()
    {
        paused = false;
        if(!viewRequests.isEmpty())
            scheduleLoad();
    }

    public final boolean handleMessage(Message msg)
    {
        switch(msg.what)
        {
        // Message 2 rebinds every pending view and reschedules if some are still waiting.
        case 2:
            if(!paused)
            {
                // The keySet iterator of a ConcurrentHashMap supports remove.
                for(Iterator iterator = ((AbstractMap) viewRequests).keySet().iterator(); iterator.hasNext();)
                {
                    ImageView view = (ImageView)iterator.next();
                    if(bindCachedThumbnail(view, ((Long)viewRequests.get(view)).longValue()))
                        iterator.remove();
                }

                if(!viewRequests.isEmpty())
                    scheduleLoad();
            }
            return true;

        // The worker thread is created on first demand and recreated after release sets it to
        // null.
        case 1:
            // Cleared before the work starts, so a request made meanwhile queues a fresh message.
            scheduled = false;
            if(!paused)
            {
                if(worker == null)
                {
                    worker = new ThumbnailWorker(this, context.getContentResolver());
                    worker.start();
                }
                worker.requestLoad();
            }
            return true;

        default:
            // Returning false lets the Handler's own handleMessage take other codes.
            return false;
        }
    }
}
