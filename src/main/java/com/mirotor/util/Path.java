/*
 * Reads typed values out of nested Map and List trees, such as parsed JSON, and joins and splits
 * slash-separated paths. Key lookups give null or the default when the container is null or the
 * value has another type. The ...At methods split a path on '/' and walk nested maps through
 * getValueAt before the same type check. Index lookups call List.get directly, so only a null list
 * is handled.
 */
package com.mirotor.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Path {

	/* General ======================== */
	
	public static Map<?,?> getObject(Map<?, ?> o, String attr) {
		Map<?,?> map = null;
		if (o != null) {
			Object v = o.get(attr);
			map = (v instanceof Map) ? (Map<?, ?>) v : null;
		}
		return map;
	}

	@SuppressWarnings("rawtypes")
	public static List<?> getArray(Map<?, ?> o, String attr) {
		List<?> list = null;
		if (o != null) {
			Object v = o.get(attr);
			// An Object[] value is wrapped by Arrays.asList as a fixed-size list backed by that
			// array.
			list = (v instanceof List) 
					? (List<?>) v 
					: (v instanceof Object[])
							? Arrays.asList((Object[]) v)
							: null;
		} 
		return list;
	}

	public static String getString(Map<?, ?> o, String attr, String dVal) {
		// With a null map the result is null, not dVal, whereas getInt and getDouble return dVal.
		String s = null;
		if (o != null) {
			Object v = o.get(attr);
			s = (v instanceof String) ? (String) v : dVal;
		}
		return s;
	}

	public static URL getUrl(Map<?, ?> o, String attr, URL dVal) {
		// A null map gives null; a non-string value or a string that fails URL parsing gives dVal.
		URL u = null;
		if (o != null) {
			Object v = o.get(attr);
			if (v instanceof String) {
				try {
					u = new URL((String) v);
				} catch (Exception e) {
					u = dVal;
				}
			} else
				u = dVal;
		}
		return u;
	}

	public static int getInt(Map<?, ?> o, String attr, int dVal) {
		int n = dVal;
		if (o != null) {
			Object v = o.get(attr);
			// intValue truncates, so a stored 2.9 yields 2.
			n = (v instanceof Number) ? ((Number) v).intValue() : dVal;
		}
		return n;
	}
	
	public static double getDouble(Map<?, ?> o, String attr, double dVal) {
		double n = dVal;
		if (o != null) {
			Object v = o.get(attr);
			n = (v instanceof Number) ? ((Number) v).doubleValue() : dVal;
		}
		return n;
	}

	public static boolean isString(Map<?, ?> o, String attr) {
		return (o == null) ? false : o.get(attr) instanceof String;
	}

	public static boolean isNumber(Map<?, ?> o, String attr) {
		return (o == null) ? false : o.get(attr) instanceof Number;
	}

	public static boolean isObject(Map<?, ?> o, String attr) {
		return (o == null) ? false : o.get(attr) instanceof Map;
	}

	public static boolean isArray(Map<?, ?> o, String attr) {
		// Only List counts here, so an Object[] value that getArray accepts still returns false.
		return (o == null) ? false : o.get(attr) instanceof List<?>;
	}


	/*  ======================== */

	public static String[] expandPath(String path) {
		// split drops trailing empty parts: "a/b/" gives ["a","b"], "a//b" gives ["a","","b"], and
		// "" gives [""].
		return (path == null) ? null : path.split("/");
	}

	public static String[] expandFirstAndRestPath(String path) {
		if (path == null)
			return null;

		String[] ss;
		// "a/b/c" gives ["a","b/c"]; both "a" and "a/" give ["a", null].
		int index = path.indexOf('/');
		if (index < 0) {
			ss = new String[2];
			ss[0] = path;
		} else
			ss = new String[] {
					path.substring(0, index),
					(index != path.length()-1) ? path.substring(index+1) : null};
		return ss;
	}

	public static String makePath(String... path) {
		if (path == null || path.length == 0)
			return null;

		// Null parts are skipped with no separator, so ("a", null, "b") gives "a/b" and all-null
		// parts give "".
		boolean first = true;
		StringBuilder s = new StringBuilder();
		for (int n = 0; n < path.length; n++) {
			if (path[n] != null) {
				if (!first) s.append('/');
				s.append(path[n]);
				first = false;
			}
		}
		return s.toString();
	}

	public static String addPath(String path, String child) {
		// If either side is null the other is returned unchanged; both null gives null.
		return (path == null) 
				? child 
				: (child == null) 
				? path 
						: new StringBuilder(path).append("/").append(child).toString();
	}

	@SuppressWarnings("rawtypes")
	public static Object getValueAt(Map<?, ?> o, String path) {

		if (o == null)
			return null;

		String[] arr = Path.expandPath(path);
		if (arr == null || arr.length == 0)
			return null;

		Object next = null;
		// A Map value moves the walk into it. A non-Map value at an inner segment ends the walk
		// with null.
		for (int n = 0; n < arr.length; n++) {
			// With {"a":{"b":5}}, "a/b" returns 5, "a" returns the inner map, and "a/b/c" returns
			// null because 5 is not a Map before the last segment.
			next = o.get(arr[n]);
			if (next instanceof Map)
				o = (Map) next;
			else if (n == arr.length-1)
				return next;
			else
				return null;
		}
		// Reached only when the last segment holds a Map, which is then returned.
		return o;
	}

	public static boolean containsKey(Map<?, ?> o, String path) {
		boolean b = false;
		if (o != null) {
			String[] arr = expandPath(path);
			if (arr != null && arr.length != 0) {
				Object next;
				for (int n = 0; n < arr.length; n++) {
					// Unlike getValueAt, a key present with a null value counts as found, so "a"
					// on {"a":null} is true.
					if (!o.containsKey(arr[n]))
						return b;
					next = o.get(arr[n]);
					if (next instanceof Map)
						o = (Map) next;
					else if (n == arr.length-1)
						return true;
					else
						return b;
				}
				return true;
			}
		}
		return b;
	}

	@SuppressWarnings("unchecked")
	public static Map<?,?> getObjectAt(Map<?, ?> o, String path) {
		Object v = getValueAt(o, path);
		v = (v instanceof Map) ? (Map<?, ?>) v : null;
		return (Map<?, ?>) v;
	}

	@SuppressWarnings("unchecked")
	public static List<?> getArrayAt(Map<?, ?> o, String path) {
		Object v = getValueAt(o, path);
		v = (v instanceof List) 
				? (List<?>) v 
				: (v instanceof Object[])
				? Arrays.asList((Object[]) v)
				: null;
		return (List<?>) v;
	}

	/**
	 * A null map or a failed walk makes getValueAt return null, so dVal comes back here, unlike
	 * getString.
	 */
	public static String getStringAt(Map<?, ?> o, String path, String dVal) {
		Object v = getValueAt(o, path);
		v = (v instanceof String) ? (String) v : dVal;
		return (String) v;
	}

	public static int getIntAt(Map<?, ?> o, String path, int dVal) {
		Object v = getValueAt(o, path);
		return (v instanceof Number) ? ((Number) v).intValue() : dVal;
	}

	public static double getDoubleAt(Map<?, ?> o, String path, double dVal) {
		Object v = getValueAt(o, path);
		return (v instanceof Number) ? ((Number) v).doubleValue() : dVal;
	}

	public static boolean isStringAt(Map<?, ?> o, String path) {
		return (o == null) ? false : getValueAt(o, path) instanceof String;
	}

	public static boolean isNumberAt(Map<?, ?> o, String path) {
		return (o == null) ? false : getValueAt(o, path) instanceof Number;
	}

	public static boolean isObjectAt(Map<?, ?> o, String path) {
		return (o == null) ? false : getValueAt(o, path) instanceof Map;
	}

	public static boolean isArrayAt(Map<?, ?> o, String path) {
		return (o == null) ? false : getValueAt(o, path) instanceof List<?>;
	}

	/*  ======================== */

	public static Map<?,?> getObject(List<?> o, int nth) {
		Map<?,?> map = null;
		if (o != null) {
			// A bad nth makes List.get throw IndexOutOfBoundsException rather than returning null.
			Object v = o.get(nth);
			map = (v instanceof Map) ? (Map<?, ?>) v : null;
		}
		return map;
	}

	public static List<?> getArray(List<?> o, int nth) {
		List<?> list = null;
		if (o != null) {
			Object v = o.get(nth);
			list = (v instanceof List) ? (List<?>) v : null;
		} 
		return list;
	}

	public static String getString(List<?> o, int nth, String dVal) {
		String s = null;
		if (o != null) {
			Object v = o.get(nth);
			s = (v instanceof String) ? (String) v : dVal;
		}
		return s;
	}
	
	public static int getInt(List<?> o, int nth, int dVal) {
		int n = dVal;
		if (o != null) {
			Object v = o.get(nth);
			n = (v instanceof Number) ? ((Number)v).intValue() : n;
		}
		return n;
	}
	
	public static double getDouble(List<?> o, int nth, double dVal) {
		double n = dVal;
		if (o != null) {
			Object v = o.get(nth);
			n = (v instanceof Number) ? ((Number)v).doubleValue() : n;
		}
		return n;
	}
	
	public static boolean isString(List<?> o, int nth) {
		return (o == null) ? false : o.get(nth) instanceof String;
	}

	public static boolean isNumber(List<?> o, int nth) {
		return (o == null) ? false : o.get(nth) instanceof Number;
	}

	public static boolean isObject(List<?> o, int nth) {
		return (o == null) ? false : o.get(nth) instanceof Map;
	}

	public static boolean isArray(List<?> o, int nth) {
		return (o == null) ? false : o.get(nth) instanceof List<?>;
	}

	/*  ======================== */

	public static String[] toStringArray(List<?> arr) {
		String[] r = null;
		if (arr != null) {
			int size = arr.size();
			if(size == 0) {
				r = new String[0];
			} else {
				ArrayList<String> list = new ArrayList<String>();
				// Non-string elements are dropped, so ["x", 1, "y"] gives ["x","y"]; a null list
				// gives null and an empty one an empty array.
				for (int n = 0; n < size; n++) {
					String str = getString(arr, n, null);
					if (str != null) {
						list.add(str);
					}
				}
				r = new String[list.size()];
				list.toArray(r);
			}
		}
		return r;
	}

}
