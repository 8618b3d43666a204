/*
 * Wraps one path string that marks an element as a reference, and makes it Parcelable so it can be
 * passed through a Bundle; the parcel holds only that string.
 */
package com.mirotor.appdna;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * A class used to mark elements that reference something (image, icon, data file, etc).
 */
public class DnaRef implements Parcelable {
	private String path;
	
	private DnaRef(Parcel in) {
		this.path = in.readString();
	}
	
	public DnaRef(String path) {
		this.path = path;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
	}
	
	/**
	 * Rebuilds a DnaRef by reading back the single string that writeToParcel wrote.
	 */
	public static final Parcelable.Creator<DnaRef> CREATOR = new Creator<DnaRef>() {
		public DnaRef createFromParcel(Parcel source) {
			return new DnaRef(source);
		}

		public DnaRef[] newArray(int size) {
			return new DnaRef[size];
		}
	};
	
	public String getPath() {
		return path;
	}
}
