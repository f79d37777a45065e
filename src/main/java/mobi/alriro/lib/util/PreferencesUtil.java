package mobi.alriro.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * String values in named SharedPreferences files. A key that was never saved reads as null.
 */
public class PreferencesUtil {

    public static String get(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static void save(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static Map<String, String> getMap(Context context, String file) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : prefs(context, file).getAll().entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * The file afterwards holds exactly this map: keys absent from it are removed.
     */
    public static void saveMap(Context context, String file, Map<String, String> map) {
        SharedPreferences.Editor editor = prefs(context, file).edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
