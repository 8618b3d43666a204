/*
 * Stand-in for Tweet of the Twitter API ME library (the Twitter service is not rebuilt): a tweet's
 * content, author name, author picture and publish date, read by the keys the app uses. The publish
 * date is kept as the true instant and handed out as the library does, its UTC clock time read as
 * local time.
 */
package com.twitterapime.search;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Tweet {
	/**
	 * The stand-in has no user pictures; every author shows the app's own Twitter drawable.
	 */
	protected static final String PICTURE = "bundle://twitter.png";

	protected Map<String, Object> data = new HashMap<String, Object>();

	public Tweet(String content) {
		data.put("TWEET_CONTENT", content);
	}

	public Tweet(String content, String author, Date publishDate) {
		this(content);
		data.put("TWEET_AUTHOR_USERNAME", author);
		data.put("TWEET_AUTHOR_PICTURE_URI", PICTURE);
		data.put("TWEET_PUBLISH_DATE", publishDate);
	}

	public String getString(String key) {
		Object value = data.get(key);
		return value instanceof String ? (String) value : null;
	}

	/** A date comes out as the library gives it: its UTC clock time read as local time. */
	public Date getDate(String key) {
		Object value = data.get(key);
		if (!(value instanceof Date)) {
			return null;
		}
		long utc = ((Date) value).getTime();
		return new Date(utc - TimeZone.getDefault().getOffset(utc));
	}
}
