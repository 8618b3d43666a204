package com.mirotor.appdna.action;

import com.mirotor.appdna.Configured;
import com.mirotor.appdna.DnaMap;

public interface Action extends Configured {
	
	/** 
	 * Implements behavior associated with the action.
	 * 
	 * @param aCxt Action context
	 */
	public void perform(ActionContext aCxt);
	
	/** 
	 * Determines whether this action can be performed given the specified context.
	 * 
	 * @param aCxt Action context
	 * @return True when the action can be performed, otherwise false
	 */
	public boolean handles(ActionContext aCxt);
	
	/**
	 * Returns the map this action was configured with or built from.
	 */
	public DnaMap getDna();
	
}
