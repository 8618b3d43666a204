/*
 * Parcels an object by its class alone, for objects with no state worth keeping. writeToParcel
 * stores the class name, the CREATOR resolves it with Class.forName, and each getObject call
 * builds a separate fresh instance.
 */
package com.android.parceler;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels only a class name. getObject() makes a new instance through the class's no-argument
 * constructor on every call.
 */
public class BasicClassParceler implements Parceler {

	protected Class<?> objectClass;

	public BasicClassParceler(Class<?> objectClass) {
		this.objectClass = objectClass;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(objectClass.getName());
	}

	/**
	 * Later calls to getObject() make instances of the given object's class.
	 */
	@Override
	public void setObject(Object o) {
		// The object itself is not kept; a null argument throws NullPointerException.
		this.objectClass = o.getClass();
	}

	@Override
	public Object getObject() {
		try {
			// A failed lookup or construction, including a class with no public no-argument
			// constructor, comes back as an unchecked RuntimeException.
			return objectClass.getConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static final Parcelable.Creator<BasicClassParceler> CREATOR = new Parcelable.Creator<BasicClassParceler>() {

		@Override
		public BasicClassParceler createFromParcel(Parcel in) {
			try {
				return new BasicClassParceler(Class.forName(in.readString()));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public BasicClassParceler[] newArray(int size) {
			return new BasicClassParceler[size];
		}

	};

}
