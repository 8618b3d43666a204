/*
 * Links one action-bar tab to one content fragment described by its dna "content" map. configure,
 * called after setContext, stores the ad and analytics settings and looks for a fragment already
 * in the manager whose tag equals the content map's backing data as a string. onTabSelected
 * creates the fragment lazily if none was found and switches it in under that same tag, so a
 * recreated activity finds it again.
 */
package com.mirotor.telemundo.tabactivity;

import android.support.v4.app.ActionBar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.mirotor.appdna.Configured;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.telemundo.TelemundoUtils;

public class TelemundoTabSwitcher implements ActionBar.TabListener, Configured {

	protected FragmentActivity context; 
	protected Fragment fragment;
	protected DnaMap dna;
	
	protected String adKey;
	protected String adId;
	protected String anSection;
	protected String anSubsection;
	protected String anLabel;
	
	public FragmentActivity getContext() {
		return context;
	}
	public void setContext(FragmentActivity context) {
		this.context = context;
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (ft == null) {
			// figure this out!
			context.getSupportFragmentManager().beginTransaction();
		}
		if (fragment == null) {
			fragment = (Fragment) ObjectFactory.get().create(dna.getObject("content"));
		}
		TelemundoUtils.switchFullContentFragment(getContext(), fragment, dna.getObject("content").getBackingData().toString(), adKey, adId, anSection, anSubsection, anLabel);
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	@Override
	public void configure(DnaMap options) {
		dna = options;
		fragment = context.getSupportFragmentManager().findFragmentByTag(dna.getObject("content").getBackingData().toString());
		// A fragment found by tag, such as one restored after recreation, is cast to Configured
		// and given the content map again.
		if (fragment != null) {
			((Configured)fragment).configure(options.getObject("content"));
		}
		adKey = options.getString("adKey", null);
		adId = options.getString("adId", null);
		anSection = options.getString("analytics_section", null);
		anSubsection = options.getString("analytics_subsection", null);
		anLabel = options.getString("analytics_label", null);
	}
}
