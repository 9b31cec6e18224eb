package cc.obrevo.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for FileObject; the byte argument only selects a constructor.
 */
final class FileObjectCreator implements Parcelable.Creator
{
    public final Object createFromParcel(Parcel parcel)
    {
        FileObject fileObject = new FileObject(parcel, (byte) 0);
        return fileObject;
    }

    public final Object[] newArray(int size)
    {
        FileObject files[] = new FileObject[size];
        return files;
    }
}
