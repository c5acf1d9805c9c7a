/*
 * Keeps values in one static synchronized map for the life of the process; nothing is written out.
 */
package sdk.lib.core.impl.base.store;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide key-value store.
 */
public class Prefs {
    private static final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());

    public static Object get(String key, Object defaultValue) {
        // A key stored with null reads back as the default, just like an absent key.
        Object value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public static void put(String key, Object value) {
        values.put(key, value);
    }
}
