package com.mirotor.appdna.event;

import com.mirotor.appdna.AppDna;

/**
 * Represents an event produced by AppDna. Sent to any {@link AppDnaListener}
 * objects listening at the time.
 * 
 */
public class AppDnaEvent
{
	enum Status { Update, Success, Failure }


	protected Status status;
	protected AppDna appDna;
	protected Throwable error;
	protected String message;

	/**
	 * The constructor chosen sets the status: no message means Success, a message means Update,
	 * and a message with an error means Failure.
	 */
	public AppDnaEvent(AppDna appDna)
	{
		this.appDna = appDna;
		status = Status.Success;
	}

	public AppDnaEvent(AppDna appDna, String message)
	{
		this.appDna = appDna;
		this.message = message;
		status = Status.Update;
	}

	public AppDnaEvent(AppDna appDna, String message, Throwable error)
	{
		this.appDna = appDna;
		this.message = message;
		this.error = error;
		status = Status.Failure;
	}

	/**
	 * The {@link AppDna} object of this event.
	 * @return The AppDna object of this event.
	 */
	public AppDna getAppDna()
	{
		return appDna;
	}
	
	/**
	 * Get the message, if any, associated with this event. Set for both
	 * failures and updates. Appropriate for display in a user interface.
	 * @return The message for the event.
	 */
	public String getMessage()
	{
		return message;
	}
	
	/**
	 * Get the error, if any, associated with this event. Set only in the case
	 * of a failure.
	 * @return The error for the event.
	 */
	public Throwable getError()
	{
		return error;
	}
	
	/**
	 * Get the status for this event.
	 * @return The status for the event.
	 */
	public Status getStatus()
	{
		return status;
	}
}
