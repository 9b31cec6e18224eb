/*
 * Shows thumbnails in ImageViews from a path-keyed cache and fetches missing ones through a
 * background worker. display binds a cached bitmap or shows the placeholder, records the view in
 * pendingViews and posts message 1. Handling that message starts the worker and asks it to fetch.
 * collectPending hands out the requested paths and storeResult files finished bitmaps. Message 2
 * rebinds every pending view and reposts if any are still missing. The handler runs on the looper
 * of the thread that built the loader.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cc.obrevo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class PictureThumbnailLoader implements Handler.Callback {

	private final Context context;
	final ConcurrentHashMap cache = new ConcurrentHashMap();
	/**
	 * ImageView to the path it should show. A view appears at most once, so a recycled view's
	 * newer path replaces its older request.
	 */
	final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
	/**
	 * Coalesces requests: while true, message 1 is already queued and no other is posted.
	 */
	private boolean scheduled;
	boolean paused;
	final Handler handler = new Handler(this);
	private final int placeholderRes;
	private PictureThumbnailWorker worker;
	int thumbWidth = 152;
	int thumbHeight = 112;
	/**
	 * destroy recycles bitmaps only when this is 1; the constructor sets 2.
	 */
	int cacheMode;

	public PictureThumbnailLoader(Context context) {
		this.context = context;
		this.placeholderRes = R.drawable.default_image;
		this.cacheMode = 2;
	}

	// Entry states: 0 requested, 1 loading, 2 loaded.
	static void storeResult(PictureThumbnailLoader loader, String path, Bitmap bitmap) {
		// Results that arrive while paused, including after destroy, are dropped and the entry
		// keeps its old state.
		if (!loader.paused) {
			PictureCacheEntry entry = new PictureCacheEntry();
			entry.state = 2;
			if (bitmap != null) {
				try {
					// Only a weak reference is kept, so the bitmap can be collected; bindCached
					// then sees the cleared reference and requests the path again. A null bitmap
					// leaves a loaded entry with no image, which binds as the placeholder without
					// a retry.
					entry.bitmap = new WeakReference(bitmap);
				} catch (OutOfMemoryError e) {
				}
			}
			loader.cache.put(path, entry);
		}
	}

	static void collectPending(PictureThumbnailLoader loader, ArrayList list) {
		list.clear();
		for (Object value : loader.pendingViews.values()) {
			String path = (String) value;
			PictureCacheEntry entry = (PictureCacheEntry) loader.cache.get(path);
			// Only requested entries are taken and marked loading, so two views on one path yield
			// one fetch: the first sets state 1 and the second is skipped.
			if (entry != null && entry.state == 0) {
				entry.state = 1;
				list.add(path);
			}
		}
	}

	/**
	 * Returns true when the view got its final image: the bitmap, or the placeholder for a failed
	 * load. Otherwise it shows the placeholder and marks the entry requested, which also resets an
	 * entry that was loading or whose bitmap was collected back to 0.
	 */
	private boolean bindCached(ImageView imageView, String path) {
		PictureCacheEntry entry = (PictureCacheEntry) cache.get(path);
		if (entry == null) {
			entry = new PictureCacheEntry();
			cache.put(path, entry);
		} else {
			if (entry.state == 2) {
				if (entry.bitmap == null) {
					imageView.setImageResource(placeholderRes);
					return true;
				}
				Bitmap cached = (Bitmap) entry.bitmap.get();
				if (cached != null) {
					imageView.setImageBitmap(cached);
					return true;
				}
				entry.bitmap = null;
			}
		}

		imageView.setImageResource(placeholderRes);
		entry.state = 0;
		return false;
	}

	private void scheduleLoad() {
		if (!scheduled) {
			scheduled = true;
			handler.sendEmptyMessage(1);
		}
	}

	public void destroy() {
		paused = true;
		if (worker != null) {
			worker.quit();
			worker = null;
		}
		pendingViews.clear();
		Iterator iterator = cache.values().iterator();
		while (iterator.hasNext()) {
			PictureCacheEntry cacheEntry = (PictureCacheEntry) iterator.next();
			if (cacheEntry != null && cacheEntry.bitmap != null && cacheEntry.bitmap.get() != null) {
				if(cacheMode==1){
					 ((Bitmap)cacheEntry.bitmap.get()).recycle();
				}
			}
		}
		cache.clear();
		System.gc();
	}

	public void setThumbnailSize(int width, int height) {
		thumbWidth = width;
		thumbHeight = height;
	}

	public final void display(ImageView view, String path) {
		// An empty path shows the placeholder and detaches the view so a stale request cannot later
		// overwrite it.
		if (TextUtils.isEmpty(path)) {
			view.setImageResource(placeholderRes);
			pendingViews.remove(view);
			return;
		}
		if (this.bindCached(view, path)) {
			pendingViews.remove(view);
		} else {
			// A view recorded while paused waits here until resume schedules it.
			pendingViews.put(view, path);
			if (!paused)
				scheduleLoad();
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (!pendingViews.isEmpty())
			scheduleLoad();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			scheduled = false;
			// While paused the message is consumed without work; resume posts it again if views
			// are waiting.
			if (!paused) {
				if (worker == null) {
					worker = new PictureThumbnailWorker(this, context);
					worker.start();
				}
				worker.enqueue();
			}
			return true;

		case 2:
			if (!paused) {
				Iterator iterator = pendingViews.keySet().iterator();
				while (iterator.hasNext()) {
					ImageView view = (ImageView) iterator.next();
					String path = (String) pendingViews.get(view);
					// Views whose path is still missing stay pending and are tried again after
					// another fetch round.
					boolean loaded = bindCached(view, path);
					if (loaded) {
						iterator.remove();
					}
				}
				if (!pendingViews.isEmpty()) {
					scheduleLoad();
				}
			}
			return true;
		}
		return false;
	}
}
