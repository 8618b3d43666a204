/*
 * A read-only wrapper around a map from the config with string keys, which returns entries as
 * typed values (including Uri and URL parsed from strings) and returns nested maps and lists,
 * including Object[] arrays, as DnaMap and DnaList views sharing the same resources and root, with
 * a path extended by the key. Each typed getter returns the caller's default when the entry is
 * missing or has another type. mutate makes a copy over the same data with an overlay attached,
 * and getObjectsContaining selects child maps by one of their keys.
 */
package com.mirotor.appdna;

import android.net.Uri;
import android.util.Log;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Independent immutable view available to adjusting path et.al. (there is a
 * subtle difference between mutable, dirty, and other states should this need
 * arise.)
 * 
 */
public class DnaMap extends DnaObj<Map<String, Object>> {

    public DnaMap() {
        super(Collections.EMPTY_MAP);
    }

    public DnaMap(Map<String, Object> bData) {
        // A null map becomes the empty map, so keySet and toString work without null checks.
        super(bData == null ? Collections.EMPTY_MAP : bData);
    }

    public DnaMap(Map<String, Object> bData, String path, Resources resources,
            DnaObj<?> root) {
        super(bData == null ? Collections.EMPTY_MAP : bData, path, resources,
                root);
    }

    @Override
    public DnaMap mutate(DnaObj<?> mutation) {
        // The copy shares data, path, resources and root with this map and differs only in its
        // overlay, so the original is left unchanged.
        DnaMap m = new DnaMap(this.data, this.path, this.resources, this.root);
        m.mutation = mutation;
        return m;
    }

    public Set<String> keySet() {
        // Only the underlying data's keys are returned, so keys that exist only in the mutation
        // overlay are not listed.
        return this.data.keySet();
    }

    public DnaMap getObject(String attr) {
        Object v = get(attr);
        return (v instanceof Map) ? new DnaMap((Map<String, Object>) v,
                createPath(attr), resources, root) : null;
    }

    public DnaList getArray(String attr) {
        Object v = get(attr);

        // Object[] values are wrapped through Arrays.asList as well, although isArray is true only
        // for List values.
        return (v instanceof List) ? new DnaList((List<Object>) v,
                createPath(attr), resources, root)
                : (v instanceof Object[]) ? new DnaList(
                        Arrays.asList((Object[]) v), createPath(attr),
                        resources, root) : null;
    }

    public Object getUntyped(String attr) {
        Object o = get(attr);

        if (o instanceof Map)
            o = new DnaMap((Map<String, Object>) o, createPath(attr),
                    resources, root);
        else if (o instanceof List)
            o = new DnaList((List<Object>) o, createPath(attr), resources, root);
        else if (o instanceof Object[])
            o = new DnaList(Arrays.asList((Object[]) o), createPath(attr),
                    resources, root);

        return o;
    }

    public String getString(String attr, String dVal) {
        Object v = get(attr);
        v = (v instanceof String) ? (String) v : dVal;
        return (String) v;
    }

    public Uri getUri(String attr, Uri dVal) {
        Object v = get(attr);
        if (v instanceof String) {
            try {
                // A value that is not a string keeps dVal; parse errors are logged and also return
                // dVal.
                dVal = Uri.parse((String) v);
            } catch (Exception x) {
                Log.e("ConfigUtil", "Error parsing uri", x);
            }
        }
        return dVal;
    }

    public URL getUrl(String attr, URL dVal) {
        Object v = get(attr);
        if (v instanceof String) {
            try {
                // A string with no protocol, or an unknown one, makes the URL constructor throw
                // MalformedURLException; the error is logged and dVal is returned.
                dVal = new URL((String) v);
            } catch (Exception x) {
                Log.e("ConfigUtil", "Error parsing uri", x);
            }
        }
        return dVal;
    }

    public int getInt(String attr, int dVal) {
        // Numeric strings are not parsed: "3" gives dVal, while the number 3.7 is truncated to 3.
        Object v = get(attr);
        return (v instanceof Number) ? ((Number) v).intValue() : dVal;
    }

    public double getDouble(String attr, double dVal) {
        Object v = get(attr);
        return (v instanceof Number) ? ((Number) v).doubleValue() : dVal;
    }

    public boolean getBoolean(String attr, boolean dVal) {
        Object v = get(attr);
        return (v instanceof Boolean) ? ((Boolean) v).booleanValue() : dVal;
    }

    public boolean isString(String attr) {
        return (get(attr) instanceof String);
    }

    public boolean isNumber(String attr) {
        return (get(attr) instanceof Number);
    }

    public boolean isInt(String attr) {
        // Only Integer counts, so a Long value gives false here even though getInt would read it;
        // isDouble checks only Float and Double.
        return (get(attr) instanceof Integer);
    }

    public boolean isDouble(String attr) {
        Object o = get(attr);
        return (o instanceof Float) || (o instanceof Double);
    }

    public boolean isBoolean(String attr) {
        return (get(attr) instanceof Boolean);
    }

    public boolean isObject(String attr) {
        return (get(attr) instanceof Map);
    }

    public boolean isArray(String attr) {
        return (get(attr) instanceof List);
    }

    public String toString() {
        return "DnaMap[ path=" + path + " size="
                + ((data == null) ? 0 : data.size()) + " data="
                + this.data + "]";
    }

    /**
     * Keeps keySet iteration order and includes only values that are maps with a non-null entry at
     * resourceKey; for example, {a:{img:1}, b:{x:1}, c:5} with "img" gives just a.
     */
    public Map<String, DnaMap> getObjectsContaining(String resourceKey) {
        LinkedHashMap<String, DnaMap> map = new LinkedHashMap<String, DnaMap>();
        for (String s : keySet()) {
            DnaMap o = getObject(s);
            if (o != null) {
                if (o.getUntyped(resourceKey) != null) {
                    map.put(s, o);
                }
            }
        }
        return map;
    }
}
