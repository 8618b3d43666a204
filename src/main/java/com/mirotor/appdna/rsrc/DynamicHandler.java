/*
 * Resolves paths against a DnaObj registered at runtime under a string key, not against data fixed
 * in configuration. Sources live in a per-thread map, so a value set with setDynamic on one thread
 * is not seen by lookups made on another. configure picks the key, and getObjectAt and contains
 * look that key up on every call, so a source can be swapped without reconfiguring the handler.
 * getDynamicPaths and setDynamicPaths save and restore the whole map as paths or as objects.
 */
package com.mirotor.appdna.rsrc;

import android.text.TextUtils;

import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;

import java.util.HashMap;
import java.util.Map;

public class DynamicHandler extends SimpleResourceHandler {
	
	protected String name;
	protected String key;
	//per-thread map of dynamic sources by key
	static ThreadLocal<Map<String,DnaObj<?>>> SOURCES = new ThreadLocal<Map<String,DnaObj<?>>>() {
	protected Map<String,DnaObj<?>> initialValue() {
		return new HashMap<String,DnaObj<?>>();
	};
	};
	
	/**
	 * Returns the source previously stored under the key on this thread, or null, so a caller can
	 * restore it later.
	 */
	static public DnaObj<?> setDynamic(String key, DnaObj<?> val) {
		return SOURCES.get().put(key, val);
	}
	
	static public DnaObj<?> getDynamic(String key) {
		return SOURCES.get().get(key);
	}
	
	/**
	 * A null source maps to a null path, so the key survives a round trip through setDynamicPaths
	 * with a root map.
	 */
	static public Map<String,String> getDynamicPaths() {
        Map<String,String> paths = new HashMap<String,String>();
		Map<String,DnaObj<?>> dyn = SOURCES.get();
        for(Map.Entry<String,DnaObj<?>> e : dyn.entrySet()) {
            paths.put(e.getKey(), e.getValue() == null ? null : e.getValue().getPath());
        }
        return paths;
	}
    
    static public Map<String,DnaObj<?>> setDynamicPaths(Map<String,String> data, DnaMap root) {
    	// Returns null for null input; otherwise it returns the source each key replaced, which
    	// can be passed to the other overload to undo the change.
    	Map<String,DnaObj<?>> old = data == null ? null : new HashMap<String,DnaObj<?>>();
    	if(data != null) {
    		for(Map.Entry<String,String> e : data.entrySet()) {
    			DnaObj<?> obj = null;
    			if(e.getValue() != null) {
    				// A path is tried first as an object, then as an array; if neither exists, the
    				// key is set to null rather than removed. Example: {"user": "data/user"}
    				// stores the root's object at data/user under "user".
    				obj = root.getObjectAt(e.getValue());
    				if(obj == null) {
    					obj = root.getArrayAt(e.getValue());
    				}
    			}
    			old.put(e.getKey(), setDynamic(e.getKey(), obj));
    		}
    	}
    	return old;
    }

    static public Map<String,DnaObj<?>> setDynamicPaths(Map<String,DnaObj<?>> data) {
    	Map<String,DnaObj<?>> old = data == null ? null : new HashMap<String,DnaObj<?>>();
    	if(data != null) {
    		for(Map.Entry<String,DnaObj<?>> e : data.entrySet()) {
    			old.put(e.getKey(), setDynamic(e.getKey(), e.getValue()));
    		}
    	}
    	return old;
    }

	@Override
	public void configure(DnaMap options) {
		super.configure(options);
		// Example: options found at path "resources/profile" give the default key "profile"; a
		// path with no slash is used whole.
		String defaultName = options.getPath();
		if(defaultName != null && defaultName.indexOf('/') >= 0) {
			defaultName = defaultName.substring(defaultName.lastIndexOf('/') +1);
		}
		key = options.getString("key", defaultName);
	}

	@Override
	public Object getObjectAt(DnaObj<?> src, String path) {
		if(key == null) {
			return null;
		}
		DnaObj<?> cfg = getDynamic(key);
		if(cfg == null) {
			return null;
		}
		// A null or empty path returns the source's entire backing data instead of a single value.
		return path == null || TextUtils.isEmpty(path) ? cfg.getBackingData() : cfg.getValueAt(path);
	}
	
	@Override
	public boolean contains(DnaObj<?> src, String path) {
		// Asks the source held under this handler's key, as getObjectAt reads it.
		DnaObj<?> cfg = key == null ? null : getDynamic(key);
		return cfg != null && (TextUtils.isEmpty(path) || cfg.containsPath(path));
	}

}
