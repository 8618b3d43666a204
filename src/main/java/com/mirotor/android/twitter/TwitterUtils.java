package com.mirotor.android.twitter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.twitterapime.search.LimitExceededException;
import com.twitterapime.search.Query;
import com.twitterapime.search.SearchDevice;
import com.twitterapime.search.Tweet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TwitterUtils {

	protected static void presentShortToast(Context context, int id) {
		Toast t = null;
		t = Toast.makeText(context, id, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	
	/**
	 * The library gives the publish time as its UTC clock time read as local time. Shifts it by the
	 * zone's offset in force at that date (raw offset, plus DST savings only while DST applies).
	 * For example, a +1h zone with 1h DST moves it forward 1h in winter and 2h in summer.
	 */
	protected static Date computeCorrectTimeFromTweet(Tweet tweet) {
		return new Date(
				tweet.getDate("TWEET_PUBLISH_DATE").getTime() + 
				Calendar.getInstance().getTimeZone().getOffset(tweet.getDate("TWEET_PUBLISH_DATE").getTime()));
	}
	
	protected static String getTimeAgo(Date d) {
        SimpleDateFormat out = new SimpleDateFormat("dd MMM");
        out.setTimeZone(TimeZone.getDefault());
        
        // Delta is in whole seconds. A future date gives a negative delta and reads "moments ago".
        long delta = (System.currentTimeMillis() - d.getTime()) / 1000;
        if (delta <= 60) {
        	return "moments ago";
        } else if (delta < 60 * 60) {
        	// 3599 seconds shows "59 minutes ago".
        	return (delta / 60) + " minutes ago";
        } else if (delta < 60 * 60 * 24) {
        	// 7200 seconds shows "2 hours ago". From 86400 seconds on, the date is shown as "dd
        	// MMM" in the default zone.
        	return (delta / (60 * 60)) + " hours ago";
        } else {
        	return out.format(d);
        }
	}
	
	/**
	 * Keeps the search order. I/O and rate-limit errors propagate to the caller.
	 */
	static List<TwitterItem> getTweets(Query query) throws IOException, LimitExceededException {
    	Tweet twts[] = SearchDevice.getInstance().searchTweets(query);
    	List<TwitterItem> tweets = new ArrayList<TwitterItem>();
    	for (Tweet tweet : twts) {
        	tweets.add(new TwitterItem(tweet));
    	}
    	return tweets;
	}

}
