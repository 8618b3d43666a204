/*
 * Starts VideoDetailActivity to play a video URL. The URL comes from the constructor first, then
 * the context's url parameter, then the url entry of the dna returned by getMutatedDna. It passes
 * through Tokenizer.convertURL before launch. Pre and post hooks bracket the work, and a true pre
 * result cancels it.
 */
package com.mirotor.appdna.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.mirotor.android.video.VideoDetailActivity;
import com.mirotor.android.video.kiptronics.Tokenizer;
import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.DnaMap;

public class ShowVideoAction extends AbstractAction {
	
  protected String url;
  
  public ShowVideoAction() {}
  public ShowVideoAction(String url) {
    this.url = url;
  }
	@Override
	public boolean handles(ActionContext aCxt) {
		return true;
	}

	@Override
	public void perform(ActionContext aCxt) {
		if(AppDnaApplication.get().preActionPerformed(this, aCxt)) {
			Log.w("ShowVideoAction", "Action cancelled");
			return;
		}
		
		try {
		  String url = null;
		  if(this.url != null) {
		    url = this.url;
		  } else {
		    Bundle args = aCxt.getParameters();
		    url = args.getString("url");
		  }
		  if(url == null) {
		    DnaMap o = aCxt.getMutatedDna(dna);
		    if(o != null) {
		      url = o.getString("url", null);
		    }
		  }
		  
		  // With no URL from any source, the action returns early and the post hook is skipped.
		  if(url == null) {
		    Log.w("ShowVideoAction", "URL is null");
		    return;
		  }
		  
		  // Play the movie
		  Intent i = new Intent(aCxt.getContext(), VideoDetailActivity.class);
		  // Asks the player to stay open when playback completes.
		  i.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false);
		  url = Tokenizer.convertURL(url, null);
		  i.setDataAndType(Uri.parse(url), "video/*");
		  aCxt.getContext().startActivity(i);
		} catch(Exception e) {
			Log.e("ShowVideoAdapter", "Error in action", e);
		}

		// The post hook also runs after a launch failure, because the catch above only logs.
		AppDnaApplication.get().postActionPerformed(this, aCxt);
	}
}
