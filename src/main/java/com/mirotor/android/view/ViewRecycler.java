/*
 * Keeps the views in use keyed by an integer index, plus a pool of released views for reuse.
 * releaseView detaches a view from its parent and pools it, and getAnyView hands out a pooled view
 * when its index has none. The pool holds at most maxAvailable views; extras are dropped.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewRecycler {

	protected HashMap<Integer, View> currentViews;
	protected ArrayList<View> availableViews;
	protected Context context;
	/**
	 * Upper bound on pooled views; addToAvailable ignores a view once this many are pooled.
	 */
	protected int maxAvailable = 10;

	public ViewRecycler(Context cxt){
		context = cxt;
		currentViews = new HashMap<Integer, View>();
		availableViews = new ArrayList<View>();
	}

	public View getView(int index){
		return currentViews.get(index);
	}

	/**
	 * A pooled view is taken from the end of the list and is not put into currentViews, so the
	 * caller must call setView to bind it to the index.
	 */
	public View getAnyView(int index){
		View v = currentViews.get(index);
		if(v == null){
			if(!availableViews.isEmpty()){
				v = availableViews.remove(availableViews.size() -1);
			}
		}
		return v;
	}

	public void setView(int index, View v){
		currentViews.put(index, v);
	}

	public void releaseView(int index){
		View v = currentViews.remove(index);
		if(v != null){
			if(v.getParent() instanceof ViewGroup){
				((ViewGroup)v.getParent()).removeView(v);
			}
			addToAvailable(v);
		}
	}

	public void addToAvailable(View v){
		if(availableViews.size() < maxAvailable){
			availableViews.add(v);
		}
	}

	public void clearAll(){
		clearAvailableViews();
		clearCurrentViews();
	}

	public void clearAvailableViews(){
		availableViews.clear();
	}

	/**
	 * Views here are detached from their parents but not pooled.
	 */
	public void clearCurrentViews(){
		for(View v : currentViews.values()){
			if(v.getParent() instanceof ViewGroup){
				((ViewGroup)v.getParent()).removeView(v);
			}
		}
		currentViews.clear();
	}


}
