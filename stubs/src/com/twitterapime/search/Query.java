/*
 * Stand-in for Query of the Twitter API ME library (the Twitter service is not rebuilt): the text of
 * a search, as QueryComposer builds it.
 */
package com.twitterapime.search;

public class Query {
	final String text;

	Query(String text) {
		this.text = text;
	}
}
