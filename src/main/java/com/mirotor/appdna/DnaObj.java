package com.mirotor.appdna;

import com.mirotor.util.Path;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The base class for DnaMap and DnaList.
 *
 * DnaObj and its subclasses wrap the underlying data structures and allow interacting with them through a simple set of methods.
 * This provides mechanisms to reference a specific part of the backing structure as a path and to fall back to default
 * values when a value is missing or of another type.
 *
 * This object also detects Resources that are specified in "@name/path" format and will handle the de-referencing.
 */
public abstract class DnaObj<T> {
	/** The root node of this object. */
	protected DnaObj<?> root;
	/** The backing data object. */
	protected T data;
	/** The path of this object in its origin hierarchy. */
	protected String path = "";
	/** A user created mutation of the data. */
	protected DnaObj<?> mutation = null;
	/** This objects resources. */
	protected Resources resources;

	/** Constructor for the root. */
	public DnaObj(T data) {
		this.data = data;
		// The root constructor makes the object its own root, and getResources relies on that to
		// stop climbing.
		this.root = this;
	}

	/** Constructor used by subclasses */
	public DnaObj(T data, String path, Resources resources, DnaObj<?> root) {
		this.root = root;
		this.data = data;
		this.path = path;
		this.resources = resources;
	}

	/** Returns the root object. */
	public DnaObj<?> getRoot() {
		return root;
	}

	/**
	 * Sets the Resources for this object.
	 */
	public void setResources(Resources resources) {
		this.resources = resources;
	}

	/** Returns this object's resources, falling back to the root's resources when none are set. */
	public Resources getResources() {
		// The root != this test ends the recursion at the root, which returns its own field even
		// when it is null.
		return resources == null && root != this && root != null ? root.getResources() : resources;
	}

	/** Returns the path of this element. */
	public String getPath() {
		return path;
	}

	/** Returns the backing data object. */
	public T getBackingData() {
		return data;
	}

	/** Creates an absolute path by appending the specified path to this object's path. */
	public String createPath(String aPath) {
		String path;
		// An empty or null aPath gives this object's own path. For example "a/b" with "c" gives
		// "a/b/c", and "a/" with "c" gives "a/c" with no doubled slash.
		if (aPath == null || aPath.length() == 0) {
			path = this.path;
		} else {
			if (this.path == null || "".equals(this.path)) {
				path = aPath;
			} else {
				path = this.path.charAt(this.path.length() - 1) == '/' ? this.path + aPath : this.path + '/' + aPath;
			}
		}

		return path;
	}

	protected Object get(String key) {
		// A key the mutation holds overrides the backing data, and only then is the mutation read
		// instead.
		return mutation != null && mutation.containsPath(key) ? mutation.get(key) : get(data, key);
	}

	@SuppressWarnings("unchecked")
	private Object get(Object d, String key) {
		Object oVal;
		Resources resources = getResources();

		if (d instanceof Map<?, ?>) {
			oVal = ((Map<String, Object>) d).get(key);
			if(resources != null && oVal instanceof String) {
				oVal = resources.expand(this, (String)oVal);
			}
		} else if (d instanceof List) {
			try {
				final int iVal = Integer.parseInt(key);
				if (iVal < 0 || iVal > ((List<?>) d).size() - 1) {
					oVal = null;
				} else {
					oVal = ((List<Object>) d).get(iVal);
					if(resources != null && oVal instanceof String) {
						oVal = resources.expand(this, (String)oVal);
					}
				}
			} catch (Exception e) {
				oVal = null;
			}
		} else {
			oVal = null;
		}

		return oVal;
	}

	@SuppressWarnings("unchecked")
	private boolean contains(Object d, String key) {
		boolean contains;
		Resources resources = getResources();

		if (d instanceof Map<?, ?>) {
			if(!((Map<String, Object>) d).containsKey(key))
				contains = false;
			else {
				Object oVal = ((Map<String, Object>) d).get(key);
				if(resources == null || !(oVal instanceof String))
					contains = true;
				else {
					Boolean b = resources.contains(this, (String)oVal);
					if(b != null)
						return b;
					else
						contains = true;
				}
			}
		} else if (d instanceof List) {
			contains = false;
			try {
				final int iVal = Integer.parseInt(key);
				if (iVal < 0 || iVal > ((List<?>) d).size() - 1) {
					contains = false;
				} else {
					Object oVal = ((List<Object>) d).get(iVal);
					if(resources == null || !(oVal instanceof String))
						contains = true;
					else {
						Boolean b = resources.contains(this, (String)oVal);	
						if(b != null)
							return b;
						else
							contains = true;
					}
				}
			} catch (Exception e) {
				contains = false;
			}
		} else {
			contains = false;
		}

		return contains;
	}
	
	/**
	 * Returns the object located at the specified path.
	 * @param path the path to the object
	 * @return the object at the path specified.
	 */
	public Object getValueAt(String path) {
		return getValueAt(data, path);
	}

	@SuppressWarnings("unchecked")
	private Object getValueAt(Object d, String path) {
		Object oVal = null;
		Object currObj = d;
		String[] keys = Path.expandPath(path);

		if (keys != null && keys.length != 0) {
			for (int i = 0; i < keys.length; i++) {
				Object next = get(currObj, keys[i]);
				if (next instanceof Map<?, ?>) {
					currObj = next;
				} else if (next instanceof List<?>) {
					currObj = next;
				} else {
					if (i == keys.length - 1) {
						oVal = next;
					}
					return oVal;
				}
			}
			// Every key led to a map or list, so the last one is the value
			oVal = currObj;
		}

		return oVal;
	}
	
	/**
	 * Returns true if this DnaObj contains the specified path.
	 * @param path the path
	 * @return true if this DnaObj contains the path specified
	 */
	public boolean containsPath(String path) {
		boolean contains = false;
		Object currObj = data;
		String[] keys = Path.expandPath(path);

		if (keys != null && keys.length != 0) {
			for (int i = 0; i < keys.length; i++) {
				if(!this.contains(currObj, keys[i]))
					return contains;
				
				Object next = get(currObj, keys[i]);
				if (next instanceof Map<?, ?>) {
					currObj = next;
				} else if (next instanceof List<?>) {
					currObj = next;
				} else {
					if (i == keys.length - 1) {
						contains = true;
					}
					return contains;
				}
			}
			contains = true;
		}

		return contains;
	}

	/**
	 * Returns the object located at the specified path.
	 * @param path the path to the object
	 * @return the object at the specified path
	 */
	@SuppressWarnings("unchecked")
	public DnaMap getObjectAt(String path) {
		DnaMap oVal = null;
		Object obj = getValueAt(data, path);
		if (obj instanceof Map<?, ?>) {
			// The resources field is passed, not getResources(), so the child still falls back to
			// the root through its own getResources.
			oVal = new DnaMap((Map<String, Object>) obj, createPath(path), resources, root);
		}
		return oVal;
	}

	/**
	 * Returns the array located at the specified path.
	 * @param path the path to the array
	 * @return the array at the specified path
	 */
	@SuppressWarnings("unchecked")
	public DnaList getArrayAt(String path) {
		DnaList oVal = null;
		Object obj = getValueAt(data, path);

		if (obj instanceof List<?>) {
			oVal = new DnaList((List<Object>) obj, createPath(path), resources, root);
		} else if (obj instanceof Object[]) {
			// A plain array is wrapped with Arrays.asList, which gives a fixed-size list backed by
			// that array.
			oVal = new DnaList(Arrays.asList((Object[]) obj), createPath(path), resources, root);
		}

		return oVal;
	}

	@SuppressWarnings("unchecked")
	public Object getUntypedAt(String path) {
		Object obj = getValueAt(path);

		if (obj instanceof Map<?, ?>) {
			obj = new DnaMap((Map<String, Object>) obj, createPath(path), resources, root);
		} else if (obj instanceof List<?>) {
			obj = new DnaList((List<Object>) obj, createPath(path), resources, root);
		} else if (obj instanceof Object[]) {
			obj = new DnaList(Arrays.asList((Object[]) obj), createPath(path), resources, root);
		}

		return obj;
	}

	/**
	 * Returns the object located at the specified path.
	 * @param path the path
	 * @param defVal a default value to return if the object is not found
	 * @return the string at the specified path or the default value if not found
	 */
	public String getStringAt(String path, String defVal) {
		// The value is read after '@' expansion, so a reference that resolves to a non-string
		// gives defVal.
		Object obj = getValueAt(data, path);
		return obj instanceof String ? (String) obj : defVal;
	}

	/**
	 * Returns the boolean value at the specified path.
	 * @param path the path
	 * @param defVal a default value to return if the object is not found
	 * @return the boolean at the specified path or the default value if not found
	 */
	public boolean getBooleanAt(String path, boolean defVal) {
		boolean bVal;
		Object val = getValueAt(data, path);

		if (val instanceof Boolean) {
			bVal = ((Boolean) val).booleanValue();
		} else {
			bVal = defVal;
		}

		return bVal;
	}

	/**
	 * Returns the object located at the specified path.
	 * @param path the path
	 * @param defVal a default value to return if the object is not found
	 * @return the integer at the specified path or the default value if not found
	 */
	public int getIntAt(String path, int defVal) {
		int iVal;
		Object obj = getValueAt(data, path);

		if (obj instanceof Number) {
			// intValue truncates, so 2.9 gives 2.
			iVal = ((Number) obj).intValue();
		} else {
			iVal = defVal;
		}

		return iVal;
	}

	/**
	 * Returns the double located at the specified path.
	 * @param path the path
	 * @param defVal a default value to return if the object is not found
	 * @return the double at the specified path or the default value if not found
	 */
	public double getDoubleAt(String path, double defVal) {
		double dVal;
		Object obj = getValueAt(data, path);

		if (obj instanceof Number) {
			dVal = ((Number) obj).doubleValue();
		} else {
			dVal = defVal;
		}

		return dVal;
	}


	/**
	 * Returns true if the specified path points to a string object.
	 * @return true if the specified path points to a string object
	 */
	public boolean isStringAt(String path) {
		return getValueAt(data, path) instanceof String;
	}

	/**
	 * Returns true if the specified path points to a number object.
	 * @return true if the specified path points to a number object
	 */
	public boolean isNumberAt(String path) {
		return getValueAt(data, path) instanceof Number;
	}

	/**
	 * Returns true if the specified path points to a Map object.
	 * @return true if the specified path is a map
	 */
	public boolean isObjectAt(String path) {
		return getValueAt(data, path) instanceof Map<?, ?>;
	}

	/**
	 * Returns true if the specified path points to a List object.
	 * @return true if the specified path points to a List object
	 */
	public boolean isArrayAt(String path) {
		// Unlike getArrayAt, a plain Object[] is not counted as an array here.
		return getValueAt(data, path) instanceof List<?>;
	}

	public abstract DnaObj<T> mutate(DnaObj<?> mutation);
}
