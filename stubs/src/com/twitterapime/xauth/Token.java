/*
 * Stand-in for Token of the Twitter API ME library (the Twitter sign-in is not rebuilt): an access
 * token for a signed-in user, whose toString() form parse() reads back.
 */
package com.twitterapime.xauth;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Token {
	protected String token;
	protected String secret;
	protected String userId;
	protected String username;

	public Token(String token, String secret, String userId, String username) {
		this.token = token;
		this.secret = secret;
		this.userId = userId;
		this.username = username;
	}

	public static Token parse(String text) {
		Token t = new Token(null, null, null, null);
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			String value = kv.length > 1 ? decode(kv[1]) : "";
			if (kv[0].equals("oauth_token")) {
				t.token = value;
			} else if (kv[0].equals("oauth_token_secret")) {
				t.secret = value;
			} else if (kv[0].equals("user_id")) {
				t.userId = value;
			} else if (kv[0].equals("screen_name")) {
				t.username = value;
			}
		}
		return t;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public String toString() {
		return "oauth_token=" + encode(token) + "&oauth_token_secret=" + encode(secret)
				+ "&user_id=" + encode(userId) + "&screen_name=" + encode(username);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
