/*
 * Loads a document from the "url" option, with "{platform}" replaced by "android", during the base
 * class's background initialization. getObjectAt and contains read the loaded data and ignore src.
 * data stays null until initialization succeeds.
 */
package com.mirotor.appdna.rsrc;

import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;

public class PlatformHandler extends AbstractResourceHandler {
	protected String url;
    protected DnaMap data;

	@Override
	public void configure(DnaMap options) {
	    super.configure(options);
	    url = options.getString("url", null);
	    if(url != null) {
		    url = url.replace("{platform}", "android");
	    }
	}
	

    @Override
    protected void doInitialization() throws Exception {
    	data = AppDna.create(url);
    	data.setResources(resources);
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
