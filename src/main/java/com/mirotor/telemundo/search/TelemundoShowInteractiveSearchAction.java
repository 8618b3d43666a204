/*
 * An action that opens the interactive search screen. It first tries to restore a fragment tagged
 * "TelemundoInteractiveSearchViewController". Only when that fails does it create a new search
 * controller with all three categories selected and the keys of the configured "shows" object as
 * the show list. That controller is pushed as a full content fragment under the same tag, with
 * analytics section "interactive_search".
 */
package com.mirotor.telemundo.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mirotor.appdna.action.AbstractAction;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.Collection;

public class TelemundoShowInteractiveSearchAction extends AbstractAction {
    @Override
    @SuppressWarnings("unchecked")
    public boolean handles(ActionContext actionContext) {
        // Accepts every action context.
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void perform(ActionContext actionContext) {
        FragmentActivity activity = (FragmentActivity)actionContext.getActivity();
        if (!TelemundoUtils.restoreFragment(activity.getSupportFragmentManager(),
                                            "TelemundoInteractiveSearchViewController")) {
            // The show ids are the key set of the configured "shows" object; the controller stores
            // each one as its string form.
            Collection<String> shows = dna.getObject("shows").keySet();

            Fragment frag =
                TelemundoInteractiveSearchViewController.create(activity, shows, true, true, true);
            // The tag given here matches the one passed to restoreFragment above, so a later run
            // of this action looks for this fragment under the same tag.
            TelemundoUtils.pushFullContentFragment(activity,
                                                   frag,
                                                   "TelemundoInteractiveSearchViewController",
                                                   "default",
                                                   null,
                                                   "interactive_search",
                                                   null,
                                                   null);
        }
    }
}
