/*
 * Carries what an action needs when it runs: the firing Context, the invoking dna, and a parameter
 * Bundle seeded with the invoker's path. getMutatedDna layers the optional mutation over a given
 * dna, and returns the dna unchanged when either one is null.
 */
package com.mirotor.appdna.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mirotor.appdna.AppDnaConstants;
import com.mirotor.appdna.DnaMap;

/**
 * What an action runs with: the context it was fired from, the dna that invoked it, an optional
 * mutation applied to the action's own dna, and the parameters handed on to what it opens.
 */
public class ActionContext {

	private final Context context;
	private final DnaMap invokerDna;
	private final DnaMap mutation;
	/**
	 * Never null and handed out by reference, so setParameter and callers of getParameters write
	 * the same Bundle.
	 */
	private final Bundle parameters = new Bundle();

	public ActionContext(Context context, DnaMap invokerDna, DnaMap mutation) {
		this.context = context;
		this.invokerDna = invokerDna;
		this.mutation = mutation;
		// BackStack.pop resolves the invoker again from this path when it replays the action.
		if(invokerDna != null) {
			parameters.putString(AppDnaConstants.INVOKER_PATH, invokerDna.getPath());
		}
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameter(String key, String value) {
		parameters.putString(key, value);
	}

	public DnaMap getInvokerDna() {
		return invokerDna;
	}

	public DnaMap getMutatedDna(DnaMap dna) {
		if(dna == null || mutation == null) {
			return dna;
		}
		return dna.mutate(mutation);
	}

	public Context getContext() {
		return context;
	}

	public Activity getActivity() {
		// Throws ClassCastException when the context is not an Activity.
		return (Activity) context;
	}
}
