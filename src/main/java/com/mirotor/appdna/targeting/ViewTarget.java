package com.mirotor.appdna.targeting;

import android.content.Context;

/**
 * Report failure through the returned TargetResult. fromPathName and toPathName are the current
 * path before and after any change ViewTargets made, and either may be null.
 */
public interface ViewTarget {
	/**
	 * Install the view represented by view at the viewTarget named by targetName.
	 * This method should apply this old to new path information as well.
	 * @param cxt a reference to an activity's context.
	 * @param view an object representing the view to an activity's view that will be installed in the view target.
	 * @param targetName The name of the installation target where the view should be installed.
	 * @param fromPathName The current 'active' path ie. "/a/b/c" which is represented by many view targets
	 * @param toPathName the pathName which the view will change too. If the view installs a new path in the path hierarchy,
	 * then this attribute should be set to the new path name.
	 * @return TargetResult.SUCCESS, or a TargetResult describing the error
	 */
	public TargetResult installView(Context cxt, Object view, String targetName, String fromPathName, String toPathName);
}
