package cc.obrevo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

/**
 * Background thread that loads app icons for the packages ImageLoader hands over and reports back
 * to the owner's handler.
 */
final class AppIconLoader extends HandlerThread implements Handler.Callback
{
    final ImageLoader owner;
    private Handler handler;
    private PackageManager packageManager;
    private final Context context; 
    private final ArrayList pendingPackages;
    
    public AppIconLoader(ImageLoader loader, Context context)
    {
        super("AppsIconLoader");
        pendingPackages = new ArrayList();
        owner = loader;
        this.context = context;
        packageManager = this.context.getPackageManager();
    }
    
    private Drawable loadIcon(String packageName)
    {
        Drawable icon = null;
        try
        {
            PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            ApplicationInfo ai = pi.applicationInfo;
            icon = ai.loadIcon(packageManager);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return icon;
    }

    public final void enqueue()
    {
        if (handler == null)
        {
            // The handler is created lazily because getLooper() blocks until the thread has
            // started, so enqueue must only be called after start().
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Each message drains every pending package, so several enqueue calls made before it runs
     * collapse into one pass.
     */
    public final boolean handleMessage(Message message)
    {
        ImageLoader.collectPendingPackages(owner, pendingPackages);
        int count = pendingPackages.size();
        if (count != 0)
        {
            for (int i = 0; i < count; i++)
            {
                // Always reads index 0 because each iteration removes that entry, so the list
                // shrinks by one per pass.
                String packageName = (String) pendingPackages.get(0);
                try
                {
                    Drawable drawable = loadIcon(packageName);
                    ImageLoader.storeLoaded(owner, packageName, drawable);
                    pendingPackages.remove(packageName);
                }
                catch (Exception exception)
                {
                    pendingPackages.remove(packageName);
                    exception.printStackTrace();
                }
            }

            // Anything still left after the loop is cached with a null icon so it is not requested
            // again.
            int remaining = pendingPackages.size();
            for (int i = 0; i < remaining; i++)
            {
                ImageLoader.storeLoaded(owner, (String) pendingPackages.get(i), null);
            }
        }
        // Message 2 tells the owner's handler that this batch is done, whether or not any package
        // was pending.
        owner.handler.sendEmptyMessage(2);
        return true;
    }
}
