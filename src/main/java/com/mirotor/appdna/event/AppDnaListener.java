package com.mirotor.appdna.event;

/**
 * An object that can receive notification of the progress of an AppDna update.
 * 
 */
public interface AppDnaListener
{
	/**
	 * Called to notify a listener of an update in progress.
	 * If {@code true} is returned the event has been handled and no further processing
	 * need take place.
	 * @param event The event.
	 * @return {@code true} if the event has been handled; {@code false} otherwise.
	 */
	public boolean update(AppDnaEvent event);

	/**
	 * Called on success.
	 * @param event The event.
	 */
	public void success(AppDnaEvent event);
	
	/**
	 * Called on failure. The event's {@link AppDnaEvent#getError()} method should
	 * return the {@link Throwable} that caused the error.
	 * @param event The event.
	 */
	public void failed(AppDnaEvent event);
}
