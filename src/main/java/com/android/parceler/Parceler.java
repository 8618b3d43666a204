/*
 * Pairs Parcelable with getObject and setObject, so an implementation wraps the object it parcels
 * and hands it back after reading.
 */
package com.android.parceler;

import android.os.Parcelable;

/**
 * Carries an object that cannot be parcelled itself, such as an adapter or a listener, inside a
 * Bundle. The parcel holds only what is needed to build the object again.
 */
public interface Parceler extends Parcelable {

	public Object getObject();

	public void setObject(Object o);
}
