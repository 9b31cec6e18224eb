/*
 * Hotspot states; ordinals 0 to 4 are indexed directly by the reported state codes.
 */
package cc.obrevo.utils;

public enum WifiApState {
    WIFI_AP_STATE_DISABLING,
    WIFI_AP_STATE_DISABLED,
    WIFI_AP_STATE_ENABLING,
    WIFI_AP_STATE_ENABLED,
    WIFI_AP_STATE_FAILED
}
