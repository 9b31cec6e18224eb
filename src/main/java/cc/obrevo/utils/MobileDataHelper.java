package cc.obrevo.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

public final class MobileDataHelper
{
    /**
     * Reflection on getMobileDataEnabled; any failure, including a missing method, reports false.
     */
    public static boolean isMobileDataEnabled(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class connectivityManagerClass = connectivityManager.getClass();
        Method method;
        try {
            method = connectivityManagerClass.getMethod("getMobileDataEnabled", new Class[0]);
            return ((Boolean)method.invoke(connectivityManager)).booleanValue();
        }
        catch (Exception e)
        {
            e.toString();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the state read before the change, not the new one. The setter is only called when
     * the current state differs from the requested one.
     */
    public static boolean setMobileDataEnabled(Context context, boolean enabled)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class connectivityManagerClass;
        boolean wasEnabled = callBooleanMethod("getMobileDataEnabled", connectivityManager);
        if(wasEnabled == !enabled)
        {
            connectivityManagerClass = connectivityManager.getClass();
            Method method;
            try {
                method = connectivityManagerClass.getMethod("setMobileDataEnabled", new Class[] {
                    Boolean.TYPE
                });
                Object invokeArgs[] = new Object[1];
                invokeArgs[0] = Boolean.valueOf(enabled);
                method.invoke(connectivityManager, invokeArgs);
            }
            catch (Exception e)
            {
                e.toString();
                e.printStackTrace();
            }
        }
        return wasEnabled;

    }

    private static boolean callBooleanMethod(String methodName, ConnectivityManager connectivityManager)
    {
        Class managerClass = connectivityManager.getClass();
        try {
            Method method = managerClass.getMethod(methodName, new Class[0]);
            return ((Boolean)method.invoke(connectivityManager, new Object[0])).booleanValue();
        }
        catch (Exception e)
        {
            e.toString();
            e.printStackTrace();
        }
        return false;
    }
}
