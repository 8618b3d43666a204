/*
 * Stand-in for AdSpec of the old Google ads SDK (the ad service is not rebuilt): a spec gives the
 * parameters an ad request would carry.
 */
package com.google.ads;

import android.content.Context;

import java.util.List;

public abstract class AdSpec {

	public abstract List<Parameter> generateParameters(Context context);

	public static class Parameter {
		protected String name;
		protected String value;

		public Parameter(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String toString() {
			return name + "=" + value;
		}
	}
}
