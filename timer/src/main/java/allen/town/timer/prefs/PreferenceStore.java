/*
 * Reads and writes strings in one private SharedPreferences file; put uses apply, so memory is
 * updated at once and the disk write happens in the background.
 */
package allen.town.timer.prefs;

import android.content.Context;

public class PreferenceStore {
    private static final String NAME = "timer_prefs";

    /** The stored value, or "" when there is none. */
    public String get(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public void put(String key, String value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
