package cc.obrevo.utils;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the scan thread at construction, which fills appInfoMap and packageNames from that thread
 * while callers may already read them.
 */
public final class AppListLoader
{
    Handler handler;
    private AppScanThread scanThread;
    private ImageLoader iconCache;
    Context context;
    Map appInfoMap;
    List packageNames;
    
    public AppListLoader(Context context)
    {
        appInfoMap = new HashMap();
        packageNames = new ArrayList();
        handler = new AppListHandler(this);
        this.context = context;
        iconCache = new ImageLoader(context);
        scanThread = new AppScanThread(this, handler);
        scanThread.start();
    }

    public final ImageLoader getIconCache()
    {
        return iconCache;
    }

    public final Map getAppInfoMap()
    {
        return appInfoMap;
    }

    public final List getPackageNames()
    {
        return packageNames;
    }
    
}
