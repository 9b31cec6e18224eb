package cc.obrevo.utils;

import java.lang.ref.SoftReference;

final class ThumbnailEntry
{
    // 0 = waiting, 1 = loading, 2 = loaded
    int state;
    SoftReference bitmapRef;

    private ThumbnailEntry()
    {
    }

    /**
     * The byte parameter is unused and only selects this constructor.
     */
    ThumbnailEntry(byte unused)
    {
        this();
    }

}
