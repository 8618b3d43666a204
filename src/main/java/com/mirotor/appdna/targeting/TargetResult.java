/*
 * Outcome of installing a view: the no-argument constructor marks success and is shared as
 * SUCCESS, while the message constructors mark an error.
 */
package com.mirotor.appdna.targeting;

public class TargetResult{
	public static final TargetResult SUCCESS = new TargetResult();
	protected boolean isError = false;
	protected String errorMsg = null;
	protected Throwable error = null;
	
	public TargetResult(){
		super();
		isError = false;
	}
	
	public TargetResult(String errorMsg){
		super();
		isError = true;
		this.errorMsg = errorMsg;
	}
	
	/**
	 * Only this constructor sets a cause, so getError returns null for every other result.
	 */
	public TargetResult(String errorMsg, Throwable err){
		super();
		isError = true;
		this.errorMsg = errorMsg;
		error = err;
	}
	
	public boolean isError(){
		return isError;
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}
	
	public Throwable getError(){
		return error;
	}
}
