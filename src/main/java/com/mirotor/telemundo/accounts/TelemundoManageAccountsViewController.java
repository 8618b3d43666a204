/*
 * Shows a screen with two buttons that log the user in or out of the Cellblock account and of
 * Twitter. updateButtons rewrites both labels from the current login state, and it runs on every
 * resume and after each login or logout. Cellblock login goes through a dialog whose dismissal
 * refreshes the labels. Twitter login starts a separate activity and relies on the next onResume
 * to refresh them.
 */
package com.mirotor.telemundo.accounts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirotor.android.twitter.TwitterLoginActivity;
import com.mirotor.android.twitter.TwitterParams;
import com.mirotor.android.twitter.TwitterViewController;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.cellblock.TelemundoCellblockLoginUtils;

public class TelemundoManageAccountsViewController extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.telemundo_manage_accounts_view, container, false);

        Button cbLogin = ((Button)view.findViewById(R.id.telemundo_login_button));
        cbLogin.setOnClickListener(createCellblockOnClickListener());
        
        Button twitLogin = ((Button)view.findViewById(R.id.twitter_login_button));
        twitLogin.setOnClickListener(createTwitterOnClickListener());
        
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        updateButtons();
    }

    /**
     * Reads the buttons through getView and the strings through getActivity, so it may only run
     * while the fragment is attached and has a view, that is after onCreateView.
     */
    public void updateButtons()
    {
        String lin = getActivity().getString(R.string.login);
        String lout = getActivity().getString(R.string.logout);

        {
            Button cbLogin = ((Button)getView().findViewById(R.id.telemundo_login_button));
            // When logged in, the label is the logout string followed by ": " and the stored
            // username; otherwise it is the plain login string.
            String logText = (TelemundoCellblockLoginUtils.isLoggedIn(getActivity())
                                ? lout+": "+TelemundoCellblockLoginUtils.getUsername(getActivity())
                                : lin);
            cbLogin.setText(logText);
        }
        
        {
            Button twitLogin = ((Button)getView().findViewById(R.id.twitter_login_button));
            String token = TwitterParams.getToken();
            // Twitter shows no username here; any non-null token counts as logged in.
            String logText = (token != null ? lout : lin);
            twitLogin.setText(logText);
        }
    }


    public View.OnClickListener createCellblockOnClickListener()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if( TelemundoCellblockLoginUtils.isLoggedIn(getActivity()) )
                {
                    // Clearing both stored credentials is the logout, and the labels are refreshed
                    // at once since no dialog follows.
                    TelemundoCellblockLoginUtils.setUserAndPass(getActivity(), null, null);
                    updateButtons();
                }
                else 
                {
                    Dialog loginDialog = TelemundoCellblockLoginUtils.createLoginDialog(getActivity());
    
                    // Refreshes on any dismissal, so the label is right whether the user logged in
                    // or cancelled.
                    loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            updateButtons();
                        }
                    });
                    
                    loginDialog.show();
                }
            }
        };
    }
    
    
    public View.OnClickListener createTwitterOnClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View button)
            {
                if( TwitterParams.getToken() == null )
                {
                    // The consumer key and secret are placed in TwitterParams before the login
                    // activity is launched.
                    TwitterParams.setConsumerKey(TwitterViewController.TwitterKey);
                    TwitterParams.setConsumerSecret(TwitterViewController.TwitterSecret);
                    
                    Intent loginIntent = new Intent(getActivity(), TwitterLoginActivity.class);
                    // Started from the hosting activity, so the result goes to the activity's
                    // onActivityResult and not to this fragment; the labels update in onResume
                    // when the user returns.
                    getActivity().startActivityForResult(loginIntent, TwitterViewController.LOGIN);
                }
                else {
                	TwitterParams.setToken(null);
                	updateButtons( );
                }
            }
        };
    }
}
