// Stand-in for JPush's JPushInterface (push service, a device/outside service not served): init does
// nothing here; the alias that setAlias binds this device to is kept in the app's preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";

    public static void init(Context context) {
    }

    /** Binds this device to alias (null clears it). */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        // This stub never calls the callback, unlike JPush, which reports the result to gotResult
        // asynchronously.
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias == null) editor.remove(KEY_ALIAS);
        else editor.putString(KEY_ALIAS, alias);
        editor.commit();
    }

    public static String getAlias(Context context) {
        return prefs(context).getString(KEY_ALIAS, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
