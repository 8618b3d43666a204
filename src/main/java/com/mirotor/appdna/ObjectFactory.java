/*
 * Maps short type names from configuration to classes and creates instances of them by reflection.
 * Defaults are registered at construction, and more can be added later with addType. The create
 * overloads layer on each other: the DnaMap-only form reads the "type" key, the two-argument form
 * creates the object, then hands the options to it as Fragment arguments and through configure.
 */
package com.mirotor.appdna;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ObjectFactory {
	/**
	 * Type name to class; a later addType with the same name replaces the earlier class.
	 */
	protected Map<String, Class<?>> types = new HashMap<String, Class<?>>();
	public static final String TYPE = "type";

	/**
	 * Returns the instance owned by the application object rather than a new factory, so types
	 * added there are seen by every caller.
	 */
	public static ObjectFactory get() {
		return AppDnaApplication.get().getObjectFactory();
	}

	public ObjectFactory() {
		initDefaults();
	}

	/**
	 * Each class name is resolved here with Class.forName; a class that cannot be loaded is logged
	 * and left out, so getClass and create return null for that type name.
	 */
	protected void initDefaults() {
		// Resources
		addType("Local", "com.mirotor.appdna.rsrc.LocalHandler");
		addType("RemoteJson", "com.mirotor.appdna.rsrc.RemoteJsonHandler");
		addType("Template", "com.mirotor.appdna.rsrc.TemplateHandler");
		addType("Redirect", "com.mirotor.appdna.rsrc.RedirectHandler");
		addType("Dynamic", "com.mirotor.appdna.rsrc.DynamicHandler");

		// Controllers
		addType("SlidingTabViewController", "com.mirotor.appdna.controller.SlidingTabViewController");
		addType("ListViewController", "com.mirotor.appdna.controller.ListViewController");
		addType("GridViewController", "com.mirotor.appdna.controller.GridViewController");
		addType("CellblockGridViewController", "com.mirotor.appdna.controller.CbGridViewController");
		addType("LinearLayoutViewController", "com.mirotor.appdna.controller.LinearLayoutViewController");
		addType("CarouselListViewController", "com.mirotor.appdna.controller.CarouselListViewController");
		addType("WebViewController", "com.mirotor.appdna.controller.WebViewController");

		// Action
		addType("ShowViewAction", "com.mirotor.appdna.action.ShowViewAction");
		addType("ShowVideoAction", "com.mirotor.appdna.action.ShowVideoAction");

		// Adapters
		addType("ArrayDataSource", "com.mirotor.appdna.adapter.DnaMapDataAdapter");
		addType("CellblockDataSource", "com.mirotor.appdna.adapter.CbAdapter");

		// Item Renderers
		addType("DefaultItemRenderer", "com.mirotor.appdna.adapter.DefaultItemRenderer");
		addType("ImageItemRenderer", "com.mirotor.appdna.adapter.ImageItemRenderer");
		addType("SimpleItemRenderer", "com.mirotor.appdna.adapter.SimpleItemRenderer");
		addType("TitleIconItemRenderer", "com.mirotor.appdna.adapter.TitleIconItemRenderer");

		// Cellblock
		addType("PollsViewController", "com.mirotor.appdna.controller.CbPollsViewController");
		addType("VoteViewController", "com.mirotor.appdna.controller.CbVoteViewController");

		// AppDna Materials
		addType("TwitterViewController", "com.mirotor.android.twitter.TwitterViewController");
	}

	public void addType(String type, Class<?> type2Class) {
		types.put(type, type2Class);
	}

	/**
	 * On a lookup failure nothing is put, so any class already registered under the name stays.
	 */
	public void addType(String type, String className) {
		try {
			Class<?> c = Class.forName(className);
			types.put(type, c);
		} catch (Exception e) {
			Log.e("ObjectFactory", "Class not created: " + type + " : " + className, e);
		}
	}
	
	public Class<?> getClass(String type) {
		return types.get(type);
	}

	@SuppressWarnings("unchecked")
	public <T> T create(String type) {
		T result = null;
		Class<?> c = types.get(type);
		if (c == null) {
			Log.e("ObjectFactory","Type: " + type + " does not have a class");
		} else {
			try {
				result = (T) c.newInstance();
			} catch (Exception e) {
				Log.e("ObjectFactory","Unable to create a new object for type: " + type + " : " + c, e);
			}
		}
		return result;
	}

	/**
	 * Fragments get a Bundle whose "configPath" is the options' path before configure runs;
	 * options must be non-null whenever the created object is a Fragment or Configured.
	 */
	public <T> T create(String type, DnaMap options) {
		T result = create(type);
		
		if(result instanceof Fragment) {
			Bundle b = new Bundle();
			b.putString("configPath", options.getPath());
			((Fragment)result).setArguments(b);
		}
		
		if(result instanceof Configured) {
			((Configured)result).configure(options);
		}
		return result;
	}

	/**
	 * Returns null when options is null or has no string "type" entry, without logging.
	 */
	public <T> T create(DnaMap options) {
		T o = null;

		if (options != null) {
			String type = options.getString(ObjectFactory.TYPE, null);
			if (type != null) {
				o = create(type, options);
			}
		}

		return o;
	}


}
