/*
 * Base for handlers that need no asynchronous setup. The callback form of initialize records
 * resources and name and reports success at once, on the calling thread. The stream form passes
 * the stream to read. Subclasses supply getObjectAt and, where needed, override read and write,
 * which do nothing here.
 */
package com.mirotor.appdna.rsrc;

import com.mirotor.appdna.Callback;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.ResourceHandler;
import com.mirotor.appdna.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SimpleResourceHandler implements ResourceHandler {

	protected String name;
	protected Resources resources;
	protected DnaMap options;

	@Override
	public void configure(DnaMap options) {
		this.options = options;
	}

	@Override
	public void initialize(Resources resources, String name,
			Callback<ResourceHandler,Void> cb) {
		this.resources = resources;
		this.name = name;
		// The callback fires before initialize returns, so the caller sees completion
		// synchronously rather than later.
		cb.onSuccess(this, null);
	}

	@Override
	public void initialize(Resources resources, String name, InputStream in)
			throws IOException {
		this.resources = resources;
		this.name = name;
		read(in);
	}

	@Override
	public String getName() {
		return this.name;
	}
	
	protected void read(InputStream in) throws IOException {
		
	}
	
	@Override
	public void write(OutputStream out) throws IOException {
	}

	@Override
	public abstract Object getObjectAt(DnaObj<?> src, String path);

}
