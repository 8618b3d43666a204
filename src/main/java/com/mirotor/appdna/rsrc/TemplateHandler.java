/*
 * Turns each requested path into a string by filling a configured template, rather than looking
 * anything up. configure fills "{platform}" and "{locale}" once. getObjectAt then replaces
 * "{path}", and contains reports every path as present.
 */
package com.mirotor.appdna.rsrc;

import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;

public class TemplateHandler extends SimpleResourceHandler {
	protected String template;

	@Override
	public void configure(DnaMap options) {
	    super.configure(options);
	    template = options.getString("template", null);
	    if(template != null) {
	    	String name = "android";
	    	// Example: on a tablet, "{platform}" becomes "android-tablet".
	    	if(AppDnaApplication.isTablet()) {
	    		name += "-tablet";
	    	}
		    template = template.replace("{platform}", name);

		    // Example: device language "fr" with locales ["en","fr"] gives "fr". With locales
		    // ["en"] or no locales list, defaultLocale is used, or an empty string if it is
		    // absent.
		    name = AppDnaApplication.get().getResources().getConfiguration().locale.getLanguage();
		    DnaList locales = options.getArray("locales");
		    name = locales != null && locales.getBackingData().contains(name) ? name : options.getString("defaultLocale", "");
		    
		    template = template.replace("{locale}", name);
	    }
	}


	@Override
	public Object getObjectAt(DnaObj<?> src, String path) {
		return template == null ? null : template.replace("{path}", path);
	}

	@Override
	public boolean contains(DnaObj<?> src, String path) {
		return true;
	}

}
