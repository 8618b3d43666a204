/*
 * Carries one change notification whose type says which fields were filled: PROPERTY sets
 * property, old and new value, and the other constructors set value, subType or neither.
 */
package com.mirotor.util;

import java.util.EventObject;

public class ChangeEvent extends EventObject {

	private static final long	serialVersionUID	= 1L;

	
	public enum Type {
		GENERAL, PROPERTY, ADD, REMOVE, CLEAR, SUB_TYPE
	}

	/**
	 * Fields not set by the chosen constructor stay null, so getValue is null for a PROPERTY event
	 * and getOldValue is null for an ADD event.
	 */
	protected Type type;
	protected Object value;
	protected Object subType;
	protected String property;
	protected Object oldValue;
	protected Object newValue;


	public ChangeEvent(Object src) {
		super(src);
		this.type = Type.GENERAL;
	}

	public ChangeEvent(Object source, String property, Object oldValue, Object newValue) {
		super(source);
		this.type = Type.PROPERTY;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public ChangeEvent(Object source, Type type, Object value) {
		super(source);
		this.type = type;
		this.value = value;
	}

	public ChangeEvent(Object source, Type type, Object subType, Object value) {
		super(source);
		this.type = type;
		this.subType = subType;
		this.value = value;
	}
	
	/**
	 * A Type argument picks the (source, type) constructor instead, because overload resolution
	 * prefers the more specific parameter; any other second argument lands here as a SUB_TYPE
	 * event.
	 */
	public ChangeEvent(Object source, Object subType) {
		super(source);
		this.type = Type.SUB_TYPE;
		this.subType = subType;
	}
	
	public ChangeEvent(Object source, Type type) {
		super(source);
		this.type = type;
	}

	/* Getters ======================== */

	public Type getType() {
		return type;
	}

	public Object getSubType() {
		return subType;
	}
	
	public String getProperty() {
		return property;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getValue() {
		return value;
	}
}
