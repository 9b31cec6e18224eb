/*
 * Manages Wi-Fi for a device-to-device link and provides the steps for both sides. One side starts
 * an open hotspot whose SSID is "HJ", a one-letter prefix and the URL-safe Base64 of the
 * manufacturer; the other side scans for such SSIDs, decodes them and joins, optionally with a
 * static address in a subnet chosen by the prefix. Hidden WifiManager and ConnectivityManager
 * methods are reached by reflection, and failures there are printed or reported rather than
 * thrown. prepareWifiState records the current network id before the link is made, and restoreWifi
 * or restoreNetwork later turns the hotspot off and re-enables that saved network. Mobile data is
 * switched off while the hotspot runs, and its earlier state is kept in a static flag so that
 * turning the hotspot off can switch it back on.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class ConnectionHelper {
    /**
     * Static, so it is shared by all instances: set when enabling the hotspot turned mobile data
     * off, and cleared once disabling the hotspot has turned it back on.
     */
    private static boolean mobileDataWasOn = false;
    /**
     * Network id captured by prepareWifiState while on Wi-Fi; restoreNetwork re-enables this id,
     * and -1 means none was captured.
     */
    private int savedNetworkId = -1;
    /**
     * Device manufacturer with spaces removed; its Base64 form becomes the tail of the hotspot
     * SSID.
     */
    public static final String manufacturer = Build.MANUFACTURER.replace(" ", "");
    /**
     * First three characters of Build.BRAND, or empty if the brand is shorter.
     */
    public String brand = "";
    /**
     * URL-safe Base64 of brand without its last character; compared case-insensitively with the
     * two brand names to decide whether the hotspot profile is also written by reflection.
     */
    public String brandBase = "";
    public String brandName1 = "SFRD";
    public String brandName2 = "aHRj";
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private Context context;
    /**
     * SSID of the hotspot this instance last started successfully; stays "NULL" until then.
     */
    public String apSsid = "NULL";
    /**
     * BSSID of the last connectStatic attempt, used to skip a repeated attempt for the same access
     * point.
     */
    private String lastBssid = "";

    /**
     * Caches the system Wi-Fi and connectivity services and derives brand and brandBase.
     */
    public ConnectionHelper(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.context = context;
        try {
            this.brand = Build.BRAND.substring(0, 3);
        } catch (StringIndexOutOfBoundsException e) {
            this.brand = "";
        }
        this.brandBase = Base64.encodeToString(this.brand.getBytes(), Base64.URL_SAFE);
        try {
            // Drops the final character, which with these flags is the line break that
            // encodeToString appends: brand "Sam" encodes to "U2Ft" plus a newline and yields
            // "U2Ft". An empty encoding makes substring throw, which leaves brandBase empty.
            this.brandBase = this.brandBase.substring(0, -1 + this.brandBase.length());
        } catch (StringIndexOutOfBoundsException e) {
            this.brandBase = "";
        }
    }

    /**
     * Asks the hidden isWifiApEnabled method by reflection; any failure, including the method
     * being absent, counts as not enabled.
     */
    private static boolean isApEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean enabled = false;
        try {
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled", new Class[0]);
            enabled = (Boolean) method.invoke(wifiManager, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            enabled = false;
        }
        return enabled;
    }

    /**
     * Joins an open access point with a static IP set up by WifiStaticIpHelper, which gets
     * password as its extra argument. Returns false if ssid or bssid is empty, and returns true at
     * once, without touching any configuration, if bssid equals the previous attempt's.
     */
    public final boolean connectStatic(String ssid, String bssid, String password) {
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(bssid)) {
            if (bssid.equals(this.lastBssid)) return true;
            // Recorded before the attempt, so later calls do not retry the same BSSID even if this
            // connection fails.
            this.lastBssid = bssid;
            if (wifiManager == null) {
                wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
            }
            WifiConfiguration config = new WifiConfiguration();
            config.BSSID = bssid;
            // WifiConfiguration expects the SSID wrapped in double quotes.
            config.SSID = "\"" + ssid + "\"";
            config.status = WifiConfiguration.Status.ENABLED;
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            // KeyMgmt.NONE makes this an open network; the cipher bits add no key.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            try {
                // Failures in static IP setup are only printed, and the connection attempt still
                // goes on.
                WifiStaticIpHelper.configureStaticIp("STATIC", this.context, config, password);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            wifiManager.updateNetwork(config);
            int networkId = wifiManager.addNetwork(config);
            // Passing true disables the other saved networks so the device associates with this
            // one.
            wifiManager.enableNetwork(networkId, true);
            boolean reconnResult = wifiManager.reconnect();
            return reconnResult;
        }
        return false;
    }

    /**
     * Splits a hotspot SSID into its one-letter prefix and its decoded nickname: "HJY" followed by
     * Base64 gives {"Y", decoded name}. The first two characters are skipped unchecked, so ssid
     * must be at least two characters long or substring throws. A missing prefix gives two empty
     * strings, a missing name gives an empty name, and invalid Base64 also gives an empty name.
     */
    public static String[] decodeSsid(String ssid) {
        if (TextUtils.isEmpty(ssid))
            return new String[]{"",""};

        String decodedName = null;
        String prefixName = ssid.substring(2);
        if (TextUtils.isEmpty(prefixName))
            return new String[]{"",""};
        String prefix = prefixName.charAt(0) + "";
        String name = prefixName.substring(1);
        if (TextUtils.isEmpty(name)) {
            return new String[]{prefix, ""};
        }
        try {
            decodedName = new String(Base64.decode(name, Base64.URL_SAFE));
        } catch (IllegalArgumentException e) {
            decodedName = "";
        }

        return new String[]{prefix, decodedName};
    }

    /**
     * Picks a random host address 192.168.<subnet>.N with N from 2 to 254 (2 + nextInt(253)),
     * which avoids .0, .1 (the gateway per toGatewayAddress) and .255. Prefix X gives subnet 1, Z
     * gives 42, and Y or anything else gives 43; X and Z match case-insensitively, so "x" yields,
     * for example, 192.168.1.37.
     */
    public static String randomIpAddress(String prefix) {
        Random random = new Random();
        int lastOctet = 2 + random.nextInt(253);
        String subnet = "43";
        if ("Y".equals(prefix)) {
            subnet = "43";
        }
        if ("X"
                .equalsIgnoreCase(prefix)) {
            subnet = "1";
        }
        if ("Z".equalsIgnoreCase(prefix)) {
            subnet = "42";
        }
        return "192" + "." + "168" + "." + subnet + "." + lastOctet;
    }

    /**
     * True for SSIDs starting with HJ, either bare as in scan results or quoted as in saved
     * configurations.
     */
    private static boolean isHjSsid(String ssid) {
        boolean matches = false;
        if (TextUtils.isEmpty(ssid))
            return false;

        if ((ssid.startsWith("\"HJ")) || (ssid.startsWith("HJ"))) {
            matches = true;
        }
        return matches;
    }

    public static String toGatewayAddress(String ipAddress) {
        String gateway = "";
        String[] octets = ipAddress.split("\\.");
        if ((octets == null) || (octets.length != 4)) {
            return gateway;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(octets[0]).append(".").append(octets[1]).append(".").append(octets[2]).append(".1");
        return builder.toString();
    }

    /**
     * Stops the hotspot through the hidden setWifiApEnabled(null, false); reflection errors are
     * printed and ignored.
     */
    private void disableWifiAp() {
        try {
            Method method = this.wifiManager.getClass().getMethod("setWifiApEnabled", new Class[]{WifiConfiguration.class, Boolean.TYPE});
            Object[] args = new Object[2];
            args[0] = null;
            args[1] = Boolean.valueOf(false);
            method.invoke(this.wifiManager, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the hidden getMobileDataEnabled by reflection and returns false if the call fails.
     */
    private boolean isMobileDataEnabled() {

        Boolean result = false;
        Class<? extends ConnectivityManager> connectivityManagerClass = this.connectivityManager.getClass();
        try {
            Method getMobileDataEnabledMethod = connectivityManagerClass.getMethod("getMobileDataEnabled");
            result = ((Boolean)getMobileDataEnabledMethod.invoke(this.connectivityManager));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Raw hotspot state code from the hidden getWifiApState, or -110 when it cannot be read;
     * getLocalIpAddress checks it for 3 or 13, the two forms of the enabled state.
     */
    private int getApStateCode() {
        int code = -110;
        try {
            Method method = this.wifiManager.getClass().getMethod("getWifiApState");
            Object[] args = new Object[0];
            code = ((Integer)method.invoke(this.wifiManager, args)).intValue();
        } catch (Exception e) {
            code = -110;
        }
        return code;
    }

    /**
     * Returns this device's address on the Wi-Fi link as dotted text, or an empty string. While
     * this device hosts the hotspot, the address comes from the network interfaces. Otherwise
     * Wi-Fi must be the active network, which is checked twice 100 ms apart, and because the
     * assigned address reads as 0 until it arrives, it is polled up to ten more times at 50 ms
     * intervals, about half a second.
     */
    public final String getWifiIpAddress(Context context) {

        if (isApEnabled(context)) {
            final String localAddress = getLocalIpAddress();
            return localAddress;
        }
        boolean connected = isWifiConnected();
        if (!connected) {
            // check once more after a short delay
            try {
                Thread.sleep(100L);
                connected = isWifiConnected();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return "";
            }
        }
        if (!connected) {
            return "";
        }

        String ip = "";
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int ipAddress = manager.getConnectionInfo().getIpAddress();
            if (ipAddress == 0) {
                for (int attempt = 0; attempt < 10; attempt++) {
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ipAddress = manager.getConnectionInfo().getIpAddress();
                    if (ipAddress != 0) {
                        break;
                    }
                }
            }
            if (ipAddress == 0) {
                return "";
            }
            ip = String.valueOf(0xFF & ipAddress) + "." + (ipAddress >> 8 & 0xFF) + "." + (ipAddress >> 16 & 0xFF) + "." + (ipAddress >> 24 & 0xFF);

            return ip;

        } catch (RuntimeException e) {
            ip = "";
            String msg = "IP SocketException (getLocalIPAddress) " + e.toString();
        }
        return "";
    }

    /**
     * Prepares the radio before a link is set up and acts only on the first case that applies. On
     * Wi-Fi it saves the current network id for restoreNetwork; otherwise it turns off a running
     * hotspot; otherwise it switches mobile data off through the hidden setMobileDataEnabled.
     */
    public final void prepareWifiState() {
        NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
            WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
            this.savedNetworkId = wifiInfo.getNetworkId();
        } else if (getWifiApState() == WifiApState.WIFI_AP_STATE_ENABLED) {
            disableWifiAp();
        } else if (isMobileDataEnabled()) {
            Class<? extends ConnectivityManager> connectivityManagerClass = this.connectivityManager.getClass();
            Class[] setMobileDataEnabledParams = {Boolean.TYPE};
            try {
                Method setMobileDataEnabledMethod = connectivityManagerClass.getMethod("setMobileDataEnabled", setMobileDataEnabledParams);
                Object[] disableMobileDataParams = {Boolean.valueOf(false)};
                setMobileDataEnabledMethod.invoke(this.connectivityManager, disableMobileDataParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the hotspot off and then reconnects the saved network; it is the counterpart of
     * prepareWifiState.
     */
    public final void restoreWifi(int networkId) {
        disableWifiAp();
        restoreNetwork(networkId);
    }

    /**
     * Connects to an open access point by SSID and BSSID, reusing a saved configuration when one
     * matches both. Returns the result of enableNetwork, or false if the saved list is still null
     * after one retry 300 ms later.
     */
    public final boolean connectToNetwork(String ssid, String bssid) {
        int networkId = 0;
        boolean result = false;
        WifiManager wifiManager = this.wifiManager;
        List configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            configuredNetworks = wifiManager.getConfiguredNetworks();
        }

        if (configuredNetworks != null){
            Iterator iterator = configuredNetworks.iterator();
            result = false;
            int maxPriority = 0;
            WifiConfiguration config;

            // look for a saved network with the same SSID and BSSID, tracking the highest priority seen
            do {
                if (!iterator.hasNext()) {
                    config = null;
                    break;
                }
                config = (WifiConfiguration)iterator.next();
                if (config.priority > maxPriority){
                    maxPriority = config.priority;
                }

            } while ((config == null) || (!("\"" + ssid + "\"").equals(config.SSID)) || (!bssid.equals(config.BSSID)));

            // maxPriority covers only the entries visited before the loop stopped; it is used only
            // when nothing matched, and in that case every entry was visited.
            if (config != null) {
                networkId = config.networkId;
            } else {
                // Builds an open configuration that accepts WPA or RSN and every listed cipher, so
                // an open access point with this SSID and BSSID fits it.
                WifiConfiguration newConfig = new WifiConfiguration();
                newConfig.hiddenSSID = false;
                newConfig.status = WifiConfiguration.Status.ENABLED;
                newConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                newConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                newConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                newConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                newConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                newConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                newConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                newConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                newConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                newConfig.SSID = ("\"" + ssid + "\"");
                newConfig.BSSID = bssid;
                newConfig.preSharedKey = null;
                networkId = wifiManager.addNetwork(newConfig);
                if (networkId != -1) {
                    wifiManager.enableNetwork(networkId, false);
                    newConfig.networkId = networkId;

                    // One above the highest saved priority, so the new network is preferred over
                    // every existing one: saved priorities 3 and 7 give 8.
                    maxPriority ++;
                    newConfig.priority = maxPriority;
                    wifiManager.updateNetwork(newConfig);
                    wifiManager.saveConfiguration();
                }
            }
            // enableNetwork with true disables the other networks, and reassociate then forces a
            // fresh association.
            boolean enabled = wifiManager.enableNetwork(networkId, true);
            wifiManager.reassociate();
            result = enabled;
        }
        return result;
    }

    /**
     * Starts or stops the hotspot through the hidden setWifiApEnabled and returns whether the call
     * reported success; any exception is reported to the error service and gives false.
     */
    public final boolean setApEnabled(boolean enable) {
        boolean result = false;
        try {
            if (enable) {//开启AP热点
                String openApNow = "setWifiApEnabled,open AP, by invoke method。。。123,Build.BRAND=" + Build.MANUFACTURER;
                // Station Wi-Fi is turned off before the hotspot is started.
                this.wifiManager.setWifiEnabled(false);
                // The previous mobile data state goes into the static flag so that disabling the
                // hotspot can restore it.
                mobileDataWasOn = MobileDataHelper.isMobileDataEnabled(context);
                if (mobileDataWasOn) {
                    MobileDataHelper.setMobileDataEnabled(context, false);
                }
                String apNickName = manufacturer;
                // Prefix letter from shared preferences, Y by default; decodeSsid and
                // randomIpAddress read it back on the joining side.
                String newProfix = PrefsHelper.getPrefs(this.context).getString("ap_attrbute","Y");
                String profixLog = "---------newProfix---------" + newProfix;
                String encodeStr = Base64.encodeToString(apNickName.getBytes(), Base64.URL_SAFE);
                // Drops the trailing line break added by encodeToString, and replaceAll then
                // strips the '=' padding: manufacturer "Sony" encodes to "U29ueQ==" plus a newline
                // and becomes "U29ueQ", so with prefix Y the SSID is "HJYU29ueQ".
                String encodeResult = encodeStr.substring(0, encodeStr.length() - 1);
                String encodeResultLog = "encodeNickName,result2=" + encodeResult;
                apNickName = encodeResult.replaceAll("=", "");
                String encodeNickName = "encodeNickName,result=" + apNickName;
                String ssid = "HJ" + newProfix + apNickName;
                WifiConfiguration config = new WifiConfiguration();
                // Left unquoted here, unlike the client-side configurations.
                config.SSID = ssid;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.preSharedKey = null;

                String brandLog = "brand=" + this.brand;
                String brandBaseLog = "brand_base=" + this.brandBase;
                String brandName1Log = "brand_name1=" + brandName1;
                String brandName2Log = "brand_name2=" + brandName2;
                // Only when brandBase equals one of the two stored names, ignoring case, is the
                // profile also written by reflection and pushed with setWifiApConfiguration; other
                // devices take the SSID straight from config.
                if ((brandName1.equalsIgnoreCase(brandBase))||(brandName2.equalsIgnoreCase(brandBase))) {
                    // these brands keep the AP settings in a hidden mWifiApProfile object
                    try {
                        Class<WifiConfiguration> configClass = WifiConfiguration.class;
                        Field profileField = configClass.getDeclaredField("mWifiApProfile");
                        profileField.setAccessible(true);
                        Object profile = profileField.get(config);
                        String profileLog = "----6--localObject=" + profile;
                        profileField.setAccessible(false);
                        Class<?> profileClass = profile.getClass();
                        Field field = profileClass.getDeclaredField("SSID");
                        field.setAccessible(true);
                        // The profile gets the same SSID, open security, DHCP on, and a limit of 8
                        // connections and 8 DHCP clients.
                        field.set(profile, ssid);
                        field.setAccessible(false);

                        String profileSsidLog = "----8--localField8=" + (String) field.get(profile);

                        field = profile.getClass().getDeclaredField("secureType");
                        field.setAccessible(true);
                        field.set(profile, "open");
                        field.setAccessible(false);
                        field = profile.getClass().getDeclaredField("dhcpEnable");
                        field.setAccessible(true);
                        field.setInt(profile, 1);
                        field.setAccessible(false);
                        field = profile.getClass().getDeclaredField("maxConns");
                        field.setAccessible(true);
                        field.setInt(profile, 8);
                        field.setAccessible(false);
                        field = profile.getClass().getDeclaredField("maxDhcpClients");
                        field.setAccessible(true);
                        field.setInt(profile, 8);
                        field.setAccessible(false);
                    } catch (NoSuchFieldException e) {
                    }
                    // A missing profile field only ends the profile writes, and the configuration
                    // is still pushed; failures of setWifiApConfiguration are reported, and the
                    // hotspot start still proceeds.
                    Boolean configured;
                    try {
                        Method setWifiApConfiguration = this.wifiManager.getClass().getMethod("setWifiApConfiguration", new Class[] { WifiConfiguration.class });
                        configured = (Boolean) setWifiApConfiguration.invoke(this.wifiManager, new Object[] { config });
                    } catch (NoSuchMethodException e) {
                        MobclickAgent.reportError(
                                this.context,
                                "@open ap setWifiApConfiguration NoSuchMethodException,手机型号 :"+
                                        Build.MODEL +",系统版本："
                                        + Build.VERSION.RELEASE + "  errorinfo "
                                        + e.toString());
                    } catch (Exception e) {
                        MobclickAgent.reportError(
                                this.context,
                                "@open ap setWifiApConfiguration Exception,手机型号 :"+
                                        Build.MODEL +",系统版本："
                                        + Build.VERSION.RELEASE + "  errorinfo "
                                        + e.toString());

                    }
                }

                // enable is true here, so the configuration built above is applied as the hotspot
                // starts.
                Method wifiApEnabled = this.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                Boolean started = (Boolean) wifiApEnabled.invoke(this.wifiManager, config, enable);
                // apSsid changes only on reported success; otherwise it keeps the last SSID that
                // was started.
                if (started.booleanValue()){
                    this.apSsid = ssid;
                }
                result = started;
            } else {
                Method method = this.wifiManager.getClass().getMethod("setWifiApEnabled", new Class[] { WifiConfiguration.class, Boolean.TYPE });
                // Mobile data is restored before the hotspot is stopped, and the flag is cleared
                // so the restore happens only once.
                if (mobileDataWasOn) {
                    MobileDataHelper.setMobileDataEnabled(this.context, true);
                    mobileDataWasOn = false;
                }
                Object[] args = new Object[2];
                // A null configuration with false stops the hotspot.
                args[0] = null;
                args[1] = Boolean.valueOf(enable);
                result = (Boolean) method.invoke(this.wifiManager, args);
            }

            return result;
        } catch (Exception ex) {
            // Failures on either path are reported with the device model and OS release, and give
            // false.
            MobclickAgent.reportError(
                    this.context,
                    "@close ap Exception,手机型号 :"+
                            Build.MODEL +",系统版本："
                            + Build.VERSION.RELEASE + "  errorinfo "
                            + ex.toString());
            String errorLog = "this.getClass().toString(),e=" + ex;
            return false;
        }
    }

    /**
     * Reads the hidden getWifiApState and picks the WifiApState constant at that ordinal, so codes
     * 13 and 3 both give WIFI_AP_STATE_ENABLED. Reflection failures are reported and give
     * WIFI_AP_STATE_FAILED; a code outside 0 to 14 would index outside the enum and is not among
     * the caught exceptions.
     */
    public final WifiApState getWifiApState() {
        try {
            Integer state = (Integer) this.wifiManager.getClass().getMethod("getWifiApState", new Class[0]).invoke(this.wifiManager, new Object[0]);
            // map states reported as 10..14 onto the enum's ordinals
            if (state >= 10) {
                state = state -  10;
            }
            return WifiApState.class.getEnumConstants()[state];
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            MobclickAgent.reportError(
                    this.context,
                    "@获取ap状态失败,手机型号 :"+
                            Build.MODEL +",系统版本："
                            + Build.VERSION.RELEASE + "  errorinfo "
                            + e.toString());

        } catch (IllegalArgumentException e) {
            MobclickAgent.reportError(
                    this.context,
                    "@获取ap状态失败,手机型号 :"+
                            Build.MODEL +",系统版本："
                            + Build.VERSION.RELEASE + "  errorinfo "
                            + e.toString());
            e.printStackTrace();

        } catch (IllegalAccessException e) {
            MobclickAgent.reportError(
                    this.context,
                    "@获取ap状态失败,手机型号 :"+
                            Build.MODEL +",系统版本："
                            + Build.VERSION.RELEASE + "  errorinfo "
                            + e.toString());
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            MobclickAgent.reportError(
                    this.context,
                    "@获取ap状态失败,手机型号 :"+
                            Build.MODEL +",系统版本："
                            + Build.VERSION.RELEASE + "  errorinfo "
                            + e.toString());
            e.printStackTrace();
        }
        return WifiApState.WIFI_AP_STATE_FAILED;
    }

    /**
     * Turns Wi-Fi on and re-enables savedNetworkId, the id captured by prepareWifiState; networkId
     * is only compared with -1, and -1 skips both of those steps. Below API 11, static IP settings
     * are first cleared through WifiStaticIpHelper.
     */
    public final void restoreNetwork(int networkId) {
        if ((networkId != -1) && (!this.wifiManager.isWifiEnabled())) {
            this.wifiManager.setWifiEnabled(true);
        }
        if (Build.VERSION.SDK_INT < 11) {
            WifiStaticIpHelper.disableStaticIp(this.context);
        }
        if (networkId != -1) {
            this.wifiManager.enableNetwork(this.savedNetworkId, true);
            this.wifiManager.reassociate();
        }
    }

    /**
     * Wi-Fi must be on to scan, so it is enabled first; getHotspotList reads the results later.
     */
    public final void startScan() {
        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiManager.setWifiEnabled(true);
        }
        this.wifiManager.startScan();
    }

    /**
     * Filters the latest scan results down to HJ hotspots; the list is empty when none match or no
     * results are available.
     */
    public final List<ScanResult> getHotspotList() {
        ArrayList hotspots = new ArrayList();
        List<ScanResult> scanResults = this.wifiManager.getScanResults();
        if (scanResults != null) {
            Iterator iterator = scanResults.iterator();
            while (iterator.hasNext()) {
                ScanResult result = (ScanResult)iterator.next();
                if (isHjSsid(result.SSID)) {
                    hotspots.add(result);
                }
            }
        }

        return hotspots;
    }

    /**
     * Returns the first address of any interface that is not a wildcard, link-local or loopback
     * address, or an empty string. While the hotspot is enabled, only addresses ending in .1 are
     * accepted, because the hotspot host is the gateway of its subnet, as toGatewayAddress also
     * assumes.
     */
    public final String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaceTmp = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaceTmp ==null){
                return "";
            }
            while (networkInterfaceTmp.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceTmp.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();

                while (inetAddresses.hasMoreElements()) {
                    InetAddress addr = inetAddresses.nextElement();
                    boolean discardIP = addr.isAnyLocalAddress() || addr.isLinkLocalAddress() || addr.isLoopbackAddress();
                    if (!discardIP) {

                        int code = getApStateCode();
                        // while the AP is enabled only the gateway address (x.x.x.1) is accepted
                        if (code == 13||code ==3) {
                            discardIP = !addr.getHostAddress().endsWith(".1");
                        }
                    }

                    if (!discardIP) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Id of the current Wi-Fi network, or -1 when Wi-Fi is not the active network; -1 makes
     * restoreNetwork skip reconnecting.
     */
    public final int getConnectedNetworkId(){
        if (isWifiConnected()){
            return wifiManager.getConnectionInfo().getNetworkId();
        }
        return -1;
    }

    /**
     * Deletes every saved network whose SSID starts with HJ, quoted or not; does nothing without a
     * WifiManager.
     */
    public final void removeHotspotNetworks() {
        if (wifiManager == null) {
            return;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null){
            Iterator<WifiConfiguration> iterator = configuredNetworks.iterator();
            while (iterator.hasNext()) {
                WifiConfiguration config = iterator.next();
                if (!TextUtils.isEmpty(config.SSID) && isHjSsid(config.SSID)) {
                    wifiManager.removeNetwork(config.networkId);
                }
            }
        }
    }

    /**
     * True only when the active network is Wi-Fi; having no active network, being on mobile, or
     * any other type gives false.
     */
    public final boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if(networkInfo == null){
            return false;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return false;
        } else {
            return false;
        }
    }
}
