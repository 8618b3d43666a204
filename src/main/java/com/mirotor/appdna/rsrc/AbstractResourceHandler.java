/*
 * Base for resource handlers whose setup runs off the main thread. configure stores the options.
 * The callback form of initialize records name and resources, then starts an AsyncTask that calls
 * the subclass's doInitialization. The stream form instead restores state synchronously through
 * read. The task reports the outcome to the callback, passing any exception from doInitialization
 * to onError rather than throwing it. read and write do nothing here, so subclasses override them
 * to load or save state.
 */
package com.mirotor.appdna.rsrc;

import android.os.AsyncTask;

import com.mirotor.appdna.Callback;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.ResourceHandler;
import com.mirotor.appdna.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractResourceHandler implements ResourceHandler {
	protected String name;
	protected Resources resources;
	protected DnaMap options;
	
	@Override
	public void configure(DnaMap options) {
		this.options = options;
	}

	@Override
	public void initialize(Resources resources, String name, Callback<ResourceHandler,Void> cb) {
		this.name = name;
		this.resources = resources;
		runInitialize(cb);
	}
	
	@Override
	public void initialize(Resources resources, String name, InputStream in)
			throws IOException {
		this.name = name;
		this.resources = resources;
		read(in);
	}

	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Subclasses can override this to change how initialization is launched; the default executes
	 * a new Initializer task with a null parameter array.
	 */
	protected void runInitialize(Callback<ResourceHandler,Void> cb) {
		new Initializer(this, cb).execute((Object[])null);
	}
	
	protected void read(InputStream in) throws IOException {
		
	}
	
	@Override
	public void write(OutputStream out) throws IOException {
		
	}

    
    protected abstract void doInitialization() throws Exception;
	@Override
	public abstract Object getObjectAt(DnaObj<?> src, String path);
	    
	protected static class Initializer extends AsyncTask<Object,Void,Exception> {
    	protected AbstractResourceHandler handler;
    	protected Callback<ResourceHandler,Void> cb;
    	public Initializer(AbstractResourceHandler h, Callback<ResourceHandler,Void> cb) {
    		this.handler = h;
    		this.cb = cb;
    	}
		@Override
		protected Exception doInBackground(Object... params) {
			try {
				handler.doInitialization();
				return null;
			} catch (Exception e) {
				return e;
			}
		}
		
		@Override
		protected void onCancelled() {
			cb.onError(handler, new RuntimeException("Cancelled"));
		}
		
		@Override
		protected void onPostExecute(Exception e) {
			if(e == null) {
				cb.onSuccess(handler, null);
			} else {
				cb.onError(handler, e);
			}
		}
    }
}
