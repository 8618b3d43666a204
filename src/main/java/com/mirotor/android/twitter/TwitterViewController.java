/*
 * Shows the results of a configured search as a list fragment and routes the user to login,
 * posting, reply, retweet or a browser. The public static fields act as configuration: onCreate
 * copies the key and secret into TwitterParams and composes the query, and a null post suffix
 * hides the post button when the view is built. Each onResume sets the login/logout button from
 * the stored token and reloads the search through an AdapterLoader, so returning from login or
 * posting refreshes the list. Tapping a row opens a dialog with reply, retweet, cancel and one
 * button per link found in the tweet.
 */
package com.mirotor.android.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirotor.appdna.R;
import com.twitterapime.search.LimitExceededException;
import com.twitterapime.search.Query;
import com.twitterapime.search.QueryComposer;

import java.io.IOException;
import java.util.List;

public class TwitterViewController extends ListFragment {

	/**
	 * Written into TwitterParams on every onCreate, overwriting whatever was stored, so these must
	 * be set before the fragment is created.
	 */
	public static String TwitterKey = "YOUR_TWITTER_CONSUMER_KEY";
	public static String TwitterSecret = "YOUR_TWITTER_CONSUMER_SECRET";
	public static String TwitterQuery = "";
	/**
	 * Prefill for the post button's editor; null hides that button entirely.
	 */
	public static String TwitterPostSuffix = null;
	
	public static final int POST = 1;
	public static final int LOGIN = 2;
	
	protected Query query; 
	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setListAdapter(new TwitterAdapter(getActivity()));
		TwitterParams.setConsumerKey(TwitterKey);
		TwitterParams.setConsumerSecret(TwitterSecret);
		// The query is composed once here; changing TwitterQuery later has no effect until the
		// fragment is created again.
		query = QueryComposer.query(TwitterQuery);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.twitter_list, container, false);
		
		Button reloadButt = (Button)view.findViewById(R.id.twitter_reload_button);
		final TwitterViewController controller = this;
		reloadButt.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.load();
			}
		});

		Button postButt = (Button)view.findViewById(R.id.twitter_post_button);
		postButt.setVisibility((TwitterPostSuffix == null) ? View.GONE : View.VISIBLE);
		postButt.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				invokePostActivity(TwitterPostSuffix);
			}
		});
		
		// The list fragment shows this view when the adapter has no rows. It carries the
		// error_loading HTML, and the loader also toggles its visibility directly.
		WebView emptyView = (WebView)view.findViewById(android.R.id.empty);
		if (emptyView != null) {
			emptyView.loadData(
					getActivity().getString(R.string.error_loading), 
					"text/html", 
					"utf-8");
		}
		
		return view;
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A zero, transparent cache colour hint keeps the list from painting a solid background
		// while scrolling.
		getListView().setCacheColorHint(0);
	}
	
	public void onResume() {
		super.onResume();
		if (TwitterParams.getToken() == null) {
			presentLoginButton();
		} else {
			presentLogoutButton();
		}
		load();
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		//---
		// get item
		//---
		TwitterItem tweetItem = (TwitterItem)getListAdapter().getItem(position);
		// The raw content, not the linkified text, is used so a retweet repeats the original
		// characters.
		final String message = tweetItem.getTweet().getString("TWEET_CONTENT");
		final String author = tweetItem.getTweet().getString("TWEET_AUTHOR_USERNAME");
		
		final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout dialogLayout = (LinearLayout)LayoutInflater.from(getActivity()).
				inflate(R.layout.twitter_reply_retweet_view, null);

	    //---
	    // reply
	    //---
	    Button replyButt = (Button)dialogLayout.findViewById(R.id.reply);
	    final TwitterViewController controller = this;
	    replyButt.setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    		dialog.dismiss();
	    		controller.reply(author);
	    	}
	    });
	    
	    //---
	    // retweet
	    //---
	    Button retweetButt = (Button)dialogLayout.findViewById(R.id.retweet);
	    retweetButt.setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    		dialog.dismiss();
	    		controller.retweet(message, author);
	    	}
	    });

	    //---
	    // cancel
	    //---
	    Button cancelButt = (Button)dialogLayout.findViewById(R.id.cancel);
	    cancelButt.setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    		dialog.dismiss();
	    	}
	    });

	    //---
	    // handling URLs
	    //---
	    for (final String url : tweetItem.getUrls()) {
		    Button butt = (Button)LayoutInflater.from(getActivity()).
		    		inflate(R.layout.twitter_dialog_button, dialogLayout, false);
		    butt.setText(getActivity().getString(R.string.open_url) + " " + url);
		    butt.setOnClickListener(new Button.OnClickListener() {
		    	public void onClick(View v) {
		    		dialog.dismiss();
		    		controller.openUrl(url);
		    	}
		    });
		    
		    // Each link button is inserted at child index 2, after the first two children of the
		    // dialog layout, so later links push earlier ones down: links [u1, u2] end up as u2
		    // then u1.
		    dialogLayout.addView(butt, 2);
	    }
	    
	    //---
	    // present dialog
	    //---
		dialog.setContentView(dialogLayout);
        dialog.setOwnerActivity(getActivity());
        dialog.show();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void presentLoginButton() {
		Button butt = (Button)getView().findViewById(R.id.twitter_login_logout_button);
		butt.setText("Login");
		final TwitterViewController controller = this;
		butt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				controller.invokeLoginActivity();
			}
		});
	}
	
	protected void presentLogoutButton() {
		Button butt = (Button)getView().findViewById(R.id.twitter_login_logout_button);
		butt.setText("Logout");
		final TwitterViewController controller = this;
		butt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Logging out only clears the token; the list stays as loaded, and the next post
				// sends the user to login.
				TwitterParams.setToken(null);
				controller.presentLoginButton();
			}
		});
	}

	protected void reply(String replyTo) {
		// Produces "@bob", which the post activity turns into a reply with the cursor after a
		// trailing space.
		invokePostActivity("@" + replyTo);
	}
	
	protected void retweet(String message, String username) {
		// The "RT" prefix is what the post activity checks to leave the cursor before the text
		// instead of after it.
		invokePostActivity("RT @" + username + " " + message);
	}
	
	protected void openUrl(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}
	
	protected void invokeLoginActivity() {
		Intent intent = new Intent(getActivity(), TwitterLoginActivity.class);
		startActivityForResult(intent, 1);
	}
	
	protected void invokePostActivity(String message) {
		Intent intent = new Intent(getActivity(), TwitterPostActivity.class);
		intent.putExtra(TwitterPostActivity.TWITTER_MESSAGE_KEY, message);
		startActivityForResult(intent, POST);
	}
	
	protected void load() {
		// A new task is built on each call, since an AsyncTask instance can run only once.
		new AdapterLoader(
				getActivity(), 
				(TwitterAdapter)getListAdapter(), 
				query).execute();
	}
	
	/**
	 * Searches off the UI thread while a progress dialog covers the screen, then hands the result,
	 * or null on failure, to the adapter.
	 */
	protected class AdapterLoader extends AsyncTask<Void, Void, List<TwitterItem>> {

		protected TwitterAdapter adapter;
		protected Activity context;
		protected Query query;
		protected Dialog dialog;
		
		AdapterLoader(Activity activity, TwitterAdapter tweetAdapter, Query searchQuery) {
			adapter = tweetAdapter;
			context = activity;
			query = searchQuery;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the error page for the length of the load; onPostExecute shows it again only
			// on failure.
			context.findViewById(android.R.id.empty).setVisibility(View.INVISIBLE);
			dialog = ProgressDialog.show(context, "", "Loading...");
		}
		
		@Override
		protected List<TwitterItem> doInBackground(Void... params) {
			List<TwitterItem> result = null;
			// IO and rate-limit failures are swallowed and come back as a null result.
			try {
				result = TwitterUtils.getTweets(query);
			} catch (IOException e) {
			} catch (LimitExceededException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<TwitterItem> result) {
			// Once the fragment has left its activity, as on a rotation, that activity's dialog and
			// views are gone; the new fragment loads again on resume.
			if (getActivity() == null)
				return;
			if (result == null) {
				context.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
			}
			dialog.dismiss();
			// A null result clears the list, since setItems turns it into an empty list.
			adapter.setItems(result);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
	}
	
	
}
