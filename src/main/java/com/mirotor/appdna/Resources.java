/*
 * Resolves strings of the form "@name/path" by handing the path to the handler registered under
 * name. Handlers are built from a configuration map and registered before initialization; once
 * either initialize method runs, add throws. DnaObj calls expand and contains while reading
 * values, so every lookup of a string starting with '@' goes through here. Handlers can be loaded
 * asynchronously with a combined completion callback, or restored from the stream format that
 * write produces.
 */
package com.mirotor.appdna;

import android.content.Context;
import android.util.Log;

import com.mirotor.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Resources {
	public static final char RSRC_ID = '@';
	public static final char RSRC_DELIMITER = '/';
	
	/**
	 * Insertion-ordered, so initialize and write visit handlers in the order they were configured.
	 */
	protected Map<String, ResourceHandler> handlers;
	protected boolean initialized = false;
	protected Context context;
	
	public Resources(DnaMap resources) {
		handlers = new LinkedHashMap<String, ResourceHandler>();
		configure(resources);
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Each key whose value is an object becomes a handler of that object's "type", registered
	 * under the key; other entries and types the factory cannot create are skipped.
	 */
	protected void configure(DnaMap resources) {
		if(resources != null) {
			for(String key : resources.keySet()) {
				DnaMap options = resources.getObject(key);
				if(options != null) {
					ResourceHandler r = ObjectFactory.get().create(options);
					if(r != null)
						add(key, r);
				}
			}
		}
	}
	
	/**
	 * Sets the flag first so no handler can be added while loading. An empty handler map calls cb
	 * directly, so cb must be non-null then; otherwise cb fires once every handler has reported
	 * success or error.
	 */
	public void initialize(Context cxt, final InitializationCallback cb) {
		initialized = true;
		this.context = cxt;
		
		if(handlers.isEmpty()) {
			cb.initializationComplete(this, Collections.<ResourceHandler>emptySet(), Collections.<ResourceHandler, Throwable>emptyMap());
		} else {
			CombinedCallback ccb = new CombinedCallback(handlers.values(), cb);
			for(Map.Entry<String, ResourceHandler> e : handlers.entrySet()) {
				e.getValue().initialize(this, e.getKey(), ccb);
			}
		}
	}
	
	/**
	 * Expects an int count, then per entry a UTF key and a partition. Keys with no matching
	 * handler are skipped; any exception is logged and stops reading, leaving later handlers
	 * uninitialized and calling no callback.
	 */
	public void initialize(Context cxt, InputStream in) {
		this.initialized = true;
		this.context = cxt;
		
		DataInputStream din = (in instanceof DataInputStream ? (DataInputStream)in : new DataInputStream(in));
		
		try {
			int count = din.readInt();
			for(int n = 0; n < count; n++) {
				String key = din.readUTF();
				ResourceHandler handler = handlers.get(key);
				// The partition is always read so the next key stays aligned
				ByteArrayInputStream bin = StreamUtil.readPartition(din);
				if(handler != null) {
					handler.initialize(this, key, bin);
				}
				bin.close();
			}
		} catch(Exception e) {
			Log.e("Resources", "Error reading resource", e);
		}
	}
	
	public void add(String name, ResourceHandler r) {
		if(initialized)
			throw new IllegalStateException("The ResourceManager has been initialized");
		
		handlers.put(name, r);
	}
	
	public Object expand(DnaObj<?> src, String s) {
		Object o = s;
		if(s != null && s.length() != 0 && s.charAt(0) == RSRC_ID) {
			String rKey, rVal;
			int end = s.indexOf(RSRC_DELIMITER);
			
			if(end < 0) {
				rKey = s.substring(1);
				rVal = "";
			} else {
				rKey = s.substring(1, end);
				rVal = (end == s.length() - 1 ? "" : s.substring(end + 1));
			}
			
			ResourceHandler handler = handlers.get(rKey);
			if(handler != null) {
				o = handler.getObjectAt(src, rVal);
				if(o instanceof String) {
					String s1 = (String)o;
					// A result that is itself a reference is expanded again, so chains resolve to
					// the final value.
					if(s1.length() > 0 && s1.charAt(0) == RSRC_ID) {
						o = expand(src, s1);
					}
				}
			}
		}
		return o;
	}
	
	/**
	 * Returns null for a non-empty string that is not a reference, which DnaObj treats as present;
	 * false for null, empty, an unknown handler or a path the handler lacks; true once a chain of
	 * references ends in a non-reference value.
	 */
	public Boolean contains(DnaObj<?> src, String s) {
		Boolean b = null;
		if(s == null || s.length() == 0)
			b = false;
		else if(s.charAt(0) == RSRC_ID) {
			String rKey, rVal;
			int end = s.indexOf(RSRC_DELIMITER);
			
			if(end < 0) {
				rKey = s.substring(1);
				rVal = "";
			} else {
				rKey = s.substring(1, end);
				rVal = (end == s.length() - 1 ? "" : s.substring(end + 1));
			}
			
			ResourceHandler handler = handlers.get(rKey);
			if(handler == null)
				b = false;
			else if(!handler.contains(src, rVal))
				b = false;
			else {
				Object o = handler.getObjectAt(src, rVal);
				if(o instanceof String) {
					String s1 = (String)o;
					if(s1.length() > 0 && s1.charAt(0) == RSRC_ID) {
						return contains(src, s1);
					}
				}
				return true;
			}
		}
		return b;
	}
	
	/**
	 * Writes the layout the stream form of initialize reads; each handler's bytes go in a separate
	 * partition so a reader can skip handlers it does not know. Errors are logged, leaving the
	 * output partly written.
	 */
	public void write(OutputStream out) {
		DataOutputStream dout = (out instanceof DataOutputStream ? (DataOutputStream)out : new DataOutputStream(out));
		try {
			dout.writeInt(handlers.size());
			for(Map.Entry<String, ResourceHandler> e : handlers.entrySet()) {
				dout.writeUTF(e.getKey());
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				e.getValue().write(bout);
				StreamUtil.writePartition(dout, bout);
				bout.close();
			}
		} catch(Exception e) {
			Log.e("Resources", "An error occurred while writing the resources", e);
		}
	}
	
	public static interface InitializationCallback {		
		public void initializationComplete(Resources resources, Set<ResourceHandler> initialized, Map<ResourceHandler, Throwable> failed);
	}
	
	/**
	 * Counts down the handlers still pending from one initialization and reports to the outer
	 * callback when the last one answers.
	 */
	protected class CombinedCallback implements Callback<ResourceHandler, Void> {
		protected Collection<ResourceHandler> left;
		protected Set<ResourceHandler> initialized;
		protected Map<ResourceHandler, Throwable> failed;
		protected InitializationCallback callback;
		
		public CombinedCallback(Collection<ResourceHandler> set, InitializationCallback cb) {
			// Copied so removals here do not touch the handler map's values view.
			this.left = new ArrayList<ResourceHandler>(set);
			this.initialized = new HashSet<ResourceHandler>();
			this.failed = new HashMap<ResourceHandler, Throwable>();
			this.callback = cb;
		}
		
		/**
		 * Removing from the copy makes each handler count once; the outer callback fires when the
		 * pending list first becomes empty.
		 */
		public void onSuccess(ResourceHandler context, Void data) {
			left.remove(context);
			initialized.add(context);
			
			if(left.isEmpty()) {
				if(callback != null)
					callback.initializationComplete(Resources.this, initialized, failed);
			}
		}

		public void onError(ResourceHandler context, Throwable error) {
			left.remove(context);
			failed.put(context, error);
			if(left.isEmpty()) {
				if(callback != null) {
					callback.initializationComplete(Resources.this, initialized, failed);
				}
			}
		}
	}
}
