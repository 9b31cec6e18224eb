/*
 * Reads and writes one string attribute in a single named shared preferences file, which every
 * method opens the same way.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public final class PrefsHelper {
    private static final String PREFS_NAME = "yijianhuanji_share";
    private static final String KEY_ATTRIBUTE = "ap_attrbute";

    public static SharedPreferences getPrefs(Context context) {
        int mode;
        // From API 11 the file is opened multi-process so other processes see fresh values; older
        // levels fall back to world-readable.
        if (Build.VERSION.SDK_INT >= 11) {
            mode = Context.MODE_MULTI_PROCESS;
        } else {
            mode = Context.MODE_WORLD_READABLE;
        }

        return context.getSharedPreferences(PREFS_NAME, mode);
    }

    public static boolean setAttribute(Context context, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(KEY_ATTRIBUTE, value);
        // commit writes synchronously and reports success.
        return editor.commit();
    }

    public static boolean hasAttribute(Context context) {
        SharedPreferences pref = getPrefs(context);
        return pref.contains(KEY_ATTRIBUTE);
    }
}
