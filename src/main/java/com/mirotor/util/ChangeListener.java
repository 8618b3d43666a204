/*
 * Receives the change events of each object it is registered with.
 */
package com.mirotor.util;

public interface ChangeListener {

	public void stateChanged(ChangeEvent e);
}
