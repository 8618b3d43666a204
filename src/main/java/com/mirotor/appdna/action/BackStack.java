/*
 * Keeps one shared list of shown views, each with the parameters it was shown with, so back
 * navigation can replay the previous view. push records an entry unless a pop is in progress. pop
 * drops the top entry and re-performs the new top with a fresh ActionContext built from its saved
 * parameters and invoker path. The locked flag is set during that replay, so any push made while
 * replaying is ignored and the stack does not grow on back.
 */
package com.mirotor.appdna.action;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.DnaMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The backstack provides a simple way to navigate actions in a stack.
 * Actions are pushed on to the stack.  Popping an action fires the prior action.
 * This means than an action must be pushed before it can be "fired" via back.
 * This may lead to counterintuitive results, depending on how this is used.
 */
public class BackStack {
	
	/**
	 * True only while pop is replaying an entry; isPop exposes it.
	 */
	protected boolean locked = false;
	protected List<Entry> stack = new ArrayList<Entry>();
	public static BackStack singleton = new BackStack();
	
	public boolean isPop() {
		return locked;
	}
	
	public void push(ShowViewAction action, ActionContext cxt) {
		if(!locked) {
			Entry e = new Entry(action, cxt.getParameters());
			stack.add(e);
		}
	}


	public void push(ShowViewAction action, ActionContext cxt, String tag) {
		if(!locked) {
			Entry e = new Entry(action, cxt.getParameters());
			e.putTag("name", tag);
			stack.add(e);
		}
	}

	public Entry top() {
	  return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}
	
	public void clearTo(int index) {
		// Keeps indexes 0 through index and removes from the top down. For example, size 5 with
		// clearTo(1) removes 4, 3 and 2. A negative index empties the list.
		for(int n = stack.size() - 1; n > index; n--) {
			stack.remove(n);
		}
	}
	
	public boolean pop(Context c) {
		// The stack must not be empty here, because removing from an empty list throws. The
		// removed top is the current view, the entry beneath it is replayed, and false means
		// nothing was left to go back to.
		Entry entry = stack.remove(stack.size() - 1);
		if(!stack.isEmpty()) {
  		entry = stack.get(stack.size() - 1);
  		
  		DnaMap invoker = null;
  		// The invoker is looked up from the root dna through the saved invokerPath. Without a
  		// saved path the context gets a null invoker.
  		String invokerPath = entry.parameters.getString("invokerPath");
  		if(invokerPath != null) {
  			invoker = AppDna.get().getDna().getObjectAt(invokerPath);
  		}
  		locked = true;
  		// finally releases the lock even if perform throws, so later pushes are not lost.
  		try {
    		ActionContext aCxt = new ActionContext(c, invoker, null);
    		if(entry.getParameters() != null) {
    			// The saved parameters are copied into the new context's Bundle rather than
    			// replacing it.
    			aCxt.getParameters().putAll(entry.getParameters());
    		}
        entry.action.perform(aCxt);
  		} finally {
  		  locked = false;
  		}
		
	  return true;
		} else {
			return false;
		}
	}
	
	public List<Entry> getStack() {
		return stack;
	}
	
	public void print() {
		// Logs from the top of the stack down.
		for(int n = stack.size() - 1; n >= 0; n--) {
			Entry e = stack.get(n);
			Log.e("BS", "  " + n + "->name=" + e.getTag("name") + " " + e.getAction().getViewType());
		}
	}
	
	public static class Entry {
		protected Bundle tags;
		protected Bundle parameters;
		protected ShowViewAction action;
		
		/**
		 * Keeps the given Bundle reference as it is; tags are added separately by putTag.
		 */
		public Entry(ShowViewAction action, Bundle params) {
			super();
			this.action = action;
			this.parameters = params;
		}
		
		public ShowViewAction getAction() {
			return action;
		}
		
		public Bundle getParameters() {
			return parameters;
		}
		
		public void setParameters(Bundle b) {
			this.parameters = b;
		}
		
		public void putTag(String key, String val) {
			// Tags are created on first use, and getTag returns null until one is set.
			if(this.tags == null) {
				tags = new Bundle();
			}
			tags.putString(key, val);
		}
		
		public String getTag(String key){
			return tags == null ? null : tags.getString(key);
		}
		
	}
	
}
