/*
 * Looks up keys in a JSON object as T; null when the object or the key is absent.
 */
package galnofen.android.impl.util;

import org.json.JSONObject;

public class Mappings<T> {

    private final JSONObject mappings;

    public Mappings(JSONObject mappings) {
        this.mappings = mappings;
    }

    @SuppressWarnings("unchecked")
    public T map(String key) {
        return mappings == null ? null : (T) mappings.opt(key);
    }
}
