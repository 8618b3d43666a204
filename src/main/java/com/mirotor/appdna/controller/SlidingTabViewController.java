/*
 * Runs a screen with a horizontal tab strip and one content area: the tabs come from the "tabs"
 * array of dna, and picking a tab fires that tab's action through ActionUtil. Fragments produced
 * by those actions come back through installView, which swaps them into the content area with
 * slide animations and keeps BackStack in step. Tabs with a uid are also registered as path
 * targets, so selected(path) can move the strip from elsewhere and record the move's direction in
 * delta for the next animation. runItem and createUI set the flags rootItem, firstItem and
 * dontPush around the actions they fire, and installView reads those flags.
 */
package com.mirotor.appdna.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mirotor.android.view.HorizontalListView;
import com.mirotor.android.view.ViewMutator;
import com.mirotor.appdna.AppDnaActivity;
import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.AppDnaUpdater;
import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.R;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.appdna.action.ActionUtil;
import com.mirotor.appdna.action.AdAction;
import com.mirotor.appdna.action.BackStack;
import com.mirotor.appdna.action.TrackAction;
import com.mirotor.appdna.adapter.DnaListAdapter;
import com.mirotor.appdna.targeting.PathTarget;
import com.mirotor.appdna.targeting.TargetResult;
import com.mirotor.appdna.targeting.ViewTarget;
import com.mirotor.appdna.targeting.ViewTargets;

import java.util.HashMap;

/**
 * A view controller that contains a gallery containing a list of clickable items, and a main target view
 * that displays the selected item. Support Fragment targets.
 * 
 */
public class SlidingTabViewController extends AppDnaActivity implements ViewTarget, PathTarget
{
	protected HorizontalListView gallery;
	protected DnaListAdapter adapter;
    /**
     * Maps each tab path to its index in adapter; filled by onStart and createUI and read by
     * selected.
     */
    protected HashMap<String, Integer> positions;
    /**
     * Index of the tab last chosen through selected; delta is measured from it.
     */
    protected int lastSelection = 0;
    /**
     * Signed tab distance of the last path selection, e.g. from tab 3 to tab 1 gives -2;
     * installView uses a negative value to pick the reverse slide and then resets it to 0.
     */
    protected int delta = 0;
    /**
     * True only while createUI runs the default tab, so installView swaps the fragment without
     * touching BackStack.
     */
    protected boolean dontPush = false;
    /**
     * True only while runItem fires a tab action, marking the fragment installed then as a tab
     * root.
     */
    protected boolean rootItem = false;
    /**
     * Whether the running tab is index 0; installView uses it to decide how far to clear
     * BackStack.
     */
    protected boolean firstItem = false;
    protected String targetName;
    /**
     * Fragment installed last; its arguments are saved into the entry below the top before a new
     * fragment replaces it.
     */
    protected Fragment lastFragment = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
  	  	isMainView = true;
  	  	setContentView(R.layout.sliding_tab_view_controller);
  	  	
    	positions = new HashMap<String, Integer>();
  	  	
  	  	gallery = (HorizontalListView)findViewById(R.id.sliding_tab_view_controller_gallery);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
			{
				// A selection with no item view is ignored. Picking tab 0 while checkForDnaPending
				// reports true rebuilds the whole UI instead of running that tab.
				if (v != null)
				{
					if (position == 0 && SlidingTabViewController.this.checkForDnaPending())
						SlidingTabViewController.this.createUI();
					else
						SlidingTabViewController.this.runItem(position);
				}
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
  	  	
		// Called last, after the layout, positions and the gallery listener are in place.
		super.onCreate(savedInstanceState);
    }
    
    @Override
	public void onStart()
	{
    	// targetName comes from "viewTargetName" in createUI; while it is null nothing is
    	// registered.
    	if (targetName != null)
    		AppDnaApplication.get().getViewTargets().addViewTarget(targetName, this);
    	
    	// Rebuilt on every start. Paths are the tab uid, prefixed by "tabSelectUid" when present:
    	// root "home" and uid "news" give "home/news". Tabs without a uid get no path. The loop
    	// runs from the last tab down, so if two tabs share a uid the lower index wins. adapter
    	// must already be set by createUI, which rebuilds them too.
    	positions.clear();
		String root = dna.getString("tabSelectUid", null);
		for (int n = adapter.getCount() - 1; n >= 0; --n)
    	{
			String sp = adapter.getItem(n).getString("uid", null);
			if (sp != null)
			{
				if (root != null)
					sp = root + "/" + sp;
				positions.put(sp, n);
				ViewTargets.get().addPathTarget(sp, this);
			}
    	}
    	
		super.onStart();
	}
    
    @Override
	public void onResume()
	{
		super.onResume();
		// Each return to the foreground logs a tracking event and repeats the ad action with the
		// last key.
		TrackAction.performEvent("Dog Show App Navigation", "Resurface");
		AdAction.perform(AdAction.USE_LAST_KEY);
	}
    
    @Override
	public void onStop()
	{
    	if (targetName != null)
    		AppDnaApplication.get().getViewTargets().removeViewTarget(targetName);
    	
    	// Mirrors onStart. positions keeps its keys until the next onStart or createUI clears it.
    	for (String selectedPath : positions.keySet())
    		ViewTargets.get().removePathTarget(selectedPath);
    	
		super.onStop();
	}
    
    @Override
    protected void createUI()
    {
		// Without dna nothing is built and the gallery keeps whatever adapter it had.
		if (dna != null)
		{
			DnaList list = dna.getArray("tabs");
			// Each element of "tabs" becomes one gallery item; its index is the position runItem
			// later uses.
			adapter = new DnaListAdapter(this, list, R.layout.sliding_tab_view_item);
			gallery.setAdapter(adapter);

			// The paths follow the new tabs, as in onStart, so a rebuild while running selects and
			// registers the right ones.
			for (String selectedPath : positions.keySet())
				ViewTargets.get().removePathTarget(selectedPath);
			positions.clear();
			String root = dna.getString("tabSelectUid", null);
			for (int n = adapter.getCount() - 1; n >= 0; --n)
			{
				String sp = adapter.getItem(n).getString("uid", null);
				if (sp != null)
				{
					if (root != null)
						sp = root + "/" + sp;
					positions.put(sp, n);
					ViewTargets.get().addPathTarget(sp, this);
				}
			}

			dna.getInt("tabs.spacing", 20);
			// Vertical padding of the strip, default 6, applied to top and bottom; left and right
			// stay 0.
			int padding = dna.getInt("tabs.padding", 6);
			targetName = dna.getString("viewTargetName", null);

			gallery.setPadding(0, padding, 0, padding);
		
	        ImageView iView = (ImageView)findViewById(R.id.sliding_tab_view_controller_gallery_background);
	        ViewMutator.mutateImage(this, iView, dna, "tabs.background");

	        iView = (ImageView)findViewById(R.id.sliding_tab_view_controller_header);
	        ViewMutator.mutateImage(this, iView, dna, "header");

	        // Index of the tab shown first, default 0. The selection is posted to the decor view
	        // so it runs after createUI returns, on a later turn of the UI thread.
	        final int pos = dna.getInt("defaultTab", 0);
			getWindow().getDecorView().post(new Runnable()
			{
				@Override
				public void run()
				{
					gallery.setSelection(pos);
					// Makes installView skip BackStack for this first tab; the finally block
					// resets it even if the action throws.
					dontPush = true;
					try
					{
						runItem(pos);
					}
					finally
					{
						dontPush = false;
					}
				}
			});
		}
	}
 
    /**
     * Fires the action stored at "tabs/<position>" in dna, e.g. "tabs/2" for the third tab.
     * rootItem is cleared in finally even when the action throws, while firstItem stays set until
     * a pushed install resets it.
     */
    public void runItem(int position)
    {
    	dna.getObjectAt("tabs/" + position);
    	getSupportFragmentManager();
    	rootItem = true;
    	firstItem = position == 0;
    	try
    	{
    		ActionContext cxt = ActionUtil.createActionContext(this, dna, "tabs/" + position);
    		ActionUtil.fireAction(cxt);
    	}
    	finally
    	{
    		rootItem = false;
    	}
    }

	/* (non-Javadoc)
	 * @see com.mirotor.appdna.targeting.ViewTarget#installView(android.content.Context, java.lang.Object, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public TargetResult installView(Context cxt, Object view, String targetName, String oldPath, String newPath)
	{
		// Only Fragment views are installed; any other object is ignored, yet SUCCESS is still
		// returned.
		if (view instanceof Fragment)
		{
			// On a forward move the outgoing fragment's arguments are copied to the entry below
			// the top, so going back can restore them; this needs at least two entries.
			if (!BackStack.singleton.isPop() && lastFragment != null)
			{
				int size = BackStack.singleton.getStack().size();
				if (size > 1)
					BackStack.singleton.getStack().get(size - 2).setParameters(lastFragment.getArguments());
			}
			
			Fragment f = (Fragment)view;
			lastFragment = f;
			
	    	FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction t = fm.beginTransaction();
			// A move right or no move slides one way unless BackStack is popping; a move left or a
			// pop uses the reverse pair.
			if (delta >= 0 && !BackStack.singleton.isPop())
				t.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
			else
				t.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
				
			// delta is spent by one install, so the next one slides forward unless selected sets
			// it again.
			delta = 0;
			t.replace(R.id.sliding_tab_view_controller_target, f, null);
			
			if (!dontPush)
			{
				t.replace(R.id.sliding_tab_view_controller_target, f, null);
				// For a tab root the top entry is kept, the stack is cut back to a depth that
				// depends on whether this is tab 0, and the entry is re-added on top tagged
				// "topLevel" for onBackPressed to find.
				if (rootItem)
				{
					BackStack.Entry e = BackStack.singleton.top();
					if (!firstItem)
						BackStack.singleton.clearTo(0);
					else
						BackStack.singleton.clearTo(-1);
					BackStack.singleton.getStack().add(e);
					e.putTag("name", "topLevel");
				}
				// Reset after any pushed install, so only the first fragment of a tab run sees
				// firstItem true.
				firstItem = false;
			}
			else
				t.replace(R.id.sliding_tab_view_controller_target, f, null);
			t.commit();
		}
		
		return TargetResult.SUCCESS;
	}

	/* (non-Javadoc)
	 * @see com.mirotor.appdna.targeting.PathTarget#selected(java.lang.String)
	 */
	@Override
	public void selected(String path)
	{
		// Paths not made by onStart or createUI are ignored. Example: with lastSelection 1 and the
		// path at index 4, delta becomes 3 and the next install slides forward.
		Integer i = positions.get(path);
		if (i != null)
		{
			delta = i.intValue() - lastSelection;
			gallery.setSelection(i);
			lastSelection = i;
		}
	}

	/* (non-Javadoc)
	 * @see com.mirotor.appdna.targeting.PathTarget#deselected(java.lang.String)
	 */
	@Override
	public void deselected(String path)
	{
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		FragmentManager fm = getSupportFragmentManager();
		fm.getBackStackEntryCount();
		// With one entry or none left, back empties BackStack, calls removeAll on AppDnaUpdater,
		// logs an exit event and closes the activity.
		if (BackStack.singleton.getStack().size() <= 1)
		{
			BackStack.singleton.getStack().clear();
			checkForDnaPending();
			AppDnaUpdater.get().removeAll();
			TrackAction.performEvent("Dog Show App Navigation", "Exit");
			finish();
		}
		else
		{
			TrackAction.performEvent("Dog Show App Navigation", "Back");
			String name = BackStack.singleton.top().getTag("name");
			// The "topLevel" tag is set by installView on tab roots; backing out of one cuts the
			// stack before popping and rebuilds the UI if checkForDnaPending reports true.
			if ("topLevel".equals(name))
			{
				BackStack.singleton.clearTo(1);
				BackStack.singleton.pop(this);
				if (checkForDnaPending())
					createUI();
			}
			else
				BackStack.singleton.pop(this);
		}
	}
}
