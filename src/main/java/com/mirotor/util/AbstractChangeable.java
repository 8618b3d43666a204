/*
 * Keeps a set of change listeners and hands each one a change event; every overload builds a
 * ChangeEvent with this object as source and passes it to the overload that loops.
 */
package com.mirotor.util;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractChangeable {

	protected CopyOnWriteArraySet<ChangeListener> listeners = new CopyOnWriteArraySet<ChangeListener>();


	public void fireChangeEvent() {
		fireChangeEvent(new ChangeEvent(this));
	}

	public void fireChangeEvent(String property, Object oldValue, Object newValue) {
		fireChangeEvent(new ChangeEvent(this, property, oldValue, newValue));
	}

	public void fireChangeEvent(ChangeEvent.Type type, Object value) {
		fireChangeEvent(new ChangeEvent(this, type, value));
	}

	public void fireChangeEvent(ChangeEvent.Type type, Object subType, Object value) {
		fireChangeEvent(new ChangeEvent(this, type, subType, value));
	}

	public void fireChangeEvent(ChangeEvent e) {
		// The copy-on-write set is iterated as a snapshot, so adding or removing listeners during
		// delivery is allowed; an exception from one listener is dropped and the rest still get
		// the event.
		for (ChangeListener l : listeners)
			try {
				l.stateChanged(e);
			} catch (Exception e2) {}
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}
}
