/*
 * Stand-in for SearchDevice of the Twitter API ME library (the Twitter service is not rebuilt): it
 * keeps the tweets in memory, seeded from /twitterapime/tweets.json ("minutesAgo" dates a tweet
 * back from start-up) and added to by TweetER.post, and searches them newest first.
 *
 * A query is the form the app composes: terms joined with OR ("from:user" matches the author,
 * "#tag" or a word matches the text as a whole word, case aside), and "-term" excludes what the
 * term matches. A query with no terms to include matches every tweet.
 */
package com.twitterapime.search;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchDevice {
	private static SearchDevice instance;

	protected List<Tweet> tweets = new ArrayList<Tweet>();

	@SuppressWarnings("unchecked")
	protected SearchDevice() {
		long now = System.currentTimeMillis();
		try (InputStream in = SearchDevice.class.getResourceAsStream("/twitterapime/tweets.json")) {
			for (Map<String, Object> t : (List<Map<String, Object>>) new ObjectMapper().readValue(in, List.class)) {
				long minutesAgo = ((Number) t.get("minutesAgo")).longValue();
				tweets.add(new Tweet((String) t.get("content"), (String) t.get("author"), new Date(now - minutesAgo * 60 * 1000)));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized SearchDevice getInstance() {
		if (instance == null) {
			instance = new SearchDevice();
		}
		return instance;
	}

	public synchronized void addTweet(Tweet tweet) {
		tweets.add(tweet);
	}

	public synchronized Tweet[] searchTweets(Query query) throws IOException, LimitExceededException {
		List<String> include = new ArrayList<String>();
		List<String> exclude = new ArrayList<String>();
		for (String term : query.text.trim().split("\\s+")) {
			if (term.startsWith("-") && term.length() > 1) {
				exclude.add(term.substring(1));
			} else if (!term.isEmpty() && !term.equals("OR")) {
				include.add(term);
			}
		}
		List<Tweet> result = new ArrayList<Tweet>();
		for (Tweet tweet : tweets) {
			if ((include.isEmpty() || matchesAny(include, tweet)) && !matchesAny(exclude, tweet)) {
				result.add(tweet);
			}
		}
		Collections.sort(result, new Comparator<Tweet>() {
			public int compare(Tweet a, Tweet b) {
				return b.getDate("TWEET_PUBLISH_DATE").compareTo(a.getDate("TWEET_PUBLISH_DATE"));
			}
		});
		return result.toArray(new Tweet[result.size()]);
	}

	protected static boolean matchesAny(List<String> terms, Tweet tweet) {
		for (String term : terms) {
			if (term.startsWith("from:")) {
				if (term.substring(5).equalsIgnoreCase(tweet.getString("TWEET_AUTHOR_USERNAME"))) {
					return true;
				}
			} else if (Pattern.compile("(?<!\\w)" + Pattern.quote(term) + "(?!\\w)",
					Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.UNICODE_CHARACTER_CLASS)
					.matcher(tweet.getString("TWEET_CONTENT")).find()) {
				return true;
			}
		}
		return false;
	}
}
