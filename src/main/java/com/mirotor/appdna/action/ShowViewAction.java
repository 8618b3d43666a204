/*
 * Starts a configured view and installs it into a named screen target through ViewTargets, after
 * pushing this action onto the shared BackStack. The view type, target name and select path come
 * from the constructor fields, or from the action's dna when a field is null. Before anything
 * runs, AppDnaApplication.preActionPerformed is asked whether to cancel. The factory-built view
 * receives the shared context parameters as its arguments if it is a Fragment. Install failures
 * are reported to the user as a long Toast and are not thrown.
 */
package com.mirotor.appdna.action;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.appdna.targeting.TargetResult;
import com.mirotor.appdna.targeting.ViewTargets;

public class ShowViewAction extends AbstractAction {

	protected String viewType;
	protected String targetName;
	protected String selectPath;
	
	public ShowViewAction() {}
	
	public ShowViewAction(String viewType, String targetName, String selectPath) {
		this.viewType = viewType;
		this.targetName = targetName;
		this.selectPath = selectPath;
	}
	
	/**
	 * Constructor values win; the dna key "viewType" is read only when the field is null and dna
	 * is set, otherwise null is returned.
	 */
	public String getViewType() {
		if (viewType == null && dna != null) {
			return dna.getString("viewType", null);
		}
		else return viewType;
	}

	/**
	 * The dna key here is "viewTargetName", not "targetName".
	 */
	public String getTargetName() {
		if (targetName == null && dna != null) {
			return dna.getString("viewTargetName", null);
		}
		else return targetName;
	}

	public String getSelectPath() {
		if (selectPath == null && dna != null) {
			return dna.getString("selectPath", null);
		}
		else return selectPath;
	}

	/**
	 * Accepts every context unconditionally.
	 */
	@Override
	public boolean handles(ActionContext aCxt) {
		return true;
	}
	
	@Override
	public void perform(ActionContext aCxt) {
		// A true result from preActionPerformed means the action is cancelled, so no view is
		// created, pushed or installed.
		if (AppDnaApplication.get().preActionPerformed(this, aCxt)) {
			// cancelled
			Log.w("ShowViewAction", "Action cancelled");
		}
		else if (dna == null) {
			// Without its own dna, the view config is looked up by viewType in the root of the
			// invoking action's dna, and the raw fields are used as they stand.
			Object view = ObjectFactory.get().create(aCxt.getInvokerDna().getRoot().getObjectAt(viewType));
			aCxt.getParameters().putString("configPath", viewType);
			aCxt.getParameters().putString("selectPath", selectPath);
			// Only Fragments receive the parameters bundle; other view objects are passed to
			// installView without it.
			if (view instanceof Fragment) {
				((Fragment)view).setArguments(aCxt.getParameters());
			}
			
			// push on the back stack before installing
			BackStack.singleton.push(this, aCxt);
			
			// install view
			ViewTargets vt = ViewTargets.get();
			TargetResult r = vt.installView(aCxt.getContext(), view, targetName, selectPath);
			
			// Errors are only shown as a Toast; the back stack entry pushed above stays in place.
			if (r.isError()) {
				Toast.makeText(aCxt.getActivity(), "Error: " + r.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
		}
		else {
			// create a map with bindings applied
			DnaMap dna = aCxt.getMutatedDna(this.dna);
			
			// refresh viewType, targetName, selectPath
			String viewType = dna.getString("viewType", null);
			// Values are re-read from the mutated map so that bindings applied by getMutatedDna
			// take effect, rather than the unbound values the getters would return.
			String targetName = dna.getString("viewTargetName", null);
			String selectPath = dna.getString("selectPath", null);
			
			// create the view
			Object view = ObjectFactory.get().create(dna.getRoot().getObjectAt(viewType));
			
			// set config path and select path
			aCxt.getParameters().putString("configPath", viewType);
			// The bundle is shared with the context, so the keys set here overwrite any earlier
			// "configPath" or "selectPath" values in it.
			aCxt.getParameters().putString("selectPath", selectPath);
			if (view instanceof Fragment) {
				((Fragment)view).setArguments(aCxt.getParameters());
			}
			
			// push on the back stack before installing
			BackStack.singleton.push(this, aCxt);
			
			// install view
			ViewTargets vt = ViewTargets.get();
			TargetResult r = vt.installView(aCxt.getContext(), view, targetName, selectPath);
			
			if (r.isError()) {
				Toast.makeText(aCxt.getActivity(), "Error: " + r.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
			
			// send notice that action has performed
			AppDnaApplication.get().postActionPerformed(this, aCxt);
		}
	}

}
