/*
 * Opens the Twitter conversations list as full content, reusing a fragment tagged
 * "TwitterViewController" when restoreFragment finds one. Otherwise it builds the list from the
 * action dna's conversationIds array, whose backing data is cast to a list of strings.
 */
package com.mirotor.telemundo.twitter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mirotor.appdna.action.AbstractAction;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.List;

public class TelemundoShowTwitterAction extends AbstractAction {

	@Override
	public boolean handles(ActionContext actionContext) {
		// Accepts every action context.
		return true;
	}

	@Override
	public void perform(ActionContext actionContext) {
		FragmentActivity activity = (FragmentActivity) actionContext.getActivity();
		if (!TelemundoUtils.restoreFragment(activity.getSupportFragmentManager(), "TwitterViewController")) {
			Fragment frag = TelemundoTwitterUtils.createTwitterConversationsList(activity, (List<String>) getDna().getArray("conversationIds").getBackingData());
			TelemundoUtils.pushFullContentFragment(activity, frag, "TwitterViewController", "social", "", "twitter_index", null, null);
		}

	}

}
