package com.mirotor.appdna.adapter;

import android.content.Context;
import android.widget.Adapter;

import com.mirotor.appdna.Configured;

/**
 * Interface for an AppDNA Adapter.
 *
 */
public interface AppDnaAdapter extends Configured, Adapter {

	/**
	 * Whether this adapter always includes network driven data.
	 * @return boolean
	 */
	public boolean isNetworkDriven();

	
	/**
	 * Sets the context on the adapter. Should be the Activity or an Application Context.
	 * @param cxt - Context
	 * @param defaultIr - Default <code>ItemRenderer</code> (may be null)
	 */
	public void initialize(Context cxt, ItemRenderer<?> defaultIr);
	
	
	/**
	 * Starts the adapter. Responsibility of adapter to notify views of data changes, if any.
	 */
	public void start();
	
	
	/**
	 * Stops the adapter. Implies <code>start()</code> will have to be called again to get data.
	 */
	public void stop();
}
