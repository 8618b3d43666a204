/*
 * Writes a conversations adapter to a Parcel as its JSON URL and its conversation id list, and
 * CREATOR builds a new adapter from those two values. The loaded JSON is not written, so the
 * rebuilt adapter starts from the URL alone through setJsonUrl.
 */
package com.mirotor.telemundo.twitter;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.parceler.Parceler;

import java.util.ArrayList;

public class TelemundoTwitterConversationsAdapterParceler implements Parceler {

	TelemundoTwitterConversationsAdapter adapter;
	
	public TelemundoTwitterConversationsAdapterParceler(
			TelemundoTwitterConversationsAdapter adapter) {
		setObject(adapter);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel, which reads the URL first and then the
		// string list.
		dest.writeString(adapter.getJsonUrl());
		dest.writeStringList(adapter.getConversations());
		
	}
		
	@Override
	public void setObject(Object o) {
		this.adapter = (TelemundoTwitterConversationsAdapter) o;
	}
	@Override
	public TelemundoTwitterConversationsAdapter getObject() {
		return adapter;
	}
	
	public static final Parcelable.Creator<TelemundoTwitterConversationsAdapterParceler> CREATOR = new Parcelable.Creator<TelemundoTwitterConversationsAdapterParceler>() {

		@Override
		public TelemundoTwitterConversationsAdapterParceler createFromParcel(
				Parcel in) {
			String url = in.readString();
			ArrayList<String> conversations = new ArrayList<String>();
			// readStringList fills the list it is given, so an empty list is created first.
			in.readStringList(conversations);			
			
			TelemundoTwitterConversationsAdapter adapt = new TelemundoTwitterConversationsAdapter();
			adapt.setConversations(conversations);
			// The ids are set before the URL, and the same true flag is passed as when the adapter
			// was first built.
			adapt.setJsonUrl(url, true);
			return new TelemundoTwitterConversationsAdapterParceler(adapt);
		}

		@Override
		public TelemundoTwitterConversationsAdapterParceler[] newArray(int size) {
			return new TelemundoTwitterConversationsAdapterParceler[size];
		}

	};

}
