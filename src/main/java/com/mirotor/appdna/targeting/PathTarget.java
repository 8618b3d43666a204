package com.mirotor.appdna.targeting;

/**
 * ViewTargets.setCurrentPathTarget notifies this for each path prefix left (deselected, deepest
 * first) or entered (selected, shallowest first).
 */
public interface PathTarget{
	/**
	 * Informs the PathTarget that it has succesfully been deselected.
	 * @param pathName the pathName which was deselected
	 */
	public void deselected(String pathName);
	/**
	 * Informs the PathTarget that it has successfully been selected.
	 * @param pathName the pathName which was selected
	 */
	public void selected(String pathName);
}
