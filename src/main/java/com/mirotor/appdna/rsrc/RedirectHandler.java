/*
 * Forwards each lookup to another path in the same tree. The requested path replaces "{path}" in
 * the template, and the result is resolved against src or, when fromRoot is set, against src's
 * root. With no template, the path is forwarded unchanged.
 */
package com.mirotor.appdna.rsrc;

import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;

public class RedirectHandler extends SimpleResourceHandler {
	protected String template;
	protected boolean fromRoot;

	@Override
	public void configure(DnaMap options) {
	    super.configure(options);
	    template = options.getString("template", null);
	    fromRoot = options.getBoolean("fromRoot", false);
	}


	@Override
	public Object getObjectAt(DnaObj<?> src, String path) {
		// Example: template "shared/{path}" and path "title" resolve "shared/title".
		String p = template == null ? path : template.replace("{path}", path);
		if(p == null) {
			return null;
		}
		DnaObj<?> o = fromRoot ? src.getRoot() : src; 
		return o.getValueAt(p);
	}

	@Override
	public boolean contains(DnaObj<?> src, String path) {
		String p = template == null ? path : template.replace("{path}", path);
		return fromRoot ? src.getRoot().containsPath(p) : src.containsPath(p);
	}

}
