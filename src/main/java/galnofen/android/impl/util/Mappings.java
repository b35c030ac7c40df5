package galnofen.android.impl.util;

import org.json.JSONObject;

public class Mappings<T> {

    private final JSONObject mappings;

    public Mappings(JSONObject mappings) {
        this.mappings = mappings;
    }

    /**
     * The value under the key, or null where there is none or no mappings at all.
     */
    @SuppressWarnings("unchecked")
    public T map(String key) {
        return mappings == null ? null : (T) mappings.opt(key);
    }
}
