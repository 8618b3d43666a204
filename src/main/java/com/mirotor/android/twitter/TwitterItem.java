/*
 * Wraps one search result and extracts its http and https links once, at construction. They become
 * a URL list and an HTML-parsed Spanned in which each link is an anchor; the list view shows the
 * Spanned and the tweet dialog turns each URL into a button.
 */
package com.mirotor.android.twitter;

import android.text.Html;
import android.text.Spanned;

import com.twitterapime.search.Tweet;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterItem {

	private static Pattern urlPattern = Pattern.compile("https?://[A-Za-z0-9./]+");
	
	private Tweet tweet;
	private Spanned linkifiedTweet;
	private List<String> urls;
	
	public TwitterItem(Tweet tweet) {

		this.tweet = tweet;
		
		//---
		// replace URLs with links
		//---
		Matcher matcher = urlPattern.matcher(tweet.getString("TWEET_CONTENT"));
		urls = new ArrayList<String>();
		
		StringBuffer newTweet = new StringBuffer();
		while(matcher.find()) {
			String url = matcher.group();
			urls.add(url);
			matcher.appendReplacement(newTweet, "<a href=\"" + url + "\">" + url + "</a>");
		}
		matcher.appendTail(newTweet);
		
		String newTweetString = newTweet.toString();
		if (newTweetString == null) {
			newTweetString = "";
		}
		linkifiedTweet = Html.fromHtml(newTweetString);
	}

	public Tweet getTweet() {
		return tweet;
	}

	public Spanned getLinkifiedTweet() {
		return linkifiedTweet;
	}
	
	public List<String> getUrls() {
		return urls;
	}
	
}
