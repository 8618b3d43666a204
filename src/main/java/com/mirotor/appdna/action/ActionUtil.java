/*
 * Builds ActionContext objects from invoker dna and runs the actions that dna describes. Every
 * createActionContext overload ends in the four-argument DnaMap form. That form accepts the action
 * either as an inline object or as a string path to an action elsewhere in the root dna, and
 * copies its params into the context's parameter Bundle through encode. fireAction reads the
 * stored actionPath, has ObjectFactory build an Action from that dna, and performs it. encode also
 * snapshots DynamicHandler's current dynamic paths into the Bundle, and OptionsContext restores
 * them on the receiving side.
 */
package com.mirotor.appdna.action;

import android.content.Context;
import android.os.Bundle;

import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaRef;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.appdna.rsrc.DynamicHandler;

import java.util.Map;

public class ActionUtil {
	
	/**
	 * Creates an action context using the 'action' value of the invoker dna.
	 */
	public static ActionContext createActionContext(final Context context, DnaMap invokerDna) {
		// "action" is passed here as the sub-invoker path, so an object under "action" becomes the
		// sub-invoker and is itself searched for an "action" key. If there is no such object, the
		// search falls back to the invoker dna.
		return createActionContext(context, invokerDna, "action");
	}
	
	/**
	 * Creates an action context using the specified sub-invoker dna
	 * and invoker dna.
	 */
	public static ActionContext createActionContext(Context context, DnaMap invokerDna, DnaMap subInvokerDna) {
		return createActionContext(context, invokerDna, subInvokerDna, "action");
	}
	
	/**
	 * Creates an action context using the sub-invoker at the specified path of the invoker dna.
	 */
	public static ActionContext createActionContext(Context context, DnaMap invokerDna, String subInvokerPath) {
		DnaMap subInvokerDna = invokerDna.getObjectAt(subInvokerPath);
		
		return createActionContext(context, invokerDna, subInvokerDna, "action");
	}
	
	/**
	 * Creates an action context using the specified action path and sub-invoker dna path.
	 */
	public static ActionContext createActionContext(Context context, DnaMap invokerDna, String subInvokerPath, String actionPath) {
		DnaMap subInvokerDna = invokerDna.getObjectAt(subInvokerPath);
		
		return createActionContext(context, invokerDna, subInvokerDna, actionPath);
	}
	
	/**
	 * Creates an action context from an object or string at the action key.
	 */
	public static ActionContext createActionContext(Context context,
			                                            DnaMap invokerDna,
			                                            DnaMap subInvokerDna,
			                                            String actionKey) {
		  ActionContext aCxt = null;
		  
	  	// A missing sub-invoker means the invoker dna itself holds the action key.
	  	subInvokerDna = (subInvokerDna != null) ? subInvokerDna : invokerDna;
	    DnaMap action = subInvokerDna.getObjectAt(actionKey);
	    if(action != null) {
		  	// Inline action object: the context takes the sub-invoker as its dna, with no
		  	// mutation, and its parameters come from the object's own params.
		  	aCxt = new ActionContext(context, subInvokerDna, null);
		  	encode(action.getObjectAt("params"), aCxt.getParameters());
		  	aCxt.setParameter("actionPath", action.getPath());
	  	} else {
		  	// String form: the value is a path to an action defined elsewhere, resolved from the
		  	// root below.
		  	String actionPath = subInvokerDna.getStringAt(actionKey, null);
		  	if(actionPath == null) {
			  	// Neither an object nor a string at the key, so there is no action and callers get
			  	// null.
			  	return null;
		  	}
		  	
		  	DnaMap mutation = subInvokerDna.getObjectAt(actionKey + ".mutation");
		  	aCxt = new ActionContext(context, invokerDna, mutation);
		  	
		  	// The path is joined to "params" with no separator inserted here, so any separator
		  	// must already end actionPath.
		  	DnaMap o = subInvokerDna.getRoot().getObjectAt(actionPath + "params");
		  	encode(o, aCxt.getParameters());  		
		  	
		  	//encode the invoker's parameters, too
		  	o = subInvokerDna.getObjectAt(actionKey + ".parameters");
		  	// Invoker parameters are encoded after the action's own params, so a key present in
		  	// both ends up with the invoker's value.
		  	encode(o, aCxt.getParameters());
		  			  
		  	aCxt.setParameter("actionPath", actionPath);
	  	}
		  
		  return aCxt;
	}

	public static Action fireAction(ActionContext aCxt) {
		// Resolves the actionPath parameter from the root dna. The returned action is null when
		// the factory builds nothing, and then nothing is performed.
		String actionPath = aCxt.getParameters().getString("actionPath");
		DnaMap actionDna = aCxt.getInvokerDna().getRoot().getObjectAt(actionPath);
		Action action = (Action) ObjectFactory.get().create(actionDna); 
		if(action != null) {
			action.perform(aCxt);
		}
		return action;
	}

	public static Action fireAction(ActionContext aCxt, String actionPath) {
  	// Unlike the one-argument form, this path is resolved relative to the invoker dna rather than
  	// the root.
  	DnaMap actionDna = aCxt.getInvokerDna().getObjectAt(actionPath);
  	aCxt.setParameter("actionPath", actionPath);
		return fireAction(aCxt, actionDna);
	}

	public static Action fireAction(ActionContext aCxt, DnaMap actionDna) {
		Action action = (Action) ObjectFactory.get().create(actionDna); 
		// Overwrites any earlier actionPath with the dna's own path, so the performed action sees
		// where its definition lives.
		aCxt.setParameter("actionPath", actionDna.getPath());
		if(action != null) {
			action.perform(aCxt);
		}
		return action;
	}

	public static void encode(DnaMap o, Bundle args) {
		if(o == null || args == null) {
			return;
		}
		
		//encode the current dynamic handler state, too.
		Map<String, String> dynPaths = DynamicHandler.getDynamicPaths();
		if(dynPaths != null && !dynPaths.isEmpty()) {
			// The map is flattened into alternating key/value slots, e.g. {a→p1, b→p2} becomes [a,
			// p1, b, p2]. OptionsContext.init reads it back two at a time.
			String[] kvl = new String[dynPaths.size() * 2];
			int i = 0;
			for(Map.Entry<String,String> e : dynPaths.entrySet()) {
				kvl[i++] = e.getKey();
				kvl[i++] = e.getValue();
			}
			args.putStringArray("dynamicHandlerState", kvl);
		}
		
		// Booleans, ints and strings are copied by value. Objects and arrays are passed as DnaRef
		// paths instead of their contents, and any other value type is skipped.
		for(String alias : o.keySet()) {
			if(o.isBoolean(alias)) {
				args.putBoolean(alias, o.getBoolean(alias, false));
			} else if(o.isInt(alias)) {
				args.putInt(alias, o.getInt(alias, 0));
			} else if(o.isString(alias)) {
				args.putString(alias, o.getString(alias, null));
			} else if(o.isObject(alias)) {
				DnaMap obj = o.getObject(alias);
				args.putParcelable(alias, new DnaRef(obj.getPath()));
			} else if(o.isArray(alias)) {
				DnaList list = o.getArray(alias);
				args.putParcelable(alias, new DnaRef(list.getPath()));
			}
		}
	}

}
