/*
 * Contract for drawing a loaded resource object into a given view.
 */
package com.android.loadedresourceviewcontroller;

import android.content.Context;
import android.view.View;

public interface Renderer {
	public abstract void render(Context ctxt, View view, Object viewObject);
}
