/*
 * Keeps integer and string settings in two separate HashMaps, so one key can hold a value in both.
 * Only integers can be read back here.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class SettingsMap {
    public final Map<String, Integer> intValues;
    public final Map<String, String> stringValues;

    public SettingsMap() {
        this.intValues = new HashMap<>();
        this.stringValues = new HashMap<>();
    }

    /**
     * A null value is stored as given; getInt then treats the key as missing.
     */
    public void putInt(String key, Integer value) {
        this.intValues.put(key, value);
    }

    public void putString(String key, String value) {
        this.stringValues.put(key, value);
    }

    /**
     * Returns defaultValue when the key is absent or maps to null.
     */
    public int getInt(String key, int defaultValue) {
        if (this.intValues.containsKey(key)) {
            Integer value = this.intValues.get(key);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

}
