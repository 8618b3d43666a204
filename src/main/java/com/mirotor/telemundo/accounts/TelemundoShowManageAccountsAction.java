/*
 * Opens the manage-accounts screen, reusing the existing fragment when the fragment manager still
 * holds one under its tag.
 */
package com.mirotor.telemundo.accounts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mirotor.appdna.action.AbstractAction;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.telemundo.TelemundoUtils;

public class TelemundoShowManageAccountsAction extends AbstractAction
{
    @Override
    public boolean handles(ActionContext actionContext)
    {
        // Accepts every action context.
        return true;
    }

    @Override
    public void perform(ActionContext actionContext)
    {
        // The cast requires the action's activity to be a FragmentActivity.
        FragmentActivity activity = (FragmentActivity)actionContext.getActivity();

        // Fixed tag: a later perform restores the fragment under this tag instead of pushing
        // another copy.
        String fragId = "TelemundoInteractiveManageAccountsViewController";
        if( !TelemundoUtils.restoreFragment(activity.getSupportFragmentManager(), fragId) )
        {
            Fragment frag = Fragment.instantiate(activity, TelemundoManageAccountsViewController.class.getName());
            TelemundoUtils.pushFullContentFragment(activity, frag, fragId, "more", null, "manage_accounts", null, null);
        }
    }
}
