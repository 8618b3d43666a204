/*
 * Saves a RemoteXmlAdapter across a Bundle as two strings, class name then XML URL. Reading
 * creates a fresh adapter through its public no-argument constructor and calls setXmlUrl with load
 * true, so the rows come back only after that reload finishes, not from the parcel.
 */
package com.android.loadedxmlresource;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.parceler.Parceler;

/**
 * Parcels a RemoteXmlAdapter as its class name and XML URL. Reading the parcel builds the same
 * class again and starts loading the URL.
 */
public class RemoteXmlResourceParceler implements Parceler {

	protected RemoteXmlAdapter adapter;

	public RemoteXmlResourceParceler(RemoteXmlAdapter adapter) {
		setObject(adapter);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (class name, then URL) must match the read order in createFromParcel.
		dest.writeString(adapter.getClass().getName());
		dest.writeString(adapter.getXmlUrl());
	}

	@Override
	public void setObject(Object o) {
		this.adapter = (RemoteXmlAdapter) o;
	}

	@Override
	public RemoteXmlAdapter getObject() {
		return adapter;
	}

	public static final Parcelable.Creator<RemoteXmlResourceParceler> CREATOR = new Parcelable.Creator<RemoteXmlResourceParceler>() {

		@Override
		public RemoteXmlResourceParceler createFromParcel(Parcel in) {
			String className = in.readString();
			String url = in.readString();
			RemoteXmlAdapter adapt;
			try {
				// Works only for a public adapter class with a public no-argument constructor;
				// anything else, including a class that is not a RemoteXmlAdapter, ends in a
				// RuntimeException.
				adapt = (RemoteXmlAdapter) Class.forName(className).getConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			adapt.setXmlUrl(url, true);
			return new RemoteXmlResourceParceler(adapt);
		}

		@Override
		public RemoteXmlResourceParceler[] newArray(int size) {
			return new RemoteXmlResourceParceler[size];
		}

	};

}
