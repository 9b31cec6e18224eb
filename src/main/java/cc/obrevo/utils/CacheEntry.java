package cc.obrevo.utils;

import java.lang.ref.SoftReference;

final class CacheEntry {

	int state; // 0 = queued, 1 = loading, 2 = loaded
	SoftReference bitmapRef; // Cached Bitmap.

	private CacheEntry() { // Entry object in the in-memory cache.
	}

	/**
	 * The byte argument is ignored; it only reaches the private constructor.
	 */
	CacheEntry(byte unused) {
		this();
	}

}
