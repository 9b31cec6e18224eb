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
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
        Class connectivityManagerClass = connectivitymanager.getClass();
        Method method;
        try {
            method = connectivityManagerClass.getMethod("getMobileDataEnabled", new Class[0]);
            return ((Boolean)method.invoke(connectivitymanager)).booleanValue();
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
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
        Class connectivityManagerClass;
        boolean flag = callBooleanMethod("getMobileDataEnabled", connectivitymanager);
        if(flag == !enabled)
        {
            connectivityManagerClass = connectivitymanager.getClass();
            Method method;
            try {
                method = connectivityManagerClass.getMethod("setMobileDataEnabled", new Class[] {
                    Boolean.TYPE
                });
                Object invokeArgs[] = new Object[1];
                invokeArgs[0] = Boolean.valueOf(enabled);
                method.invoke(connectivitymanager, invokeArgs);
            }
            catch (Exception e)
            {
                e.toString();
                e.printStackTrace();
            }
        }
        return flag;

    }

    private static boolean callBooleanMethod(String methodName, ConnectivityManager connectivitymanager)
    {
        Class managerClass = connectivitymanager.getClass();
        try {
            Method method = managerClass.getMethod(methodName, new Class[0]);
            return ((Boolean)method.invoke(connectivitymanager, new Object[0])).booleanValue();
        }
        catch (Exception e)
        {
            e.toString();
            e.printStackTrace();
        }
        return false;
    }
}
