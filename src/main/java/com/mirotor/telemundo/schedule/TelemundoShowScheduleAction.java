/*
 * Shows the schedule screen. It reuses the fragment stored under a fixed tag when that fragment
 * can be restored, and otherwise creates and pushes a new one under the same tag.
 */
package com.mirotor.telemundo.schedule;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mirotor.appdna.action.AbstractAction;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.telemundo.TelemundoUtils;

public class TelemundoShowScheduleAction extends AbstractAction {
	@Override
	public boolean handles(ActionContext actionContext) {
		// Claims every action context.
		return true;
	}
	
	@Override
	public void perform(ActionContext actionContext) {	
		FragmentActivity activity = (FragmentActivity) actionContext.getActivity();
		// The restore tag and the push tag below must stay the same string.
		if (!TelemundoUtils.restoreFragment(activity.getSupportFragmentManager(), "TelemundoScheduleViewController")) {
			Fragment f = TelemundoScheduleUtils.createSchedule(activity);
			TelemundoUtils.pushFullContentFragment(
				activity, 
				f, 
				"TelemundoScheduleViewController",
				"default", null, null, null, null);
		}
	}
}
