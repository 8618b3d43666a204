/*
 * Stand-in for QueryComposer of the Twitter API ME library (the Twitter service is not rebuilt).
 */
package com.twitterapime.search;

public class QueryComposer {

	public static Query query(String text) {
		return new Query(text);
	}
}
