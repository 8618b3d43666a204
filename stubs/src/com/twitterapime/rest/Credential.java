/*
 * Stand-in for Credential of the Twitter API ME library (the Twitter sign-in is not rebuilt): either
 * a user name and password or an access token, with the app's consumer key and secret.
 */
package com.twitterapime.rest;

import com.twitterapime.xauth.Token;

public class Credential {
	protected String username;
	protected String password;
	protected String consumerKey;
	protected String consumerSecret;
	protected Token token;

	public Credential(String username, String password, String consumerKey, String consumerSecret) {
		this.username = username;
		this.password = password;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public Credential(String consumerKey, String consumerSecret, Token token) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.token = token;
	}
}
