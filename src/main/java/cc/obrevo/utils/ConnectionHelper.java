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

/**
 * Wraps WifiManager and ConnectivityManager to run and join the open "HJ" hotspots, and to put
 * Wi-Fi, hotspot and mobile data back afterwards. Hidden platform methods are reached by
 * reflection, and their failures become false, -1, "" or FAILED.
 */
public final class ConnectionHelper {
    /**
     * Static so it outlives one instance. It is set when opening the AP turned mobile data off,
     * and cleared when closing the AP turns it back on.
     */
    private static boolean mobileDataWasOn = false;
    /**
     * Stays -1 unless prepareWifiState found an active Wi-Fi connection.
     */
    private int savedNetworkId = -1;
    /**
     * Spaces are stripped because this value is Base64-encoded into the AP SSID.
     */
    public static final String manufacturer = Build.MANUFACTURER.replace(" ", "");
    public String brand = "";
    public String brandBase = "";
    /**
     * Compared case-insensitively with brandBase in setApEnabled to choose the hidden-profile
     * path.
     */
    public String brandName1 = "SFRD";
    public String brandName2 = "aHRj";
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private Context context;
    public String apSsid = "NULL";
    private String lastBssid = "";

    public ConnectionHelper(Context paramContext) {
        this.wifiManager = ((WifiManager) paramContext.getSystemService(Context.WIFI_SERVICE));
        this.connectivityManager = ((ConnectivityManager)paramContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        this.context = paramContext;
        try {
            // A brand shorter than three characters throws here and leaves brand empty.
            this.brand = Build.BRAND.substring(0, 3);
        } catch (StringIndexOutOfBoundsException localStringIndexOutOfBoundsException) {
            this.brand = "";
        }
        // Flag 8 is Base64.URL_SAFE without NO_WRAP, so the output ends in a newline. Three bytes
        // encode to exactly four characters with no padding.
        this.brandBase = Base64.encodeToString(this.brand.getBytes(), 8);
        try {
            // Drops that trailing newline, so five characters become the four that are compared
            // with brandName1 and brandName2.
            this.brandBase = this.brandBase.substring(0, -1 + this.brandBase.length());
        } catch (StringIndexOutOfBoundsException localStringIndexOutOfBoundsException2) {
            this.brandBase = "";
        }
    }

    /**
     * Any reflection failure, such as a missing method, reads as "AP off".
     */
    private static boolean isApEnabled(Context paramContext) {
        WifiManager localWifiManager = (WifiManager) paramContext.getSystemService(Context.WIFI_SERVICE);
        boolean bool = false;
        try {
            Method localMethod = localWifiManager.getClass().getMethod("isWifiApEnabled", new Class[0]);
            bool = (Boolean) localMethod.invoke(localWifiManager, new Object[0]);
        } catch (Exception localException) {
            localException.printStackTrace();
            bool = false;
        }
        return bool;
    }

    /**
     * Joins an open network pinned to one BSSID and gives it a static IP. Returns false when ssid
     * or bssid is empty.
     */
    public final boolean connectStatic(String ssid, String bssid, String password) {
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(bssid)) {
            // lastBssid is set before the attempt. A later call with the same BSSID on this
            // instance returns true without touching the configuration, even if the first attempt
            // failed.
            if (bssid.equals(this.lastBssid)) return true;
            this.lastBssid = bssid;
            if (wifiManager == null) {
                wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
            }
            WifiConfiguration config = new WifiConfiguration();
            config.BSSID = bssid;
            // WifiConfiguration needs a plain-text SSID wrapped in double quotes.
            config.SSID = "\"" + ssid + "\"";
            config.status = WifiConfiguration.Status.ENABLED;
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            try {
                // A failure in the static IP setup is only printed; the network is still added and
                // enabled.
                WifiStaticIpHelper.configureStaticIp("STATIC", this.context, config, password);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            wifiManager.updateNetwork(config);
            int networkId = wifiManager.addNetwork(config);
            // Passing true disables the other saved networks, so the device moves to this one. The
            // method returns reconnect()'s result, not whether association succeeded.
            wifiManager.enableNetwork(networkId, true);
            boolean reconnResult = wifiManager.reconnect();
            return reconnResult;
        }
        return false;
    }

    /**
     * Layout is two marker characters, one prefix letter, then a URL-safe Base64 name. For
     * example, "HJX" followed by an encoded name gives {"X", name}, and "HJX" alone gives {"X",
     * ""}. Null or empty input gives two empty strings, and invalid Base64 gives an empty name.
     */
    public static String[] decodeSsid(String paramString) {
        if (TextUtils.isEmpty(paramString))
            return new String[]{"",""};

        String decodedName = null;
        String prefixName = paramString.substring(2);
        if (TextUtils.isEmpty(prefixName))
            return new String[]{"",""};
        String prefix = prefixName.charAt(0) + "";
        String name = prefixName.substring(1);
        if (TextUtils.isEmpty(name)) {
            return new String[]{prefix, ""};
        }
        try {
            decodedName = new String(Base64.decode(name, 8));
        } catch (IllegalArgumentException localException3) {
            decodedName = "";
            String msg = "IllegalArgumentException " + localException3.getMessage();
        }

        return new String[]{prefix, decodedName};
    }

    public static String randomIpAddress(String paramString) {
        Random localRandom = new Random();
        // nextInt(253) yields 0..252, so the last octet is 2..254.
        int i = 2 + localRandom.nextInt(253);
        String str = "43";
        // "Y" is matched case-sensitively and "X"/"Z" are not. Anything unmatched, including "y",
        // keeps 43. For example, "Z" gives 192.168.42.n.
        if ("Y".equals(paramString)) {
            str = "43";
        }
        if ("X"
                .equalsIgnoreCase(paramString)) {
            str = "1";
        }
        if ("Z".equalsIgnoreCase(paramString)) {
            str = "42";
        }
        return "192" + "." + "168" + "." + str + "." + i;
    }

    /**
     * Accepts the quoted form from WifiConfiguration and the unquoted form from ScanResult. The
     * match is case-sensitive.
     */
    private static boolean isHjSsid(String paramString) {
        boolean bool = false;
        if (TextUtils.isEmpty(paramString))
            return false;

        if ((paramString.startsWith("\"HJ")) || (paramString.startsWith("HJ"))) {
            bool = true;
        }
        return bool;
    }

    public static String toGatewayAddress(String paramString) {
        String str = "";
        String[] localObject = paramString.split("\\.");
        if ((localObject == null) || (localObject.length != 4)) {
            return str;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(localObject[0]).append(".").append(localObject[1]).append(".").append(localObject[2]).append(".1");
        return builder.toString();
    }

    /**
     * Calls the hidden setWifiApEnabled(null, false). Failures are only printed.
     */
    private void disableWifiAp() {
        try {
            Method localMethod = this.wifiManager.getClass().getMethod("setWifiApEnabled", new Class[]{WifiConfiguration.class, Boolean.TYPE});
            Object[] localArrayOfObject = new Object[2];
            localArrayOfObject[0] = null;
            localArrayOfObject[1] = Boolean.valueOf(false);
            localMethod.invoke(this.wifiManager, localArrayOfObject);
        } catch (NoSuchMethodException localNoSuchMethodException) {
            localNoSuchMethodException.printStackTrace();
        } catch (IllegalArgumentException localIllegalArgumentException) {
            localIllegalArgumentException.printStackTrace();
        } catch (IllegalAccessException localIllegalAccessException) {
            localIllegalAccessException.printStackTrace();
        } catch (InvocationTargetException localInvocationTargetException) {
            localInvocationTargetException.printStackTrace();
        }
    }

    /**
     * Uses the hidden getMobileDataEnabled; any failure gives false.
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


    private int getApStateCode() {
        // -110 is a sentinel for "unavailable" and matches neither 3 nor 13 in getLocalIpAddress.
        int code = -110;
        try {
            Method localMethod = this.wifiManager.getClass().getMethod("getWifiApState");
            Object[] localArrayOfObject = new Object[0];
            code = ((Integer)localMethod.invoke(this.wifiManager, localArrayOfObject)).intValue();
        } catch (Exception localException) {
            code = -110;
        }
        return code;
    }

    /**
     * With the AP on, the address comes from the network interfaces. Otherwise it waits up to 100
     * ms for Wi-Fi and about 500 ms for an address. Returns "" if still not connected, if
     * interrupted during the first wait, or if the address stays 0.
     */
    public final String getWifiIpAddress(Context paramContext) {

        if (isApEnabled(paramContext)) {
            final String localAddress = getLocalIpAddress();
            return localAddress;
        }
        boolean bool1 = isWifiConnected();
        if (!bool1) {
            // check once more after a short delay
            try {
                Thread.sleep(100L);
                bool1 = isWifiConnected();
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
                return "";
            }
        }
        if (!bool1) {
            return "";
        }

        String ip = "";
        try {
            WifiManager localWifiManager = (WifiManager) paramContext.getSystemService(Context.WIFI_SERVICE);
            int k = localWifiManager.getConnectionInfo().getIpAddress();
            String ipAddrLog = "ip=" + k;
            if (k == 0) {
                for (int m = 0; m < 10; m++) {
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException localInterruptedException2) {
                        localInterruptedException2.printStackTrace();
                    }

                    k = localWifiManager.getConnectionInfo().getIpAddress();
                    if (k != 0) {
                        break;
                    }
                }
            }
            if (k == 0) {
                return "";
            }
            ip = String.valueOf(0xFF & k) + "." + (k >> 8 & 0xFF) + "." + (k >> 16 & 0xFF) + "." + (k >> 24 & 0xFF);

            return ip;

        } catch (RuntimeException e) {
            ip = "";
            String msg = "IP SocketException (getLocalIPAddress) " + e.toString();
        }
        return "";
    }

    /**
     * Runs before a transfer, and only the first matching branch acts. It saves the current Wi-Fi
     * network id for restoreNetwork, or else turns the AP off, or else turns mobile data off.
     */
    public final void prepareWifiState() {
        NetworkInfo localNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI.
        if ((localNetworkInfo != null) && (localNetworkInfo.getType() == 1)) {
            WifiInfo localWifiInfo = this.wifiManager.getConnectionInfo();
            String savedNetworkId2 = "============================" + localWifiInfo.getNetworkId();
            this.savedNetworkId = localWifiInfo.getNetworkId();
        } else if (getWifiApState() == WifiApState.WIFI_AP_STATE_ENABLED) {
            disableWifiAp();
        } else if (isMobileDataEnabled()) {
            Class<? extends ConnectivityManager> connectivityManagerClass = this.connectivityManager.getClass();
            Class[] setMobileDataEnabledParams = {Boolean.TYPE};
            try {
                Method setMobileDataEnabledMethod = connectivityManagerClass.getMethod("setMobileDataEnabled", setMobileDataEnabledParams);
                Object[] disableMobileDataParams = {Boolean.valueOf(false)};
                // A failure to switch mobile data off is only printed.
                setMobileDataEnabledMethod.invoke(this.connectivityManager, disableMobileDataParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The AP is turned off before Wi-Fi is re-enabled and rejoined.
     */
    public final void restoreWifi(int paramInt) {
        disableWifiAp();
        restoreNetwork(paramInt);
    }

    /**
     * Reuses a saved network matching both SSID and BSSID, or else adds an open one.
     * getConfiguredNetworks is retried once after 300 ms; if it is still null, the method returns
     * false without connecting.
     */
    public final boolean connectToNetwork(String paramString1, String paramString2) {
        int i = 0;
        boolean bool1 = false;
        WifiManager localWifiManager = this.wifiManager;
        List localList = localWifiManager.getConfiguredNetworks();
        if (localList == null) {
            try {
                Thread.sleep(300L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
            localList = localWifiManager.getConfiguredNetworks();
        }

        if (localList != null){
            Iterator localIterator = localList.iterator();
            bool1 = false;
            int maxPriority = 0;
            WifiConfiguration config;

            // look for a saved network with the same SSID and BSSID, tracking the highest priority seen
            do {
                if (!localIterator.hasNext()) {
                    config = null;
                    break;
                }
                config = (WifiConfiguration)localIterator.next();
                if (config.priority > maxPriority){
                    maxPriority = config.priority;
                }

            } while ((config == null) || (!("\"" + paramString1 + "\"").equals(config.SSID)) || (!paramString2.equals(config.BSSID)));

            // On a miss the loop has visited every saved network, so maxPriority is the overall
            // highest.
            if (config != null) {
                i = config.networkId;
            } else {
                WifiConfiguration localWifiConfiguration2 = new WifiConfiguration();
                localWifiConfiguration2.hiddenSSID = false;
                // Status 2 is ENABLED and key management 0 is NONE, so the network is open. The
                // protocol and cipher bits allow WPA/RSN with TKIP/CCMP and every group cipher.
                localWifiConfiguration2.status = 2;
                localWifiConfiguration2.allowedKeyManagement.set(0);
                localWifiConfiguration2.allowedProtocols.set(0);
                localWifiConfiguration2.allowedProtocols.set(1);
                localWifiConfiguration2.allowedPairwiseCiphers.set(1);
                localWifiConfiguration2.allowedPairwiseCiphers.set(2);
                localWifiConfiguration2.allowedGroupCiphers.set(0);
                localWifiConfiguration2.allowedGroupCiphers.set(1);
                localWifiConfiguration2.allowedGroupCiphers.set(2);
                localWifiConfiguration2.allowedGroupCiphers.set(3);
                localWifiConfiguration2.SSID = ("\"" + paramString1 + "\"");
                localWifiConfiguration2.BSSID = paramString2;
                localWifiConfiguration2.preSharedKey = null;
                i = localWifiManager.addNetwork(localWifiConfiguration2);
                // -1 means addNetwork rejected the configuration; the priority bump and save are
                // skipped.
                if (i != -1) {
                    localWifiManager.enableNetwork(i, false);
                    // updateNetwork identifies the entry by networkId, so it must be set first.
                    // One above the highest priority makes this network preferred.
                    localWifiConfiguration2.networkId = i;

                    maxPriority ++;
                    localWifiConfiguration2.priority = maxPriority;
                    localWifiManager.updateNetwork(localWifiConfiguration2);
                    localWifiManager.saveConfiguration();
                }
            }
            // true disables the other networks, and reassociate forces the switch. The result
            // reflects enableNetwork only.
            boolean bool2 = localWifiManager.enableNetwork(i, true);
            localWifiManager.reassociate();
            bool1 = bool2;
        }
        return bool1;
    }

    /**
     * Turning on switches station Wi-Fi and mobile data off and starts an open AP named "HJ" +
     * prefix + encoded manufacturer. Turning off restores mobile data if this class switched it
     * off. Any exception is reported and returns false.
     */
    public final boolean setApEnabled(boolean paramBoolean) {
        boolean bool = false;
        try {
            if (paramBoolean) {//开启AP热点
                String openApNow = "setWifiApEnabled,open AP, by invoke method。。。123,Build.BRAND=" + Build.MANUFACTURER;
                this.wifiManager.setWifiEnabled(false);
                mobileDataWasOn = MobileDataHelper.isMobileDataEnabled(context);
                if (mobileDataWasOn) {
                    MobileDataHelper.setMobileDataEnabled(context, false);
                }
                String apNickName = manufacturer;
                // The prefix defaults to "Y". It is the letter decodeSsid returns first and that
                // randomIpAddress maps to a subnet.
                String newProfix = PrefsHelper.getPrefs(this.context).getString("ap_attrbute","Y");
                String profixLog = "---------newProfix---------" + newProfix;
                String encodeStr = Base64.encodeToString(apNickName.getBytes(), 8);
                // Removes the trailing newline added without NO_WRAP; the next step removes "="
                // padding.
                String encodeResult = encodeStr.substring(0, encodeStr.length() - 1);
                String encodeResultLog = "encodeNickName,result2=" + encodeResult;
                apNickName = encodeResult.replaceAll("=", "");
                String encodeNickName = "encodeNickName,result=" + apNickName;
                String apRomdamid1 = "HJ" + newProfix + apNickName;
                String apRomdamid1Log = "apRomdamid1=" + apRomdamid1;
                String[] apRomdamid2 = decodeSsid(apRomdamid1);
                String apRomdamid2Log = "apRomdamid2=" + apRomdamid2;
                WifiConfiguration localWifiConfiguration1 = new WifiConfiguration();
                localWifiConfiguration1.SSID = apRomdamid1;
                // Key management 0 is NONE, so the AP has no password.
                localWifiConfiguration1.allowedKeyManagement.set(0);
                localWifiConfiguration1.preSharedKey = null;

                String brandLog = "brand=" + this.brand;
                String brandBaseLog = "brand_base=" + this.brandBase;
                String brandName1Log = "brand_name1=" + brandName1;
                String brandName2Log = "brand_name2=" + brandName2;
                if ((brandName1.equalsIgnoreCase(brandBase))||(brandName2.equalsIgnoreCase(brandBase))) {
                    // these brands keep the AP settings in a hidden mWifiApProfile object
                    try {
                        Class<WifiConfiguration> localClass = WifiConfiguration.class;
                        Field localField1 = localClass.getDeclaredField("mWifiApProfile");
                        localField1.setAccessible(true);
                        Object localObject = localField1.get(localWifiConfiguration1);
                        String localObject2 = "----6--localObject=" + localObject;
                        localField1.setAccessible(false);
                        Class<?> localObjectClass = localObject.getClass();
                        Field localField2 = localObjectClass.getDeclaredField("SSID");
                        localField2.setAccessible(true);
                        // Only NoSuchFieldException is absorbed here. Any other failure in this
                        // block reaches the outer catch and the AP is not started.
                        localField2.set(localObject, apRomdamid1);
                        localField2.setAccessible(false);

                        String localField2String2 = "----7--localField2=" + localField2;
                        String localField8 = "----8--localField8=" + (String) localField2.get(localObject);
                        String localSSID = "----9--SSID=" + localWifiConfiguration1.SSID;

                        localField2 = localObject.getClass().getDeclaredField("secureType");
                        localField2.setAccessible(true);
                        localField2.set(localObject, "open");
                        localField2.setAccessible(false);
                        localField2 = localObject.getClass().getDeclaredField("dhcpEnable");
                        localField2.setAccessible(true);
                        localField2.setInt(localObject, 1);
                        localField2.setAccessible(false);
                        localField2 = localObject.getClass().getDeclaredField("maxConns");
                        localField2.setAccessible(true);
                        localField2.setInt(localObject, 8);
                        localField2.setAccessible(false);
                        localField2 = localObject.getClass().getDeclaredField("maxDhcpClients");
                        localField2.setAccessible(true);
                        localField2.setInt(localObject, 8);
                        localField2.setAccessible(false);
                    } catch (NoSuchFieldException localException) {
                        String apRomdamidall14Log = "NoSuchFieldException " + localException;
                    }
                    Boolean e;
                    try {
                        Method setWifiApConfiguration = this.wifiManager.getClass().getMethod("setWifiApConfiguration", new Class[] { WifiConfiguration.class });
                        // Failures are reported to analytics, and AP start-up continues.
                        e = (Boolean) setWifiApConfiguration.invoke(this.wifiManager, new Object[] { localWifiConfiguration1 });
                        String setWifiApConfigurationString = "----10--setWifiApConfiguration.bbb=" + e;
                    } catch (NoSuchMethodException localNoSuchMethodException1) {
                        MobclickAgent.reportError(
                                this.context,
                                "@open ap setWifiApConfiguration NoSuchMethodException,手机型号 :"+
                                        Build.MODEL +",系统版本："
                                        + Build.VERSION.RELEASE + "  errorinfo "
                                        + localNoSuchMethodException1.toString());
                        String strNoSuchMethodException = "--NoSuchMethodException.e=" + localNoSuchMethodException1;
                    } catch (Exception e1) {
                        MobclickAgent.reportError(
                                this.context,
                                "@open ap setWifiApConfiguration Exception,手机型号 :"+
                                        Build.MODEL +",系统版本："
                                        + Build.VERSION.RELEASE + "  errorinfo "
                                        + e1.toString());
                        String setWifiApConfigurationEString = "--setWifiApConfiguration.e=" + e1;

                    }
                }

                Method wifiApEnabled = this.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                Boolean bb = (Boolean) wifiApEnabled.invoke(this.wifiManager, localWifiConfiguration1, paramBoolean);
                String bbLog = "----setWifiApEnabled.bb=" + bb;
                // apSsid changes only on reported success; otherwise it keeps its previous value,
                // initially "NULL".
                if (bb.booleanValue()){
                    this.apSsid = apRomdamid1;
                }
                bool = bb;
            } else {
                Method localMethod = this.wifiManager.getClass().getMethod("setWifiApEnabled", new Class[] { WifiConfiguration.class, Boolean.TYPE });
                // Mobile data is switched back on before the AP is turned off.
                if (mobileDataWasOn) {
                    MobileDataHelper.setMobileDataEnabled(this.context, true);
                    mobileDataWasOn = false;
                }
                Object[] arrayOfObject = new Object[2];
                arrayOfObject[0] = null;
                arrayOfObject[1] = Boolean.valueOf(paramBoolean);
                Object localObject3 = localMethod.invoke(this.wifiManager, arrayOfObject);
                bool = (Boolean)localObject3;
            }

            return bool;
        } catch (Exception ex) {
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
     * Returns FAILED when the hidden getWifiApState cannot be called, after reporting the error.
     */
    public final WifiApState getWifiApState() {
        try {
            Integer localInteger = (Integer) this.wifiManager.getClass().getMethod("getWifiApState", new Class[0]).invoke(this.wifiManager, new Object[0]);
            // map states reported as 10..14 onto the enum's ordinals
            if (localInteger >= 10) {
                localInteger = localInteger -  10;
            }
            return ((WifiApState[])WifiApState.class.getEnumConstants())[localInteger];
        } catch (NoSuchMethodException localNoSuchMethodException2) {
            localNoSuchMethodException2.printStackTrace();
            MobclickAgent.reportError(
                    this.context,
                    "@获取ap状态失败,手机型号 :"+
                            Build.MODEL +",系统版本："
                            + Build.VERSION.RELEASE + "  errorinfo "
                            + localNoSuchMethodException2.toString());

        } catch (IllegalArgumentException localIllegalArgumentException2) {
            MobclickAgent.reportError(
                    this.context,
                    "@获取ap状态失败,手机型号 :"+
                            Build.MODEL +",系统版本："
                            + Build.VERSION.RELEASE + "  errorinfo "
                            + localIllegalArgumentException2.toString());
            localIllegalArgumentException2.printStackTrace();

        } catch (IllegalAccessException localIllegalAccessException2) {
            MobclickAgent.reportError(
                    this.context,
                    "@获取ap状态失败,手机型号 :"+
                            Build.MODEL +",系统版本："
                            + Build.VERSION.RELEASE + "  errorinfo "
                            + localIllegalAccessException2.toString());
            localIllegalAccessException2.printStackTrace();

        } catch (InvocationTargetException localInvocationTargetException2) {
            MobclickAgent.reportError(
                    this.context,
                    "@获取ap状态失败,手机型号 :"+
                            Build.MODEL +",系统版本："
                            + Build.VERSION.RELEASE + "  errorinfo "
                            + localInvocationTargetException2.toString());
            localInvocationTargetException2.printStackTrace();
        }
        return WifiApState.WIFI_AP_STATE_FAILED;
    }

    /**
     * -1 skips re-enabling Wi-Fi and rejoining, but the static IP cleanup below API 11 still runs.
     * Any other value only acts as a flag; the network rejoined is savedNetworkId.
     */
    public final void restoreNetwork(int paramInt) {
        String restoreNetWork = "restoreNetWork" + paramInt;
        if ((paramInt != -1) && (!this.wifiManager.isWifiEnabled())) {
            this.wifiManager.setWifiEnabled(true);
        }
        if (Build.VERSION.SDK_INT < 11) {
            WifiStaticIpHelper.disableStaticIp(this.context);
        }
        if (paramInt != -1) {
            this.wifiManager.enableNetwork(this.savedNetworkId, true);
            this.wifiManager.reassociate();
        }
    }

    /**
     * Wi-Fi is turned on first. Results are read later through getHotspotList.
     */
    public final void startScan() {
        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiManager.setWifiEnabled(true);
        }
        this.wifiManager.startScan();
    }

    /**
     * Keeps only "HJ" SSIDs, and returns an empty list when there are no scan results.
     */
    public final List<ScanResult> getHotspotList() {
        ArrayList localArrayList = new ArrayList();
        List<ScanResult> scanResult = this.wifiManager.getScanResults();
        if (scanResult != null) {
            Iterator localIterator = scanResult.iterator();
            while (localIterator.hasNext()) {
                ScanResult localScanResult = (ScanResult)localIterator.next();
                if (isHjSsid(localScanResult.SSID)) {
                    String finalResult = "=========-----------------" + decodeSsid(localScanResult.SSID);
                    localArrayList.add(localScanResult);
                }
            }
        }

        return localArrayList;
    }

    /**
     * Returns the first address that is not wildcard, link-local or loopback. While the AP state
     * is 3 or 13 (enabled in either numbering), only an address ending in ".1" counts. With the AP
     * off that may be an IPv6 address. Returns "" when none is found or on SocketException.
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
     * -1 when the active network is not Wi-Fi.
     */
    public final int getConnectedNetworkId(){
        if (isWifiConnected()){
            return wifiManager.getConnectionInfo().getNetworkId();
        }
        return -1;
    }

    /**
     * Removes every saved network whose SSID starts with "HJ", quoted or not.
     */
    public final void removeHotspotNetworks() {
        if (wifiManager == null) {
            return;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null){
            Iterator<WifiConfiguration> localIterator = configuredNetworks.iterator();
            while (localIterator.hasNext()) {
                WifiConfiguration localWifiConfiguration = localIterator.next();
                String ssid = "================ssid=======" + localWifiConfiguration.SSID;
                if (!TextUtils.isEmpty(localWifiConfiguration.SSID) && isHjSsid(localWifiConfiguration.SSID)) {
                    wifiManager.removeNetwork(localWifiConfiguration.networkId);
                }
            }
        }
    }

    /**
     * True only when the active network is type 1 (TYPE_WIFI). Mobile (0), other types and no
     * active network give false.
     */
    public final boolean isWifiConnected() {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        if(localNetworkInfo == null){
            return false;
        }
        String type = "网络类型" + localNetworkInfo.getType();
        if (localNetworkInfo.getType() == 1) {
            return true;
        } else if (localNetworkInfo.getType() == 0) {
            return false;
        } else {
            return false;
        }
    }
}
