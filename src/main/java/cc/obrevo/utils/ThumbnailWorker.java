/*
 * Background thread that turns pending media ids into thumbnail bitmaps for a
 * MediaThumbnailLoader. requestLoad posts message 0 to this thread's own handler. Handling it
 * pulls the waiting ids from the loader and decodes each one in the way the loader's thumbKind
 * selects. Each result is stored back through cacheThumbnail, and message 2 then goes to the
 * loader's handler. The pending list is reused from one batch to the next.
 */
package cc.obrevo.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

final class ThumbnailWorker extends HandlerThread implements Handler.Callback {

    private final ContentResolver resolver;
    final MediaThumbnailLoader loader;
    private Handler handler;
    private final ArrayList pending = new ArrayList();;

    public ThumbnailWorker(MediaThumbnailLoader loader, ContentResolver resolver) {
        super("ContactPhotoLoader");
        this.loader = loader;
        this.resolver = resolver;
    }

    // Crops the centre of the video thumbnail to the loader's thumbnail size.
    private Bitmap getVideoThumbnail(long id) {
        Bitmap srcBitmap = null;
        try{
            // Any exception from the provider yields null, so the caller caches a null result.
            srcBitmap = MediaStore.Video.Thumbnails.getThumbnail(this.resolver, id,
                      MediaStore.Video.Thumbnails.MINI_KIND, null);
        }catch(Exception e){
        }
        if (srcBitmap != null) {
            int sourceWidth, sourceHeight;
            Bitmap thumbnail = null;
            sourceWidth = srcBitmap.getWidth();
            sourceHeight = srcBitmap.getHeight();
            // Each side is capped at the loader's size and centred: a 512x384 frame with a 152x112
            // target gives a 152x112 bitmap taken from x=180, y=136. A side shorter than the
            // target keeps its full length from 0.
            int dstWidth = (sourceWidth > loader.thumbWidth) ? loader.thumbWidth : sourceWidth;
            int  dstHeight = (sourceHeight > loader.thumbHeight) ? loader.thumbHeight : sourceHeight;
            int x = (sourceWidth > loader.thumbWidth) ? ((sourceWidth - loader.thumbWidth) / 2) : 0;
            int y = (sourceHeight > loader.thumbHeight) ? ((sourceHeight - loader.thumbHeight) / 2) : 0;
            thumbnail = Bitmap.createBitmap(srcBitmap, x, y, dstWidth,
                    dstHeight, null, true);
            return thumbnail;
        }
        return null;
    }

    /**
     * Reads album art for an album id from the media provider in two decodes: bounds only, then
     * pixels at the sample size the loader computes from those bounds. A missing file yields null,
     * and the descriptor is closed in every case.
     */
    private static Bitmap getAlbumArt(long album_id, Context context) {
        Bitmap bm = null;
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_id);
        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd, null, options);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = MediaThumbnailLoader.computeThumbSampleSize(options);
                bm = BitmapFactory.decodeFileDescriptor(fd,null,options);
            }
        } catch (FileNotFoundException ex) {
         } finally {
             if (pfd != null) {
                 try {
                     pfd.close();
                 } catch (IOException ex) {
                         // Ignore
                     }
             }
        }
        return bm;
    }

    /**
     * start() must have run first, since the handler is built on the looper of the running thread.
     * Later calls reuse that handler, and each call queues its own message.
     */
    public final void requestLoad() {
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(0);
    }

    @Override
    public final boolean handleMessage(Message msg) {
    	// takePending refills the list, so the batch holds only ids that were waiting when this
    	// message ran.
    	MediaThumbnailLoader.takePending(loader, pending);
        // Both branches run the same code, so an empty batch skips the loops and only signals the
        // loader.
        switch (pending.size()) {
            case 0: // fall-through
            default: {
                Bitmap bitmap = null;
                int size = pending.size();
                for (int i = 0; i < size; i++) {
                    // The head is read each round and removed in finally, so each of the size
                    // rounds consumes one id. An id whose decoding runs out of memory is removed
                    // without being cached.
                    Long key = (Long) pending.get(0);
                    try {
                        // 10: image, 11: video, 12: screen-sized image, 13: album art
                        if (loader.thumbKind == 10) {
                            long origId = key;
                            bitmap =
                                    MediaStore.Images.Thumbnails.getThumbnail(resolver,
                                            origId, MediaStore.Images.Thumbnails.MICRO_KIND,
                                            null);
                        } else if (loader.thumbKind == 11) {
                            bitmap = getVideoThumbnail(key);
                        } else if(loader.thumbKind == 12){
                        	// Kind 12 decodes at the full display size instead of the thumbnail
                        	// size.
                        	int thumbWidth = loader.context.getResources()
                                    .getDisplayMetrics().widthPixels;
                            int thumbHeight = loader.context.getResources()
                                    .getDisplayMetrics().heightPixels;
                            bitmap = loader.loadThumbnail(key, thumbWidth, thumbHeight, resolver);
                        } else if(loader.thumbKind == 13){
                        	bitmap = getAlbumArt(key, loader.context);
                        }

                        MediaThumbnailLoader.cacheThumbnail(loader, key, bitmap);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } finally {
                        pending.remove(key);
                    }
                }
                // Ids still left in the list are passed to cacheThumbnail with a null bitmap.
                size = pending.size();
                for (int i = 0; i < size; i++) {
                    MediaThumbnailLoader.cacheThumbnail(loader, (Long) pending.get(i), null);
                }
            }
        }
        // Sent after every batch, empty ones included, so the loader's handler hears of each
        // finished round.
        loader.handler.sendEmptyMessage(2);
        return true;
    }
}
