/*
 * Stand-in for UserAccountManager of the Twitter API ME library (the Twitter sign-in is not rebuilt):
 * one manager per credential. verifyCredential() accepts a non-empty user name and password (and
 * issues a new access token for that user) or an access token that names its user.
 */
package com.twitterapime.rest;

import com.twitterapime.search.LimitExceededException;
import com.twitterapime.xauth.Token;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class UserAccountManager {
	private static Map<Credential, UserAccountManager> pool = new WeakHashMap<Credential, UserAccountManager>();

	protected Credential credential;
	protected Token accessToken;

	protected UserAccountManager(Credential credential) {
		this.credential = credential;
	}

	public static synchronized UserAccountManager getInstance(Credential credential) {
		UserAccountManager uam = pool.get(credential);
		if (uam == null) {
			uam = new UserAccountManager(credential);
			pool.put(credential, uam);
		}
		return uam;
	}

	public synchronized boolean verifyCredential() throws IOException, LimitExceededException {
		Token t = credential.token;
		if (t != null) {
			accessToken = isEmpty(t.getToken()) || isEmpty(t.getUsername()) ? null : t;
		} else if (!isEmpty(credential.username) && !isEmpty(credential.password)) {
			// The user id is hashed locally from the lower-cased name, so "Bob" and "bob" share
			// one; the library takes the id from Twitter's reply.
			String userId = Integer.toString(credential.username.toLowerCase().hashCode() & 0x7fffffff);
			accessToken = new Token(userId + "-" + UUID.randomUUID().toString().replace("-", ""),
					UUID.randomUUID().toString().replace("-", ""), userId, credential.username);
		} else {
			accessToken = null;
		}
		return accessToken != null;
	}

	public synchronized Token getAccessToken() {
		return accessToken;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
