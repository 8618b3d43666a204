/*
 * Builds a snow globe screen from two string arrays passed in the launching intent: the
 * "backgrounds" entries become the drawables SnowGlobeView wraps as jigglers, and the
 * "foregrounds" entries become its snowflakes.
 */
package com.mirotor.appdna.snowglobe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.mirotor.android.view.CreatorUtil;
import com.mirotor.android.view.drawable.AsyncBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class SnowGlobeActivity extends Activity {
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	//Set up the intents snow flake image to be placed inside the snow globe 
    	Intent intent = getIntent();
    	String[] backgrounds = intent.getStringArrayExtra("backgrounds");
    	String[] foregrounds = intent.getStringArrayExtra("foregrounds");
    	
    	List<Drawable> bgs = createDrawables(backgrounds);
    	List<Drawable> fgs = createDrawables(foregrounds);
    	
    	SnowGlobeView snowGlobe = new SnowGlobeView(this, bgs, fgs);
    	
		setContentView(snowGlobe);
    }
    
    protected List<Drawable> createDrawables(String[] resources){
    	ArrayList<Drawable> drawables = new ArrayList<Drawable>();
    	// A missing extra arrives as null, which yields an empty list, so the view then simply has
    	// no jigglers or flakes.
    	if (resources != null){
	    	for(String rsrc : resources){
    			//load a bitmap drawable from local resource.
    			Drawable d = CreatorUtil.createDrawableFromBundle(this, rsrc);
    			
    			if (d == null && (rsrc.startsWith("http://"))){
    				d = new AsyncBitmapDrawable(new ColorDrawable(Color.TRANSPARENT), rsrc);
    			}
    			
    			// Names that resolve to nothing are dropped, so the list can be shorter than the
    			// input array.
    			if (d != null)
    				drawables.add(d);	    			
	    	}
    	}
    	return drawables;
    }
}
