/*
 * Lays out up to three child fragments in a LinearLayout. Each name in the "views" list is looked
 * up at the root of the dna tree, built by the object factory and added to one of three fixed
 * container slots. Optional per-slot "weights" and "heights" size the slots, and "orientation"
 * decides whether the weights share out width or height.
 */
package com.mirotor.appdna.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.appdna.R;
import com.mirotor.appdna.action.OptionsContext;

public class LinearLayoutViewController extends AppDnaFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container no view is made, so onViewCreated is not called and no child
		// fragments are added.
		if( container == null)
			return null;
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		return inflater.inflate(R.layout.linear_layout_view_controller, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.linear_layout_view_controller_layout);
		
		OptionsContext dna = getOptionsContext();
		Log.d("LinearLayoutViewController", "CreateUI " + dna );
		if( dna != null ) {
			String orient = dna.getStringAt("orientation", "vertical");
			
			// Any value other than "vertical", ignoring case, gives a horizontal layout.
			layout.setOrientation( orient.equalsIgnoreCase("vertical") ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			
			boolean scrolls = dna.getBooleanAt("scrolls", false);
			
			
			DnaList views = dna.getDnaListFromPath("views");
			
			DnaList heights = dna.getDnaListFromPath("heights");
			DnaList weights = dna.getDnaListFromPath("weights");
			
			Log.d("LinearLayoutViewController", "views: " + (views == null ? 0 : views.size()));
			
			DnaObj<?> root = getDna().getRoot();
			
			ObjectFactory factory = ObjectFactory.get();
			
			// at most three fragment slots exist in the layout
			for( int n = 0; n < Math.min(3, views == null ? 0 : views.size()); n++ ) {
				// Each "views" entry is a name resolved from the root of the dna tree, not from
				// these options.
				DnaMap options = root.getObjectAt(views.getString(n, null));
				if( options != null ) {
					Object subView = factory.create(options);
					// Factory results that are not Fragments are skipped without a log.
					if( subView instanceof Fragment ) {
						
						
						// Weight defaults to 1 and height to WRAP_CONTENT; a height of zero or
						// below also becomes WRAP_CONTENT, so heights [120, 0] give slot 0 a
						// height of 120 pixels and slot 1 wrap-content.
						double w = weights == null ? 1 : weights.getDouble(n, 1);
						int h = heights == null ? LinearLayout.LayoutParams.WRAP_CONTENT : heights.getInt(n, LinearLayout.LayoutParams.WRAP_CONTENT);
						if( h <= 0 )h = LinearLayout.LayoutParams.WRAP_CONTENT;
						
						
						int containerId;
						// Slot n maps to container frag1, frag2 or frag3; the loop bound keeps n
						// at 2 or below.
						if( n == 0 )
							containerId = R.id.linear_layout_view_controller_frag1;
						else if( n == 1 )
							containerId = R.id.linear_layout_view_controller_frag2;
						else 
							containerId = R.id.linear_layout_view_controller_frag3;

						FragmentTransaction t = getSupportFragmentManager().beginTransaction();
						t.add(containerId, (Fragment) subView);
						
						
						
						// In a horizontal layout the width is 0, so the weight alone shares out
						// the width; in a vertical one each slot fills the width and the weight
						// acts on height.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout.getOrientation() == LinearLayout.HORIZONTAL ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, h, (float) w );
						
						
						t.commit();

						// Only slots that receive a fragment are made visible and given the
						// computed size.
						LinearLayout ll = (LinearLayout) view.findViewById(containerId);
						ll.setVisibility(View.VISIBLE);
						ll.setLayoutParams(params);
					}
										
					
					
				} else {
					Log.e("LinearLayoutView", "Unable to get options for view type " + views.getString(n, null));
				}
				
				
				
			}
			
			
			
			
		}
	}
	
	



	
	
	

	
}
