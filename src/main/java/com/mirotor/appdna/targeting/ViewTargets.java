package com.mirotor.appdna.targeting;

import android.content.Context;

import com.mirotor.appdna.AppDnaApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class which manages where views end up.
 *
 * <p> Named view targets install views. Path targets are registered to listen to paths. When the current path
 * changes, targets listening to the paths left are deselected and targets listening to the paths entered are
 * selected, so they have the opportunity to react.
 * 
 *
 */
public class ViewTargets {
	/**
	 * Targets that this view targets can install on
	 */
	protected Map<String, ViewTarget> targets;
	/**
	 * Targets that should be alerted to path changes. For the paths from the common base element to currentPath.
	 */ 
	protected Map<String, PathTarget> pathTargets;
	/**
	 * Current path which is 'active' in the system.
	 */
	protected String currentPath = null; 
	
	/**
	 * "rootView" is always registered to an ActivityViewTarget. Adding another target under that
	 * name replaces it.
	 */
	public ViewTargets(){
		targets = new HashMap<String, ViewTarget>();
		pathTargets = new HashMap<String, PathTarget>();
		
		//add in default activity based view target
		addViewTarget("rootView", new ActivityViewTarget());		
	}
	
	public static ViewTargets get(){
		return AppDnaApplication.get().getViewTargets();
	}
	
	/**
	 * Adds a view target which is capable of installing views into location named name. 
	 * @param name name of the view target
	 * @param target the target to add
	 */
	public void addViewTarget(String name, ViewTarget target){
		// One target per name: putting a second one replaces the first.
		targets.put(name, target);
	}
	
	/**
	 * Remove a ViewTarget from this ViewTargets
	 * @param name the name of the view target to remove
	 * @return the removed target or null if no target was registered under the name
	 */
	public ViewTarget removeViewTarget(String name){
		return targets.remove(name);
	}
	
	/**
	 * Returns a view target that has been registered with this view targets
	 * @param name the name of the target to return.
	 * @return a view target option
	 */
	public ViewTarget getViewTarget(String name){
		return targets.get(name);
	}
	/**
	 * Adds a path target which listens for changes on a path
	 * @param path the path to listen for changes on
	 * @param target the path target that wants to listen to changes to the path
	 */
	public void addPathTarget(String path, PathTarget target){
		pathTargets.put(path, target);
	}
	
	/**
	 * Remove a PathTarget from pathTargets
	 * @param path the path whose target should be removed 
	 * @return the path target or null if the path didn't have a target registered
	 */
	public PathTarget removePathTarget(String path){
		return pathTargets.remove(path);
	}
	
	public PathTarget getPathTarget(String path){
		return pathTargets.get(path);
	}
	
	/**
	 * Returns the active path as best as this view targets factory can deduce.
	 * @return the current path, or null if none is set
	 */
	public String getCurrentPathTarget(){
		return currentPath;
	}
	
	/**
	 * Returns a list of all the paths from the root to the path.
	 * @param path the path to generate a list from
	 * @return a list of all the path elements which lead from the root to the path. 
	 */
	protected List<String> createPathList(String path){
		// "/a/b" gives the empty prefix before the first slash, then "/a", then "/a/b". "a/b"
		// gives "a" and "a/b". A null path gives an empty list.
		ArrayList<String> list = new ArrayList<String>();
		if (path != null){
			int fwd = path.indexOf('/');
			while (fwd >= 0){
				list.add(path.substring(0,fwd));
				fwd = path.indexOf("/", fwd+1);
			}
			//make sure we don't miss any final element
			list.add(path);
		}
		return list;
	}
	
	/**
	 * Sets the current active path
	 * @param currentPath The current path. Targets of pathTargets with this path or a path contained within this
	 * one will be notified of their selection.
	 * 
	 * @return always true
	 */
	public boolean setCurrentPathTarget(String currentPath){
		// This comparison handles null. An unchanged path sends no notifications.
		boolean changed = (currentPath == null ? currentPath != this.currentPath : !currentPath.equals(this.currentPath));
		if (changed){
			List<String> select = createPathList(currentPath);
			List<String> deselect = createPathList(this.currentPath);
			//determine at which least common element to start messing around with to bump up from being selected to
			//being deselected. And deselect from the end being deselected.
			int i = 0;
			int lastCommon = -1;
			// lastCommon ends as the index of the deepest shared prefix, or -1 if none is shared.
			// From "/a/b/c" to "/a/d" it is 1, so "/a/b/c" and then "/a/b" are deselected, and
			// "/a/d" is selected.
			while(i < select.size() && i < deselect.size()){
				//only go to element i if all elements 0 to i-1 were common
				if (select.get(i).equals(deselect.get(i))){
					lastCommon = i;
					i++;
				} else {
					// Jumping i to the end stops the loop at the first mismatch, so only a shared
					// leading run counts.
					i = select.size();
				}
			}
			
			//now deselect, starting from the end.
			for(i = deselect.size()-1; i > lastCommon; i--){
				// Paths with no registered PathTarget are skipped.
				PathTarget pt = getPathTarget(deselect.get(i));
				if (pt != null)
					pt.deselected(deselect.get(i));
			}
			
			//now select going down from the common elem.
			for(i = lastCommon+1; i < select.size(); i++){
				PathTarget pt = getPathTarget(select.get(i));
				if (pt != null)
					pt.selected(select.get(i));
			}
			
			// The new path is stored only after all callbacks, so a target that calls
			// getCurrentPathTarget while being notified sees the old path.
			this.currentPath = currentPath;
		}
		return true;
	}
	
	/**
	 * Install a view at the named view target location supporting the current path.
	 * @param cxt a reference to an activity's context.
	 * @param view an object representing the view to an activity's view that will be installed in the view target.
	 * @param targetName The name of the installation target where the view should be installed.
	 */
	public TargetResult installView(Context cxt, Object view, String targetName){
		// Passing currentPath as the path leaves the path unchanged.
		return installView(cxt, view, targetName, currentPath);
	}
	
	public TargetResult installView(Context cxt, Object view, String targetName, String path){
		String fromPathName = currentPath;
		String toPathName = currentPath;
		
		//Update the current path now.
		if (path != null && !path.equals(currentPath)){
			if (setCurrentPathTarget(path))
				toPathName = path;
		}
		
		TargetResult rtn = TargetResult.SUCCESS;
		ViewTarget vt = getViewTarget(targetName);
		if (vt == null) {
			// An unknown targetName installs nothing and returns an error result.
			rtn = new TargetResult("ViewTarget is unavailable");
		} else {
			rtn = vt.installView(cxt, view, targetName, fromPathName, toPathName);
		}
		return rtn;
	}
}
