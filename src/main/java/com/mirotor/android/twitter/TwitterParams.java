/*
 * Keeps the consumer key, consumer secret and access token as strings in the application's private
 * TWITTER_PARAMS shared preferences, so they survive restarts and are read fresh on every get.
 */
package com.mirotor.android.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirotor.appdna.AppDnaApplication;

public class TwitterParams {

	public static String getConsumerKey() {
		return getValue("TWITTER_KEY");
	}

	public static void setConsumerKey(String consumerKey) {
		set("TWITTER_KEY", consumerKey);
	}

	public static String getConsumerSecret() {
		return getValue("TWITTER_SECRET");
	}

	public static void setConsumerSecret(String consumerSecret) {
		set("TWITTER_SECRET", consumerSecret);
	}

	public static String getToken() {
		return getValue("TWITTER_TOKEN");
	}

	public static void setToken(String token) {
		set("TWITTER_TOKEN", token);
	}
	
	protected static String getValue(String key) {
		SharedPreferences prefs = AppDnaApplication.get().
				getSharedPreferences("TWITTER_PARAMS", Context.MODE_PRIVATE);
		// An unset key reads as null, which callers treat as not logged in when it is the token.
		return prefs.getString(key, null);
	}
	
	protected static void set(String key, String value) {
		SharedPreferences prefs = AppDnaApplication.get().
				getSharedPreferences("TWITTER_PARAMS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously, so a getToken right after setToken already sees the new
		// value.
		editor.commit();
	}
}
