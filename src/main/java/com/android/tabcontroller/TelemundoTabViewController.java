/*
 * Fragment that builds a row of tab buttons from a parceled list of title and fragment pairs, and
 * swaps the chosen fragment into a content area. Each button's view id is set to its index in that
 * list, which is how a click is mapped back to its item. Separators go between buttons but not
 * after the last one. The first tab is selected while the view is being built, and each later
 * click clears the selection of the other buttons before switching fragments.
 */
package com.android.tabcontroller;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.ArrayList;
import java.util.List;

public class TelemundoTabViewController extends Fragment {

	protected List<Button> tabButtons;

	/**
	 * Parcels a tab as its title, the fragment's class name and its arguments. Unparceling creates
	 * a fresh fragment from these, so fragment state beyond its arguments is not carried over.
	 */
	public static class TabItem implements Parcelable {

		protected String fragmentTitle;
		protected Fragment fragment;

		public TabItem(String title, Fragment fragment) {
			this.fragmentTitle = title;
			this.fragment = fragment;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.fragmentTitle);
			dest.writeString(this.fragment.getClass().getName());
			dest.writeBundle(this.fragment.getArguments());
		}
		
		public static final Parcelable.Creator<TabItem> CREATOR
        = new Parcelable.Creator<TabItem>() {
            public TabItem createFromParcel(Parcel in) {
        		// Java evaluates the arguments left to right, which matches the write order of
        		// title, class name, then bundle.
        		return new TabItem(in.readString(), Fragment.instantiate(AppDnaApplication.get(), in.readString(), in.readBundle()));
            }

            public TabItem[] newArray(int size) {
                return new TabItem[size];
            }
        };

	}

	protected List<?> getItems() {
		return getArguments().getParcelableArrayList("tabs");
	}
	
	public static TelemundoTabViewController create(Context ctxt, List<TabItem> items) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("tabs", new ArrayList<TabItem>(items));
		return (TelemundoTabViewController) Fragment.instantiate(ctxt, TelemundoTabViewController.class.getName(), bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.telemundo_tab_view, container, false);
		ViewGroup tabBar = (ViewGroup) view.findViewById(R.id.telemundo_tab_view_bar);
		tabButtons = new ArrayList<Button>();
		List tabItems = getItems();
		
		for (int idx = 0; idx < tabItems.size(); idx++) {
			String tabName = ((TabItem)tabItems.get(idx)).fragmentTitle;
			Button button = (Button) inflater.inflate(R.layout.telemundo_tab_button, tabBar, false);
			button.setId(idx);
			button.setText(tabName);
			button.setOnClickListener(newTabListener());
			tabBar.addView(button);
			tabButtons.add(button);
		    // This selection runs after the button joins tabButtons, which setSelectedTab loops
		    // over, and it switches to the first fragment while the view is still being created.
		    if (idx == 0)
		    	setSelectedTab(button);
			if (idx != (tabItems.size() - 1)) {
				View divider = inflater.inflate(R.layout.telemundo_tab_separator, tabBar, false);
				tabBar.addView(divider);
			}
		}

		return view;
	}

	protected View.OnClickListener newTabListener() {
		
		return new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				setSelectedTab((Button) clicked);
			}
		};
	}
	
	protected void setSelectedTab(Button clicked) {
		for (Button button : tabButtons) {
			button.setSelected(clicked == button);
		}
		TabItem item = (TabItem)getItems().get(clicked.getId());
		TelemundoUtils.switchFragment((FragmentActivity) getActivity(), item.fragment, R.id.telemundo_tab_view_content_area, null); 
	}
}
