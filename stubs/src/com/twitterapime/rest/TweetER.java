/*
 * Stand-in for TweetER of the Twitter API ME library (the Twitter service is not rebuilt): post()
 * adds the tweet to the tweets the search stand-in keeps, by the signed-in user, dated now.
 */
package com.twitterapime.rest;

import com.twitterapime.search.SearchDevice;
import com.twitterapime.search.Tweet;
import com.twitterapime.xauth.Token;

import java.util.Date;

public class TweetER {
	protected UserAccountManager uam;

	protected TweetER(UserAccountManager uam) {
		this.uam = uam;
	}

	public static TweetER getInstance(UserAccountManager uam) {
		return new TweetER(uam);
	}

	public Tweet post(Tweet tweet) {
		Token token = uam.getAccessToken();
		Tweet posted = new Tweet(tweet.getString("TWEET_CONTENT"), token.getUsername(), new Date());
		SearchDevice.getInstance().addTweet(posted);
		return posted;
	}
}
