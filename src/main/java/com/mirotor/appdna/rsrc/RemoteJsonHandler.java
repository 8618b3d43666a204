/*
 * Holds a document that is either fetched from the configured URL during background initialization
 * or read from a stream by the stream form of initialize. write serializes it back out as JSON.
 * Both loading paths attach the resources to the new data. Lookups return null or false until
 * something has been loaded.
 */
package com.mirotor.appdna.rsrc;

import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RemoteJsonHandler extends AbstractResourceHandler {

    protected String url;
    protected DnaMap data;

	@Override
	public void configure(DnaMap options) {
	    super.configure(options);
	    url = options.getString("url", null);
	}
	

    @Override
    protected void doInitialization() throws Exception {
    	data = AppDna.create(url);
    	data.setResources(resources);
    }
	    
	@Override
	protected void read(InputStream in) throws IOException {
		data = AppDna.create(in);
    	data.setResources(resources);
	};
	
	@Override
	public void write(OutputStream out) throws IOException {
		JsonUtil.toJson(data.getBackingData(), out);
	};
	
	@Override
	public Object getObjectAt(DnaObj<?> src, String path) {
	    return data == null ? null : data.getValueAt(path);
	}


	@Override
	public boolean contains(DnaObj<?> src, String path) {
	    return data == null ? false : data.containsPath(path);
	}

}
