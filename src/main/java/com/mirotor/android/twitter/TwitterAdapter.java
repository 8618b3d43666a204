/*
 * Feeds a list view with TwitterItem rows. The whole item list is swapped through setItems, and
 * each getView fills a recycled or newly inflated row with the linkified tweet text, the author's
 * username, a relative publish time and the author's picture, reading tweet fields by their
 * library string keys.
 */
package com.mirotor.android.twitter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotor.android.view.CreatorUtil;
import com.mirotor.android.view.drawable.AsyncImageViewHandler;
import com.mirotor.appdna.R;
import com.twitterapime.search.Query;

import java.util.ArrayList;
import java.util.List;

public class TwitterAdapter extends BaseAdapter {

	protected Activity context;
	protected Query tweetQuery;
	protected List<TwitterItem> tweetItems;
	
	public TwitterAdapter(Activity ctx) {
		context = ctx;
		tweetItems = new ArrayList<TwitterItem>();
	}
	
	public List<TwitterItem> getItems() {
		return tweetItems;
	}

	public void setItems(List<TwitterItem> items) {
		// A null list, as the loader passes after a failed search, becomes an empty list so
		// getCount and getItem never touch null.
		tweetItems = (items == null) ? new ArrayList<TwitterItem>() : items;
	}
	
	public int getCount() {
		return tweetItems.size();
	}	
	
	public Object getItem(int position) {
		return tweetItems.get(position);
	}	
	
	/**
	 * Row ids are just positions, so they change whenever the list is replaced.
	 */
	public long getItemId(int pos) {
		return pos;
	}
	
	public View getView(int row, View cell, ViewGroup parent) {
		// A recycled cell already holds every child view looked up below, so only a null cell is
		// inflated.
		if (cell == null) {
			LayoutInflater in = LayoutInflater.from(context);
			cell = in.inflate(R.layout.twitter_item, null);
		}

		TwitterItem tweetItem = tweetItems.get(row);

		//description
		TextView description = (TextView)cell.findViewById(R.id.twitter_item_description);
		description.setText(tweetItem.getLinkifiedTweet());
		description.setTypeface(CreatorUtil.typefaceBold);
		description.setMaxLines(7);
		
		//author
		TextView auth = (TextView)cell.findViewById(R.id.twitter_item_author);
		auth.setText(tweetItem.getTweet().getString("TWEET_AUTHOR_USERNAME"));
		auth.setTypeface(CreatorUtil.typefaceBold);
		
		//time
		TextView date = (TextView)cell.findViewById(R.id.twitter_item_time);
		// The publish time is first shifted into the device zone by computeCorrectTimeFromTweet,
		// then rendered as minutes, hours or a day-month date.
		date.setText(TwitterUtils.getTimeAgo(
				TwitterUtils.computeCorrectTimeFromTweet(tweetItem.getTweet())));
		date.setTypeface(CreatorUtil.typeface);
		
		//image
		ImageView image = (ImageView)cell.findViewById(R.id.twitter_item_image);
		new AsyncImageViewHandler(image, null, tweetItem.getTweet().getString("TWEET_AUTHOR_PICTURE_URI"));
		
		return cell;
	}	
	
}
