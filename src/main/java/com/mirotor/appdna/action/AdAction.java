/*
 * Action whose dna holds only an adKey and which does no work itself. perform only runs the
 * application's pre and post action hooks, so whatever handles those hooks reacts to the ad key.
 */
package com.mirotor.appdna.action;

import android.util.Log;

import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.DnaMap;

import java.util.HashMap;
import java.util.Map;

public class AdAction extends AbstractAction {
	
	public static final String USE_LAST_KEY = "_useLastKey";
	
	public AdAction(String adKey) {
		Map o = new HashMap();
		o.put("adKey", adKey);
		this.dna = new DnaMap(o);
	}
	@Override
	public boolean handles(ActionContext aCxt) {
		return true;
	}

	@Override
	public void perform(ActionContext aCxt) {
		// A true result from the pre hook ends the action, and the post hook is then skipped.
		if(AppDnaApplication.get().preActionPerformed(this, aCxt)) {
			return;
		}
		AppDnaApplication.get().postActionPerformed(this, aCxt);
	}
  
  /**
   * Null keys are ignored. The action runs with a null context, and any Throwable is logged rather
   * than passed to the caller.
   */
  public static void perform(String key) {
    if(key != null) {
      try {
        new AdAction(key).perform((ActionContext) null);
      } catch(Throwable t) {
        Log.e("TrackAction", "Error performing ad action: " + key, t);
      }
    }
  }

}
