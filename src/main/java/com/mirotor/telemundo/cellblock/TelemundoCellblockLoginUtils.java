/*
 * Handles sign-in and account creation for the telemundo cellblock service, and keeps the
 * resulting credentials in private shared preferences. createLoginDialog inflates the login layout
 * and attaches the two listeners built below. Each listener checks the username and password
 * fields on the UI thread, then posts them from an AsyncTask. Back on the UI thread, the listener
 * either stores the credentials and dismisses the dialog, or shows an error and blanks the stored
 * values. isLoggedIn only checks that both stored values are non-empty, so it reports whatever the
 * last attempt left behind.
 */
package com.mirotor.telemundo.cellblock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.mirotor.android.view.ViewUtil;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.util.JsonUtil;
import com.mirotor.util.StringUtil;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * Util class what supports login dialog
 * Keeps track of if user is logged in and
 * overall session info.
 *   
 */
public class TelemundoCellblockLoginUtils {

	/**
	 * Preference keys and file name shared by the setter and getters; changing any of them makes
	 * existing stored credentials unreadable.
	 */
	protected static final String PASSWORD = "PASSWORD";
	protected static final String USER = "USER";
	protected static final String PREFS = "TelemundoCellblockUtilsPrefs";

	/**
	 * commit writes synchronously, so a getUsername call made right after sees the new values.
	 */
	public static void setUserAndPass(Context ctxt, String user, String pass) {
		SharedPreferences prefs = ctxt.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(USER, user);
		editor.putString(PASSWORD, pass);
		editor.commit();
	}

	/**
	 * Returns "" rather than null when nothing was ever stored, which isLoggedIn treats the same
	 * as a cleared value.
	 */
	public static String getUsername(Context ctxt) {
		SharedPreferences prefs = ctxt.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs.getString(USER, "");
	}
	
	public static String getPassword(Context ctxt) {
		SharedPreferences prefs = ctxt.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs.getString(PASSWORD, "");
	}
	
	public static boolean isLoggedIn(Context ctxt) {
		return !TextUtils.isEmpty(getUsername(ctxt)) && !TextUtils.isEmpty(getPassword(ctxt));
	}

	/* 
	 * Create dialog, fill with the custom login view and twig up the
	 * buttons.  The login buttons will actaully do the creation of accounts
	 * and dialog dismussal while this method worries only about the drawing
	 * of the popup.
	 */
	public static Dialog createLoginDialog(Context ctxt) {
		Dialog dialog = new Dialog(ctxt);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with a null parent, so the layout's root layout params are not applied until
		// setContentView.
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(ctxt).inflate(R.layout.telemundo_login_view, null);

		dialogLayout.findViewById(R.id.login).setOnClickListener(createLoginButtonListener(dialog, dialogLayout));
		dialogLayout.findViewById(R.id.create_account).setOnClickListener(createCreateAccountButtonListener(dialog, dialogLayout));
	
		dialog.setContentView(dialogLayout);
		// The cast throws ClassCastException unless ctxt is an Activity, so callers must pass one,
		// not an application context.
		dialog.setOwnerActivity((Activity) ctxt);
		return dialog;
	}
	
	/*
	 * whos onClick will check if input is valid and then logs into the cellblock
	 */
	public static OnClickListener createLoginButtonListener(final Dialog dialog, final ViewGroup container) {
		return new OnClickListener() {
			@Override
			public void onClick(final View loginButton) {
				final Context ctxt = loginButton.getContext();
				final String username = ViewUtil.getText(container, R.id.login_username);
				// Username is checked before password, so with both empty only the username error
				// shows and the username field gets focus.
				if(StringUtil.isTextEmpty(username)) { 
					ViewUtil.presentShortToast(ctxt, R.string.err_enter_username); 
					container.findViewById(R.id.login_username).requestFocus();
				}
				else { 
					final String password = ViewUtil.getText(container, R.id.login_password);
					if(StringUtil.isTextEmpty(password)) { 
						ViewUtil.presentShortToast(ctxt, R.string.err_enter_password); 
						container.findViewById(R.id.login_password).requestFocus();
					}
					else { 
						// The network call runs off the UI thread; the final locals captured here
						// carry the inputs into it.
						new AsyncTask<Void, Void, Map>() {
							@Override
							protected Map doInBackground(Void... params) {
								HttpClient httpclient = new DefaultHttpClient();
								HttpPost httppost = new HttpPost(CellblockUtil.getLoginUrl("telemundo"));
								Map ret = null;
								try {
									httppost.setEntity(CellblockUtil.getCredentialsEntity(username, password));
									HttpResponse response = httpclient.execute(httppost);
									// Any failure, including a non-JSON body, is caught below and
									// leaves ret null, which onPostExecute treats as a failed
									// login.
									ret = JsonUtil.readJsonObject(response.getEntity().getContent());
								}
								catch(Exception e) { 
									e.printStackTrace();
								}
								finally {
									// Runs on success and failure alike, releasing the connections
									// of this one-shot client.
									httpclient.getConnectionManager().shutdown();
								}
								return ret;
							}
							@Override
							protected void onPostExecute(Map ret) { 
								super.onPostExecute(ret);
								// Success requires a "status" value equal to "ok"; a null map or
								// any other status goes to the error branch.
								if(ret != null && "ok".equals(ret.get("status"))) { 
									setUserAndPass(ctxt, username, password);
									dialog.dismiss(); 
								}
								else { 
									ViewUtil.presentShortToast(ctxt, R.string.login_error);
									// A failed attempt also wipes earlier credentials, so
									// isLoggedIn becomes false even if an older login had
									// succeeded.
									setUserAndPass(ctxt, "", "");
								}
							}
						}.execute();
					}
				}
			}
		};
	}
	
	/*
	 * whos onClick will check if input is valid and then creates account with cellblock
	 */
	public static OnClickListener createCreateAccountButtonListener(final Dialog dialog, final ViewGroup container) {
		// Repeats the login listener's checks and flow, but sends to the create-user URL and shows
		// its own error string.
		return new OnClickListener() {
			@Override
			public void onClick(final View loginButton) {
				final Context ctxt = loginButton.getContext();
				final String username = ViewUtil.getText(container, R.id.login_username);
				if(StringUtil.isTextEmpty(username)) { 
					ViewUtil.presentShortToast(ctxt, R.string.err_enter_username); 
					container.findViewById(R.id.login_username).requestFocus();
				}
				else { 
					final String password = ViewUtil.getText(container, R.id.login_password);
					if(StringUtil.isTextEmpty(password)) { 
						ViewUtil.presentShortToast(ctxt, R.string.err_enter_password); 
						container.findViewById(R.id.login_password).requestFocus();
					}
					else { 
						// The email field is not checked for emptiness; whatever it holds goes
						// into the URL.
						final String email = ViewUtil.getText(container, R.id.login_email);
						new AsyncTask<Void, Void, Map>() {
							@Override
							protected Map doInBackground(Void... params) {
								HttpClient httpclient = new DefaultHttpClient();
								HttpPost httppost = new HttpPost(CellblockUtil.getCreateUserUrl("telemundo", email));
								Map ret = null;
								try {
									httppost.setEntity(CellblockUtil.getCredentialsEntity(username, password));
									HttpResponse response = httpclient.execute(httppost);
									ret = JsonUtil.readJsonObject(response.getEntity().getContent());
									System.err.println(response);
								}
								catch(Exception e) { 
									e.printStackTrace();
								}
								finally {
									httpclient.getConnectionManager().shutdown();
								}
								return ret;
							}
							@Override
							protected void onPostExecute(Map ret) { 
								super.onPostExecute(ret);
								if(ret != null && "ok".equals(ret.get("status"))) { 
									// A created account counts as logged in right away, with the
									// same stored credentials a login would save.
									setUserAndPass(ctxt, username, password);
									dialog.dismiss(); 
								}
								else { 
									ViewUtil.presentShortToast(ctxt, R.string.create_account_error);
									setUserAndPass(ctxt, "", "");
								}
							}
						}.execute();
					}
				}
			}
		};
	}

}
