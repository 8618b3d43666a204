/*
 * Shows a tabbed action-bar screen whose tabs, action items and overflow entries all come from the
 * activity's dna configuration. Each tab gets a TelemundoTabSwitcher, built by ObjectFactory, that
 * switches the content fragment. Drill-down fragments are pushed through TelemundoUtils by view
 * targeting, menu actions or search. The back stack listener keeps the bar in step: tabs show only
 * at depth zero, an up button shows otherwise, and a pop refreshes the ad. The selected tab, or -1
 * when tabs are hidden, is saved so recreation restores the same mode.
 */
package com.mirotor.telemundo.tabactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActionBar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;

import com.mirotor.android.view.CreatorUtil;
import com.mirotor.appdna.AppDnaActivity;
import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.appdna.action.AbstractAction;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.appdna.action.ActionUtil;
import com.mirotor.appdna.targeting.TargetResult;
import com.mirotor.appdna.targeting.ViewTarget;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoAnalytics;
import com.mirotor.telemundo.TelemundoComingSoonFragment;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.telemundo.search.TelemundoInteractiveSearchViewController;

import java.util.Collection;

public class TelemundoTabBarActivity extends AppDnaActivity implements ViewTarget, FragmentManager.OnBackStackChangedListener {


	/**
	 * Back stack entry count at the last change; onBackStackChanged compares the new count against
	 * it to tell a pop from a push.
	 */
	protected int backStackDepth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		// Starting from the current count matters after recreation, when restored entries already
		// exist, so a later pop is measured against the real depth.
		backStackDepth = getSupportFragmentManager().getBackStackEntryCount();
		
		setContentView(R.layout.telemundo_tab_bar_activity_view);
		
		// view targetter
		AppDnaApplication.get().getViewTargets().addViewTarget(dna.getString("viewTargetName", null), this);

		// Tabs
		ActionBar bar = getSupportActionBar();
		DnaList tabList = dna.getArray("tabs");
		for(int i=0; i<tabList.size(); i++) {
			DnaMap map = tabList.getObject(i);
			String tabName = map.getString("tabName", "");
			ActionBar.Tab tab = bar.newTab().setText(tabName);
			
			// The switcher class comes from the "type" entry of the tab's tabListener map;
			// setContext must come before configure, because configure looks up fragments through
			// this activity's fragment manager.
			TelemundoTabSwitcher switcher = (TelemundoTabSwitcher) ObjectFactory.get().create(map.getObject("tabListener").getStringAt("type", ""));
			switcher.setContext(this);
			switcher.configure(map.getObject("tabListener"));
			tab.setTabListener(switcher);
			
			// Tabs are added unselected; one is selected below once the navigation mode is chosen.
			bar.addTab(tab, false);
		}
		

		// navigation mode 2 shows the tabs, 0 is standard navigation
		Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content);
		// Three cases: a fresh start or a missing key selects tab 0; a saved index other than -1
		// selects that tab again; -1 means a drill-down fragment was showing, so tabs stay hidden
		// and the existing content fragment is shown again. If -1 was saved but no content
		// fragment exists, the bar is left untouched.
		if (savedInstanceState == null || !savedInstanceState.containsKey("selectedTabIndex")) {
			bar.setDisplayHomeAsUpEnabled(false);
			bar.setNavigationMode(2);
			bar.setSelectedNavigationItem(0);
		} else if (savedInstanceState.getInt("selectedTabIndex") != -1) {
			bar.setDisplayHomeAsUpEnabled(false);
			bar.setNavigationMode(2);
			bar.setSelectedNavigationItem(savedInstanceState.getInt("selectedTabIndex"));
		} else if (frag != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setNavigationMode(0);
			TelemundoUtils.switchFullContentFragment(this, frag, null, null, null, null, null, null);
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Saves -1 whenever tabs are not showing (mode other than 2), which onCreate reads as
        // "restore the pushed fragment, not a tab".
        outState.putInt("selectedTabIndex", (getSupportActionBar().getNavigationMode() != 2) ? -1 : getSupportActionBar().getSelectedNavigationIndex());
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		DnaList menuList = dna.getArray("menu");
		for(int i=0; i<menuList.size(); i++) {
			DnaMap map = menuList.getObject(i);
			String name = map.getString("name", "");
			MenuItem menuItem = menu.add(name);
			menuItem.setIcon(CreatorUtil.createDrawableFromBundle(this, map.getString("icon", "")));
			menuItem.setOnMenuItemClickListener(newMenuItemClickedHandler(map));
			// Items from "menu" get an icon and showAsAction 2 (always on the bar), while
			// "overflow" items below get 0 (never) and no icon; each keeps its own dna map for its
			// click handler.
			menuItem.setShowAsAction(2);
		}
		DnaList overflowList = dna.getArray("overflow");
		for(int i=0; i<overflowList.size(); i++) {
			DnaMap map = overflowList.getObject(i);
			String name = map.getString("name", "");
			MenuItem menuItem = menu.add(name);
			menuItem.setOnMenuItemClickListener(newMenuItemClickedHandler(map));
			menuItem.setShowAsAction(0);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public TargetResult installView(Context cxt, Object view, String targetName, String oldPath, String newPath) {
		// View targets registered in onCreate under viewTargetName arrive here; the view must be a
		// Fragment, and an empty TargetResult is returned.
		TelemundoUtils.pushFullContentFragment(this, (Fragment) view, null, null, null, null, null, null);
		return new TargetResult();
	}

	@Override
	public void onBackStackChanged() {
		ActionBar bar = getSupportActionBar();
		int newBackStackDepth = getSupportFragmentManager().getBackStackEntryCount();
		// Example: pushing one fragment moves depth from 0 to 1 and swaps the tabs for an up
		// button; popping back to 0 brings the tabs back.
		if (newBackStackDepth > 0) {
			bar.setNavigationMode(0);
			bar.setDisplayHomeAsUpEnabled(true);
		} else {
			bar.setNavigationMode(2);
			bar.setDisplayHomeAsUpEnabled(false);
		}
		// Only a falling count counts as a pop: 2 to 1 updates the ad, while 1 to 2 does not.
		if (backStackDepth > newBackStackDepth) {
			// A pop happened, so update the ad.
			TelemundoUtils.updateAd(this, TelemundoUtils.getContentFragmentsAdKey(this), TelemundoUtils.getContentFragmentsAdId(this));
		}
		backStackDepth = newBackStackDepth;
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Only fragments placed in the content container refresh the ad, but any fragment with
		// arguments is tracked for analytics, whatever its container.
		if (fragment.getId() == R.id.content) {
			TelemundoUtils.updateAd(this, TelemundoUtils.getContentFragmentsAdKey(this), TelemundoUtils.getContentFragmentsAdId(this));
		}
		if (fragment.getArguments() != null)
		{
			TelemundoAnalytics.get().trackSection(this, fragment.getArguments().getString("analytics_section"), fragment.getArguments().getString("analytics_subsection"), fragment.getArguments().getString("analytics_label"));
		}
	}

	public MenuItem.OnMenuItemClickListener newMenuItemClickedHandler(final DnaMap item) {
		final FragmentActivity activity = this;
		return new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// The item's dna map is passed as both arguments, and the action is built from its
				// "action" entry; the handler returns true either way, so the click is consumed.
				ActionContext aCtxt = ActionUtil.createActionContext(activity, item, item);
				AbstractAction action = (AbstractAction)ObjectFactory.get().create(item.getObject("action"));
				if(action != null) {
					action.perform(aCtxt);
				} else {
					// When ObjectFactory builds no action for the item, a coming-soon placeholder
					// is shown instead.
					TelemundoUtils.pushFullContentFragment(activity, new TelemundoComingSoonFragment(), null, null, null, null, null, null);
				}
				return true;
			}
		};
	}
	
	@Override
	public boolean onSearchRequested() {
		// Reuses the search fragment by tag when restoreFragment finds it; otherwise it builds a
		// new one from the keys of the "shows" map. It returns true in both cases.
		if(!TelemundoUtils.restoreFragment(this.getSupportFragmentManager(), "TelemundoInteractiveSearchViewController")) {
			Collection<String> shows = dna.getObject("shows").keySet();
			Fragment frag = TelemundoInteractiveSearchViewController.create(this, shows, true, true, true);
			TelemundoUtils.pushFullContentFragment(this, frag, "TelemundoInteractiveSearchViewController", "default", null, "interactive_search", null, null);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == android.R.id.home) {
			goHome();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	public void goHome() {
		final FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			// Popping inclusively to the first entry's id empties the whole back stack at once,
			// which through onBackStackChanged shows the tabs again and refreshes the ad.
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}
