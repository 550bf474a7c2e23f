package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's SharedPreferences file, opened once at start-up under the given name.
 */
public final class PreferenceHolder {
    private static SharedPreferences preferences;

    private PreferenceHolder() {
    }

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
