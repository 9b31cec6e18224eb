/*
 * Shows app icons by package name in ImageViews. Each package has a CacheEntry whose state moves
 * from queued (0) to loading (1) to loaded (2), with a soft-referenced bitmap. display binds a
 * cached bitmap or a placeholder and records unfinished views in pendingViews. Handler message 1
 * starts or feeds an AppIconLoader, and message 2 rebinds pending views from the cache. pause and
 * release stop new loads from being scheduled.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cc.obrevo.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader implements Handler.Callback {

	final ConcurrentHashMap cacheEntries = new ConcurrentHashMap();
	private final Context context;
	/**
	 * Maps ImageView to package name. A later display call for the same view replaces the name, so
	 * a recycled view is bound only to its latest package.
	 */
	final ConcurrentHashMap pendingViews;
	final Handler handler;
	private AppIconLoader loaderThread;
	private boolean loadScheduled;
	private final int placeholderResId;
	boolean paused;

	public ImageLoader(Context context) {
		pendingViews = new ConcurrentHashMap();
		handler = new Handler(this);
		placeholderResId = R.drawable.ic_easytransfer_apk;
		this.context = context;
	}

	// Stores a finished load in the cache; a failed bitmap leaves the entry loaded without one.
	static void storeLoaded(ImageLoader loader, String packageName, Drawable drawable) {
		if (!loader.paused) {
			CacheEntry cacheEntry = new CacheEntry((byte) 0);
			cacheEntry.state = 2;
			if (drawable != null) {
				try {
					// Vector and adaptive icons are no BitmapDrawable; they are drawn into a bitmap.
					if (!(drawable instanceof BitmapDrawable)) {
						Bitmap drawn = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
								Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
						drawable.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
						drawable.draw(new Canvas(drawn));
						drawable = new BitmapDrawable(loader.context.getResources(), drawn);
					}
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					cacheEntry.bitmapRef = new SoftReference(bitmap);
				} catch (OutOfMemoryError error) {
					// keep the entry without a bitmap
				}
			}
			loader.cacheEntries.put(packageName, cacheEntry);
		}
	}

	// Fills the list with the queued package names and marks them as loading.
	static void collectPendingPackages(ImageLoader loader, ArrayList packageNames) {
		packageNames.clear();
		for (String packageName : (Collection<String>) loader.pendingViews.values()) {
			CacheEntry cacheEntry = (CacheEntry) loader.cacheEntries.get(packageName);
			if (cacheEntry != null && cacheEntry.state == 0) {
				cacheEntry.state = 1;
				packageNames.add(packageName);
			}
		}
	}

	/**
	 * Returns true only when the view has its final image: a live bitmap, or the placeholder for a
	 * loaded entry without one. A missing entry is created. A loading entry, or one whose bitmap
	 * the garbage collector reclaimed, is reset to queued with the placeholder shown, so it is
	 * loaded again.
	 */
	private boolean tryBindCached(ImageView imageView, String packageName) {
		CacheEntry cacheEntry = (CacheEntry) cacheEntries.get(packageName);
		if (cacheEntry == null) {
			cacheEntry = new CacheEntry((byte) 0);
			cacheEntries.put(packageName, cacheEntry);
		} else if (cacheEntry.state == 2) {
			if (cacheEntry.bitmapRef == null) {
				imageView.setImageResource(placeholderResId);
				return true;
			}
			Bitmap bitmap = (Bitmap) cacheEntry.bitmapRef.get();
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return true;
			}
			cacheEntry.bitmapRef = null;
		}
		imageView.setImageResource(placeholderResId);
		cacheEntry.state = 0;
		return false;
	}

	/**
	 * loadScheduled merges requests into one pending message 1 until handleMessage clears it.
	 */
	private void scheduleLoad() {
		if (!loadScheduled) {
			loadScheduled = true;
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * paused stays true, so storeLoaded drops late results and display schedules no loads until
	 * resume.
	 */
	public final void release() {
		paused = true;
		if (loaderThread != null) {
			loaderThread.quit();
			loaderThread = null;
		}
		pendingViews.clear();
		cacheEntries.clear();
		System.gc();
	}

	public final void display(ImageView imageView, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			imageView.setImageResource(placeholderResId);
			pendingViews.remove(imageView);
		} else if (tryBindCached(imageView, packageName)) {
			pendingViews.remove(imageView);
		} else {
			pendingViews.put(imageView, packageName);
			if (!paused)
				scheduleLoad();
		}
	}

	public final void pause() {
		paused = true;
	}

	public final void resume() {
		paused = false;
		if (!pendingViews.isEmpty())
			scheduleLoad();
	}

	@Override
	public final boolean handleMessage(Message message) {
		switch (message.what) {
		default:
			return false;

		case 1:
			loadScheduled = false;
			if (!paused) {
				if (loaderThread == null) {
					loaderThread = new AppIconLoader(this, context);
					loaderThread.start();
				}
				loaderThread.enqueue();
			}
			return true;

		// Bound views are removed through the iterator, which ConcurrentHashMap allows during
		// iteration. Views still waiting schedule another load.
		case 2:
			if (!paused) {
				ImageView imageview;
				for (Iterator iterator = pendingViews.keySet().iterator(); iterator
						.hasNext();)
					if (tryBindCached(
							imageview = (ImageView) iterator.next(),
							(String) pendingViews.get(imageview)))
						iterator.remove();

				if (!pendingViews.isEmpty())
					scheduleLoad();
			}
			return true;
		}
	}
}
