/*
 * Installs a view only when it is an Intent, by starting that activity from the given context; any
 * other object, null included, yields an error result naming the target and the object's class.
 */
package com.mirotor.appdna.targeting;

import android.content.Context;
import android.content.Intent;

/**
 * A very very simple ViewTarget implementation that launches a new Activity
 * 
 */
public class ActivityViewTarget implements ViewTarget{
	
	@Override
	public TargetResult installView(Context cxt, Object view,
			String targetName, String fromPathName, String toPathName) {
		TargetResult rtn = null;
		if (view instanceof Intent){				
			cxt.startActivity((Intent)view);
			rtn = TargetResult.SUCCESS;
		} else {
			rtn = new TargetResult(targetName+": View is not an Intent "+(view == null ? "null" : view.getClass().getName()));
		}
		
		return rtn;
	}
}
