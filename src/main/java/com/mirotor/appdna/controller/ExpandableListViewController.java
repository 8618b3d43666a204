/*
 * Builds an expandable list from the options context. The object factory turns the "dataSource"
 * entry into an adapter. AppDnaAdapter instances are given an item renderer from "itemRenderer",
 * falling back to SimpleItemRenderer, and are started on resume and stopped on pause. Reads of the
 * options happen between begin() and end().
 */
package com.mirotor.appdna.controller;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.appdna.R;
import com.mirotor.appdna.action.OptionsContext;
import com.mirotor.appdna.adapter.AppDnaAdapter;
import com.mirotor.appdna.adapter.ItemRenderer;
import com.mirotor.appdna.adapter.SimpleItemRenderer;

public class ExpandableListViewController extends AppDnaFragment {

	protected DnaMap dataSource;
	protected ExpandableListAdapter adapter;

	protected ExpandableListView list;

	/**
	 * Layout inflated in onCreateView; it must hold a view with the id
	 * expandable_list_view_controller_list.
	 */
	protected int resourceId = R.layout.expandable_list_view_controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);


		View view = inflater.inflate(resourceId, container, false);
		list = (ExpandableListView) view.findViewById(R.id.expandable_list_view_controller_list);
		// Removes the default group expand indicator.
		list.setGroupIndicator(null);

		OptionsContext dna = getOptionsContext();
		if (dna != null) {
			dna.begin();
			try {

				ItemRenderer<?> renderer = (ItemRenderer<?>) ObjectFactory.get().create( dna.getDnaMapFromPath("itemRenderer"));
				if( renderer == null) {
					renderer = new SimpleItemRenderer();
				}
				renderer.setContext(getActivity());

				dataSource = dna.getDnaMapFromPath("dataSource");
				if( dataSource != null ) {
					adapter = (ExpandableListAdapter) ObjectFactory.get().create(dataSource);
					if( adapter instanceof AppDnaAdapter )
						((AppDnaAdapter) adapter).initialize(getActivity(), renderer);

					// A null adapter from the factory fails this check and is only logged, which
					// leaves the list without an adapter.
					if( adapter instanceof ExpandableListAdapter) {
						list.setAdapter(adapter);
					} else {
						Log.e("ExpandableListViewController", "adpater is not of type ListAdapter:" + adapter);
					}
				} else {
					Log.w("ExpandableListViewController", "DataSource is null");
				}


			} finally {
				// end() runs in finally so the begin/end pair stays balanced even if creating the
				// renderer or the adapter throws.
				dna.end();
			}


		}


		return view;

	}





	@Override
	public void onResume() {
		super.onResume();
		if( adapter instanceof AppDnaAdapter )
			((AppDnaAdapter) adapter).start();
	}
	@Override
	public void onPause() {
		super.onPause();
		if( adapter instanceof AppDnaAdapter )
			((AppDnaAdapter) adapter).stop();
	}






}
