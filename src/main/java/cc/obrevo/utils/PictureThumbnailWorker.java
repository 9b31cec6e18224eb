package cc.obrevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

/**
 * Background thread that decodes the picture files PictureThumbnailLoader hands over at its thumbnail size
 * and reports back to the loader's handler with message 2.
 */
final class PictureThumbnailWorker extends HandlerThread implements Handler.Callback {
	final PictureThumbnailLoader loader;
	private Handler handler;
	private final ArrayList pendingPaths = new ArrayList();

	public PictureThumbnailWorker(PictureThumbnailLoader loader, Context context) {
		super("ImageThumbnailLoader");
		this.loader = loader;
	}

	// Reads only the bounds first, so a large picture is decoded already shrunk by a power of two.
	private Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Returns no bitmap; only outWidth and outHeight are filled in.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles while both halved sides stay at or above the target. For 1000x800 at 152x112: 2
		// gives 500x400, 4 gives 250x200, and 8 would give 125, below 152, so sampleSize stops at
		// 4.
		while (options.outWidth / (sampleSize * 2) >= loader.thumbWidth
				&& options.outHeight / (sampleSize * 2) >= loader.thumbHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Crops centrally to the exact thumbnail size; OPTIONS_RECYCLE_INPUT frees the
		// intermediate decoded bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, loader.thumbWidth, loader.thumbHeight,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public final void enqueue() {
		// getLooper() waits until the thread has started, so enqueue is called after start().
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public final boolean handleMessage(Message message) {
		PictureThumbnailLoader.collectPending(loader, pendingPaths);
		for (int i = 0; i < pendingPaths.size(); i++) {
			String path = (String) pendingPaths.get(i);
			Bitmap bitmap = null;
			try {
				bitmap = decodeThumbnail(path);
			} catch (OutOfMemoryError error) {
			}
			// A picture that could not be decoded is stored without a bitmap and shows the
			// placeholder.
			PictureThumbnailLoader.storeResult(loader, path, bitmap);
		}
		// Sent after every round, even one that took nothing, so the main thread rebinds and
		// reschedules views still waiting.
		loader.handler.sendEmptyMessage(2);
		return true;
	}
}
