package cc.obrevo.utils;

/**
 * The default value "-1" marks fields not yet filled by the scan.
 */
public final class AppInfo
{
    final AppListLoader owner;
    public String label;
    public String packageName;
    public String sourceDir;
    public int versionCode;
    public String versionName;
    public boolean checked;
    public String sizeText;
    
    public AppInfo(AppListLoader loader)
    {
        super();
        owner = loader;
        label = "-1";
        packageName = "-1";
        sourceDir = "-1";
        sizeText = "-1";
        versionCode = 0;
        versionName = "";
        checked = false;
    }
}
