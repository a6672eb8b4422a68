// Stand-in for the app host's SDK: the map of values that crosses to and from the host's script
// side. It holds null, strings, numbers, booleans and other maps.
package dradelor.sdk.support.args;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps entries in insertion order in one map. A missing or mistyped key reads as null, 0 or
 * false. pushObject throws on values other than null, strings, numbers, booleans or maps.
 */
public class EsMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void pushInt(String key, int value) {
        values.put(key, value);
    }

    public void pushBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void pushString(String key, String value) {
        values.put(key, value);
    }

    public void pushMap(String key, EsMap value) {
        values.put(key, value);
    }

    public void pushObject(String key, Object value) {
        if (value != null && !(value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof EsMap)) {
            throw new IllegalArgumentException("unsupported value type: " + value.getClass().getName());
        }
        values.put(key, value);
    }

    public void pushAll(EsMap map) {
        values.putAll(map.values);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
