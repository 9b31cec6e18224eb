package cc.obrevo.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file picked for sending: its shown name, its path and its type (12289 contacts, 12290 SMS,
 * 12291 app, 12292 picture, 12293 video, 12294 music).
 */
public final class FileObject implements Parcelable
{
    /**
     * Android finds the creator through this public static field named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new FileObjectCreator();

    public String name;
    public String path;
    public int type;

    public FileObject(String name, String path, int type)
    {
        this.name = name;
        this.path = path;
        this.type = type;
    }

    FileObject(Parcel parcel, byte marker)
    {
        // The read order must match writeToParcel exactly: name, path, type.
        this(parcel.readString(), parcel.readString(), parcel.readInt());
    }

    public final int describeContents()
    {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeInt(type);
    }
}
