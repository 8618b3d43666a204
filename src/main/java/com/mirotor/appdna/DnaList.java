/*
 * A read-only wrapper around a list from the config that returns elements as typed values, and
 * returns nested maps and lists as DnaMap and DnaList views sharing the same resources and root,
 * with a path extended by the index. Every lookup goes through get, which prefers an entry in the
 * mutation overlay and otherwise expands string elements through the resources. The typed getters
 * return the caller's default when the element has another type.
 */
package com.mirotor.appdna;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Independent immutable view available to adjusting path et.al. (there is a
 * subtle difference between mutable, dirty, and other states should this need
 * arise.)
 * 
 */
public class DnaList extends DnaObj<List<?>> {

    public DnaList() {
        super(Collections.EMPTY_LIST);
        this.data = Collections.EMPTY_LIST;
    }

    public DnaList(List<Object> data, String path, Resources resources,
            DnaObj<?> root) {
        // A null list becomes the empty list, so size() returns 0 instead of throwing.
        super(data == null ? Collections.EMPTY_LIST : data, path, resources, root);
    }

    @Override
    public DnaList mutate(DnaObj<?> mutation) {
        // The copy shares data, path, resources and root with this list and differs only in its
        // overlay, so the original is left unchanged.
        DnaList m = new DnaList((List) this.data, this.path, this.resources, this.root);
        m.mutation = mutation;
        return m;
    }

    public int size() {
        return this.data.size();
    }

    protected Object get(int index) {
        Object o;
        // The overlay is looked up by the index as a path string, for example "3"; a hit is read
        // from the overlay cast to DnaList.
        if (mutation != null && mutation.containsPath(Integer.toString(index))) {
            o = ((DnaList) mutation).get(index);
        } else {
            Resources resources = getResources();
            o = this.data.get(index);

            if (resources != null && (o instanceof String)) {
                // try and expand it if it looks like a $ value
                o = resources.expand(this, (String) o);
            }
        }

        return o;
    }

    /**
     * The path of the child view is built from the index, so resource expansion inside it sees
     * where it sits.
     */
    public DnaMap getObject(int nth) {
        Object v = get(nth);
        return (v instanceof Map) ? new DnaMap((Map<String, Object>) v,
                createPath(Integer.toString(nth)), resources, root) : null;
    }

    public DnaList getArray(int nth) {
        Object v = get(nth);
        return (v instanceof List) ? new DnaList((List<Object>) v,
                createPath(Integer.toString(nth)), resources, root) : null;
    }

    /**
     * Also wraps Object[] elements as a DnaList, although getArray and isArray accept only List.
     */
    public Object getUntyped(int nth) {
        Object o = get(nth);

        if (o instanceof Map)
            o = new DnaMap((Map<String, Object>) o,
                    createPath(Integer.toString(nth)), resources, root);
        else if (o instanceof List)
            o = new DnaList((List<Object>) o, createPath(Integer.toString(nth)),
                    resources, root);
        else if (o instanceof Object[])
            o = new DnaList(Arrays.asList((Object[]) o),
                    createPath(Integer.toString(nth)), resources, root);

        return o;
    }

    /**
     * An index outside 0 to size()-1 that the overlay does not contain throws from List.get rather
     * than returning dVal.
     */
    public String getString(int nth, String dVal) {
        Object v = get(nth);
        v = (v instanceof String) ? (String) v : dVal;
        return (String) v;
    }

    /**
     * Fractional values are truncated by intValue; for example, 2.9 gives 2.
     */
    public int getInt(int nth, int dVal) {
        Object v = get(nth);
        return (v instanceof Number) ? ((Number) v).intValue() : dVal;
    }

    public double getDouble(int nth, double dVal) {
        Object v = get(nth);
        return (v instanceof Number) ? ((Number) v).doubleValue() : dVal;
    }

    public boolean getBoolean(int nth, boolean dVal) {
        Object v = get(nth);
        return (v instanceof Boolean) ? ((Boolean) v).booleanValue() : dVal;
    }

    public boolean isString(int nth) {
        return (get(nth) instanceof String);
    }

    public boolean isNumber(int nth) {
        return (get(nth) instanceof Number);
    }

    public boolean isBoolean(int nth) {
        return (get(nth) instanceof Boolean);
    }

    public boolean isObject(int nth) {
        return (get(nth) instanceof Map);
    }

    public boolean isArray(int nth) {
        return (get(nth) instanceof List);
    }

    public String toString() {
        return "CfgList[ size=" + ((data == null) ? 0 : data.size())
                + "data=" + this.data + "]";
    }
}
