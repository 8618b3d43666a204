/*
 * Collects a username and password, rejecting either when empty with a toast and focus on that
 * field, then checks the pair with the consumer key and secret from TwitterParams on a background
 * task. A valid check stores the account's access token string in TwitterParams and finishes with
 * RESULT_OK for the caller's onActivityResult. A failed one clears the stored token and leaves the
 * screen open for another try.
 */
package com.mirotor.android.twitter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.mirotor.android.view.ViewUtil;
import com.mirotor.appdna.R;
import com.mirotor.util.StringUtil;
import com.twitterapime.rest.Credential;
import com.twitterapime.rest.UserAccountManager;

public class TwitterLoginActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login_view);
	}
	
	public void doSignIn(View view) {
		String username = ViewUtil.getText(this, R.id.login_username);
		if (StringUtil.isTextEmpty(username)) {
			TwitterUtils.presentShortToast(this, R.string.err_enter_username);
			ViewUtil.focusOn(this, R.id.login_username);
			return;
		}
		
		String password = ViewUtil.getText(this, R.id.login_password);
		if (StringUtil.isTextEmpty(password)) {
			TwitterUtils.presentShortToast(this, R.string.err_enter_password);
			ViewUtil.focusOn(this, R.id.login_password);
			return;
		}
		
		final Credential cred = new Credential(username, password, 
				TwitterParams.getConsumerKey(), TwitterParams.getConsumerSecret());

		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... args) {
				// Verification is a network call, so it runs off the UI thread; its result comes
				// back on the UI thread in onPostExecute.
				return credsValid(cred);
			}
			@Override
			protected void onPostExecute(Boolean valid) {
				if (valid) {
					signInSucceeded(cred);
				} else {
					signInFailed();
				}
			}
		}.execute();
	}

	protected boolean credsValid(Credential cred) {
		boolean valid = false;
    	try {
			// Any exception, such as a network failure, is treated the same as refused
			// credentials.
			valid = UserAccountManager.getInstance(cred).verifyCredential();
		} catch (Exception e) {
		}
    	return valid;
	}
	
	protected void signInSucceeded(Credential cred) {
		String token = UserAccountManager.getInstance(cred).getAccessToken().toString();
		TwitterParams.setToken(token);
		
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	protected void signInFailed() {
		TwitterParams.setToken(null);
		TwitterUtils.presentShortToast(this, R.string.login_error);
	}
	
}
