/*
 * Substitutes "android" for any "{platform}" still left in the template after TemplateHandler's
 * own configuration.
 */
package com.mirotor.appdna.rsrc;

import com.mirotor.appdna.DnaMap;

public class PlatformTemplateHandler extends TemplateHandler {


	@Override
	public void configure(DnaMap options) {
	    super.configure(options);
	    if(template != null) {
	    	template = template.replace("{platform}", "android");
	    }
	}
}
