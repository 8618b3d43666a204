/*
 * Stand-in for LimitExceededException of the Twitter API ME library (the Twitter service is not
 * rebuilt): the service's rate limit was reached. The stand-in never throws it.
 */
package com.twitterapime.search;

public class LimitExceededException extends Exception {
}
