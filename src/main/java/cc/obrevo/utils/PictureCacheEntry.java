/*
 * Weakly held thumbnail bitmap plus its load state for one path.
 */
package cc.obrevo.utils;

import java.lang.ref.WeakReference;

final class PictureCacheEntry {
    WeakReference bitmap;
    int state;
}
