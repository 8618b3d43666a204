/*
 * Stand-in for DoubleClickSpec of the old Google ads SDK (the ad service is not rebuilt): an ad key
 * name and a custom size, which are the spec's own parameters.
 */
package com.google.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DoubleClickSpec extends AdSpec {
	protected String keyname;
	protected int width;
	protected int height;

	public DoubleClickSpec(String keyname) {
		this.keyname = keyname;
	}

	public String getKeyname() {
		return keyname;
	}

	public void setCustomSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public List<Parameter> generateParameters(Context context) {
		List<Parameter> result = new ArrayList<Parameter>();
		result.add(new Parameter("keyname", keyname));
		result.add(new Parameter("size", width + "x" + height));
		return result;
	}
}
