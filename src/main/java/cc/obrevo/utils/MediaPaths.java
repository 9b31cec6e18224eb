package cc.obrevo.utils;

/**
 * Holds a name plus parallel arrays of file paths and file names; the setters store the arrays as
 * given.
 */
public final class MediaPaths
{
    String name;
    String[] filePaths;
    String[] fileNames;

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final void setFilePaths(String[] filePaths)
    {
        this.filePaths = filePaths;
    }

    public final void setFileNames(String[] fileNames)
    {
        this.fileNames = fileNames;
    }

    public final String[] getFilePaths()
    {
        return filePaths;
    }

    public final String[] getFileNames()
    {
        return fileNames;
    }
    
}
