/*
 * Serves values from a "data" map embedded in the handler's own options. Both initialize overloads
 * attach the resources to that map before the inherited setup, so configure must run first or data
 * is still null. Lookups and contains checks go straight to that map and ignore src.
 */
package com.mirotor.appdna.rsrc;

import com.mirotor.appdna.Callback;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.ResourceHandler;
import com.mirotor.appdna.Resources;

import java.io.IOException;
import java.io.InputStream;

public class LocalHandler extends SimpleResourceHandler {
	protected DnaMap data;
	
	@Override
	public void configure(DnaMap options) {
	    super.configure(options);
	    data = options.getObject("data");
	}
	

    @Override
    public void initialize(Resources resources, String name, Callback<ResourceHandler,Void> cb) {
	    data.setResources(resources);
	    super.initialize(resources,  name,  cb);
    }
    
    @Override
    public void initialize(Resources resources, String name, InputStream in)
    		throws IOException {
	    data.setResources(resources);
	    super.initialize(resources,  name,  in);
    }
    
	@Override
	public Object getObjectAt(DnaObj<?> src, String path) {
	    return data.getValueAt(path);
	}
	
	@Override
	public boolean contains(DnaObj<?> src, String path) {
	    return data.containsPath(path);
	}


}
