/*
 * Saves a loadable JSON source across a Bundle by writing the object's class name and URL. Reading
 * rebuilds the object through its no-argument constructor and restarts the load. The object may be
 * a RemoteJsonAdapter or a bare RemoteJsonResource, so both write and read branch on the adapter
 * type and treat everything else as a resource.
 */
package com.android.loadedjsonresource;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.loadedresource.LoadedResource;
import com.android.parceler.Parceler;

/**
 * Parcels a RemoteJsonResource or a RemoteJsonAdapter as its class name and JSON URL. Reading the
 * parcel builds the same class again and starts loading the URL.
 */
public class RemoteJsonResourceParceler implements Parceler {

	protected LoadedResource resource;

	public RemoteJsonResourceParceler(LoadedResource resource) {
		setObject(resource);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (class name, then URL) must match the read order in createFromParcel.
		dest.writeString(resource.getClass().getName());
		// Adapters are checked first; any other object must be a RemoteJsonResource for the cast
		// to succeed.
		if (resource instanceof RemoteJsonAdapter)
			dest.writeString(((RemoteJsonAdapter) resource).getJsonUrl());
		else
			dest.writeString(((RemoteJsonResource) resource).getJsonUrl());
	}

	@Override
	public void setObject(Object o) {
		this.resource = (LoadedResource) o;
	}

	@Override
	public LoadedResource getObject() {
		return resource;
	}

	public static final Parcelable.Creator<RemoteJsonResourceParceler> CREATOR = new Parcelable.Creator<RemoteJsonResourceParceler>() {

		@Override
		public RemoteJsonResourceParceler createFromParcel(Parcel in) {
			String className = in.readString();
			String url = in.readString();
			Object o;
			try {
				// Needs a public no-argument constructor; a missing class or constructor surfaces
				// as a RuntimeException wrapping the cause.
				o = Class.forName(className).getConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if (o instanceof RemoteJsonAdapter)
				((RemoteJsonAdapter) o).setJsonUrl(url, true);
			else
				((RemoteJsonResource) o).setJsonUrl(url, true);
			return new RemoteJsonResourceParceler((LoadedResource) o);
		}

		@Override
		public RemoteJsonResourceParceler[] newArray(int size) {
			return new RemoteJsonResourceParceler[size];
		}

	};

}
