/*
 * Edits and posts a tweet, prefilled from the MESSAGE extra as a reply or retweet. Posting needs a
 * stored token: without one, or when the service refuses it, login opens, and a successful login
 * retries the post from onActivityResult. The background task returns a Boolean with three
 * outcomes: true finishes with RESULT_OK, false finishes with RESULT_ERROR after a toast, and null
 * opens login.
 */
package com.mirotor.android.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirotor.android.view.ViewUtil;
import com.mirotor.appdna.R;
import com.mirotor.util.StringUtil;
import com.twitterapime.rest.Credential;
import com.twitterapime.rest.TweetER;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.search.Tweet;
import com.twitterapime.xauth.Token;

public class TwitterPostActivity extends Activity {

	/**
	 * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell a failed post from
	 * a back press.
	 */
	public static final int RESULT_ERROR = 1;
	protected static final int LOGIN = 2;
	
	public static final String TWITTER_MESSAGE_KEY = "MESSAGE";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_post_view);
		
		EditText postEditor = (EditText)findViewById(R.id.post_text);
		
    	//---
    	// incoming message
    	//---
		String msg = getIntent().getStringExtra(TWITTER_MESSAGE_KEY);
		if (msg != null) {
			// A retweet such as "RT @bob hi" gets a leading space and the cursor stays at the
			// start, so a comment can be typed before it; a reply such as "@bob" becomes "@bob "
			// with the cursor at index 5, after the space.
			if (msg.startsWith("RT")) { //retweet is configured
				postEditor.setText(" " + msg);
			} else { //reply is configured
				postEditor.setText(msg + " ");
				postEditor.setSelection(msg.length() + 1);
			}
		}
	}

	protected void presentLoginActivity() {
		Intent intent = new Intent(this, TwitterLoginActivity.class);
		startActivityForResult(intent, LOGIN);
	}

	protected void finishActivityWithError() {
		TwitterUtils.presentShortToast(this, R.string.tweet_err_cant_post);
		setResult(RESULT_ERROR);
		finish();
	}
	
	public void doPost(View v) {

		// The text is read from the editor on each call, so the retry after login posts whatever
		// the field holds at that moment.
		final String post = ViewUtil.getText(this, R.id.post_text);
		if (StringUtil.isTextEmpty(post)) {
			TwitterUtils.presentShortToast(this, R.string.err_blank_post);
			ViewUtil.focusOn(this, R.id.post_text);
			return ;
		}
		
		if (TwitterParams.getToken() == null) {
			presentLoginActivity();
			return ;
		}
		
		new AsyncTask<Object, Object, Boolean>() {
			
			@Override
			protected Boolean doInBackground(Object... args) {

				//---
				// checks auth
				//---
				Token token = Token.parse(TwitterParams.getToken());
				Credential cred = new Credential(
						TwitterParams.getConsumerKey(), TwitterParams.getConsumerSecret(), token);
				UserAccountManager uam = UserAccountManager.getInstance(cred);
		    	try {
					// A refused token is sent to login from onPostExecute, on the UI thread.
					if (!uam.verifyCredential()) {
		    			return null;
		    		}
				} catch (Exception e) {
					// A verification that throws, such as on a network error, ends the activity
					// with an error rather than asking for login again.
					return false;
				}
	    	
				
				//---
				// post tweet
				//---
				try {
					TweetER tweeter = TweetER.getInstance(uam);
					tweeter.post(new Tweet(post));
				} catch (Exception e) {
					System.out.println(e);
					return false;
				}
				
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result == null) {
					presentLoginActivity();
				} else if (result) {
					TwitterUtils.presentShortToast(TwitterPostActivity.this, R.string.tweet_posted_label);
			    	Intent intent = new Intent();
			    	setResult(Activity.RESULT_OK, intent);
			    	finish();
				} else {
					finishActivityWithError();
				}
			}
			
		}.execute();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is ignored. The post is retried only if login succeeded and left a token
		// stored; backing out of login keeps a refused token, which would only open login again.
		if (resultCode == Activity.RESULT_OK && TwitterParams.getToken() != null) {
			doPost(null);
		}
	}
	
	
}
