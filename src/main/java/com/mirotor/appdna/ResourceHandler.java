/*
 * Contract for a named resource source that Resources builds from configuration, loads by callback
 * or from a stream, writes out, and queries with the part after "@name/".
 */
package com.mirotor.appdna;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ResourceHandler extends Configured {
	public void initialize(Resources resources, String name, Callback<ResourceHandler, Void> callback);
	public void initialize(Resources resources, String name, InputStream in) throws IOException;
	public void write(OutputStream out) throws IOException;
	public String getName();
	public Object getObjectAt(DnaObj<?> src, String path);
	public boolean contains(DnaObj<?> src, String path);
}
