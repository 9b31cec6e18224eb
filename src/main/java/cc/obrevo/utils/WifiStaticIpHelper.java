package cc.obrevo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public final class WifiStaticIpHelper
{
    
    private static Object readField(Object object, String fieldName) throws IllegalAccessException, NoSuchFieldException
    {
        return object.getClass().getField(fieldName).get(object);
    }

    /**
     * DHCP or an empty address only switches the assignment mode; any other mode also rewrites
     * addresses, route, DNS and gateway.
     */
    public static void configureStaticIp(String assignment, Context context, WifiConfiguration conf, String ipAddress)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, 
            UnknownHostException
    {
        if(assignment.equals("DHCP") || TextUtils.isEmpty(ipAddress))
        {
            setIpAssignment(assignment, conf);
        }
        else
        {
            if (android.os.Build.VERSION.SDK_INT >= 11)
            {
                // the gateway is taken as x.x.x.1 of the address's /24 network
                String gateway = (new StringBuilder(String.valueOf(ipAddress.substring(0, ipAddress.lastIndexOf("."))))).append(".1").toString();
                setIpAssignment(assignment, conf);
                InetAddress address = InetAddress.getByName(ipAddress);
                // linkProperties may be absent or null on a given platform build; each list is
                // only replaced when it is present.
                Object linkProperties = readField(conf, "linkProperties");
                if (linkProperties != null)
                {
                    Object linkAddress = Class.forName("android.net.LinkAddress").getConstructor(new Class[] {
                        java.net.InetAddress.class, Integer.TYPE
                    }).newInstance(new Object[] {
                        address, Integer.valueOf(24)
                    });
                    ArrayList linkAddresses = (ArrayList)readDeclaredField(linkProperties, "mLinkAddresses");
                    linkAddresses.clear();
                    linkAddresses.add(linkAddress);
                }
                InetAddress routeGateway = InetAddress.getByName(gateway);
                // The route list is only written on API 14 and up.
                if (android.os.Build.VERSION.SDK_INT >= 14)
                {
                    Object routeLinkProperties = readField(conf, "linkProperties");
                    if (routeLinkProperties != null)
                    {
                        Object route = Class.forName("android.net.RouteInfo").getConstructor(new Class[] {
                            java.net.InetAddress.class
                        }).newInstance(new Object[] {
                            routeGateway
                        });
                        ArrayList routes = (ArrayList)readDeclaredField(routeLinkProperties, "mRoutes");
                        routes.clear();
                        routes.add(route);
                    }
                }
                // A DNS lookup failure is swallowed so that the gateway and settings writes still
                // run.
                try
                {
                    InetAddress dns = InetAddress.getByName(gateway);
                    Object dnsLinkProperties = readField(conf, "linkProperties");
                    if (dnsLinkProperties != null)
                    {
                        ArrayList dnses = (ArrayList)readDeclaredField(dnsLinkProperties, "mDnses");
                        dnses.clear();
                        dnses.add(dns);
                        dnses.add(InetAddress.getByName("8.8.8.8"));
                        dnses.add(InetAddress.getByName("8.8.4.4"));
                    }
                }
                catch (UnknownHostException e)
                {

                }
                InetAddress gatewayAddress = InetAddress.getByName(gateway);
                Object gatewayLinkProperties = readField(conf, "linkProperties");
                // From API 14 on the gateway is the route written above.
                if (gatewayLinkProperties != null && android.os.Build.VERSION.SDK_INT < 14)
                {
                    ArrayList gateways = (ArrayList)readDeclaredField(gatewayLinkProperties, "mGateways");
                    gateways.clear();
                    gateways.add(gatewayAddress);
                }
                // The flag is cleared first and set last, so the static values are all in place
                // before static IP is switched on.
                android.content.ContentResolver resolver = context.getContentResolver();
                Settings.System.putString(resolver, "wifi_use_static_ip", "0");
                Settings.System.putString(resolver, "wifi_static_ip", ipAddress);
                Settings.System.putString(resolver, "wifi_static_netmask", "255.255.255.0");
                Settings.System.putString(resolver, "wifi_static_dns1", gateway);
                Settings.System.putString(resolver, "wifi_static_dns2", "8.8.8.8");
                Settings.System.putString(resolver, "wifi_static_gateway", gateway);
                Settings.System.putString(resolver, "wifi_use_static_ip", "1");
            }
        }
        

    }

    /**
     * Assignment must match an enum constant name of the ipAssignment field, otherwise valueOf
     * throws IllegalArgumentException.
     */
    private static void setIpAssignment(String assignment, WifiConfiguration conf)
        throws IllegalAccessException, NoSuchFieldException
    {
        Field field = conf.getClass().getField("ipAssignment");
        field.set(conf, Enum.valueOf((Class) field.getType(), assignment));
    }

    public static boolean disableStaticIp(Context context)
    {
        ContentResolver resolver = context.getContentResolver();
        return Settings.System.putString(resolver, "wifi_use_static_ip", "0");
    }
    
    /**
     * Uses getDeclaredField, so only fields declared on the runtime class itself are found, not
     * inherited ones.
     */
    private static Object readDeclaredField(Object target, String fieldName) throws IllegalAccessException, NoSuchFieldException
    {
        Class cls = target.getClass();
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }
}
