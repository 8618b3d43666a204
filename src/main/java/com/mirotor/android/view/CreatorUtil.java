package com.mirotor.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.mirotor.android.view.drawable.AsyncBitmapDrawable;
import com.mirotor.android.view.drawable.StateListColorFilterDrawable;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.R;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class CreatorUtil extends Object
{
	public static Typeface typeface;
	public static Typeface typefaceMedium;
	public static Typeface typefaceBold;

	public static final String TINT = "Tint";
	public static final String SIZE = "Size";

	public static void setBackground (Context cxt, Object v, View view)
	{
	}

	/***
	 * Create drawable from keys in the map. Values could be string uri, bundle resource or color.
	 * Color filters are picked from {key}Tint. When both drawables exist, a state list is created
	 * using the second key for the checked state.
	 * @param cxt 
	 * @param map
	 * @param kACR key of the normal drawable
	 * @param kSCR key of the checked drawable
	 * @return
	 */
    public static Drawable createDrawable (Context cxt, DnaMap map, String kACR, String kSCR)
    {
        // Both keys are always looked up; a key missing from the map yields null for that
        // drawable.
        Drawable nDrawable = createDrawable(cxt, map, kACR);
        Drawable sDrawable = createDrawable(cxt, map, kSCR);

    	
    	Drawable out = null;
    	// The normal drawable can stand alone, but a checked drawable without a normal one gives
    	// null.
    	if (nDrawable == null || sDrawable == null) {
	        if (nDrawable != null) {
	            ColorFilter tint = createColorFilter(cxt, map, kACR);
	            if (tint != null) 
	            	nDrawable.setColorFilter(tint);
	            out = nDrawable;
	        } 
    	} else {
 	            // State list includes selection
 	            ColorFilter nTint = createColorFilter(cxt, map, kACR);
 	            ColorFilter sTint = createColorFilter(cxt, map, kSCR);
 	            StateListColorFilterDrawable selector = new StateListColorFilterDrawable();
 	            // The two state sets are mutually exclusive, and each drawable carries its own
 	            // tint read from kSCR+"Tint" or kACR+"Tint".
 	            selector.addState(new int[] { android.R.attr.state_checked},  sDrawable, sTint);
 	            selector.addState(new int[] {-android.R.attr.state_checked}, nDrawable, nTint);
 	            out = selector;
    	}
        
        return out;
    }
    
    public static Drawable createDrawable (Context cxt, DnaMap map, String key)
    {
        // A key absent from the map gives null, not an error.
        Object n = map.getUntypedAt(key);
        
        return n == null ? null : createDrawable(cxt, n);
    }

	/**
	 * Non-string values and a null context give null. A "http:" string gets the launcher icon plus
	 * the URL, a "bundle:" string is looked up in resources or assets, and any other string is
	 * parsed as a color.
	 */
	public static Drawable createDrawable (Context cxt, Object picsK)
	{
	    if (picsK != null && cxt != null && picsK instanceof String) {
	        String s = (String)picsK;
	        
	        return s.startsWith("http:") ? new AsyncBitmapDrawable(cxt.getResources().getDrawable(R.drawable.ic_launcher), s) :
        		(s.startsWith("bundle:") ? createDrawableFromBundle(cxt, s) : createDrawableFromColor(cxt, s))
	        	;
	    }
	
	    return null;
	}
	
	public static Drawable createDrawableFromBundle (Context cxt, String assetNameUri)
	{
		if (assetNameUri != null && assetNameUri.startsWith("bundle:")) {
			String resName = assetNameUri.startsWith("bundle://") ? 
					assetNameUri.substring("bundle://".length()) : 
					assetNameUri.substring("bundle:".length());
					
			// The full name with its extension is kept for the asset lookup, because resource
			// names carry no extension.
			String k = resName;
	
			// Remove .png, .jpg extension if provided
			if (resName.endsWith(".png") || resName.endsWith(".jpg")) 
				resName = resName.substring(0, resName.length() - 4);
			
			// getIdentifier gives 0 when no drawable has that name. For example, "bundle:icon.png"
			// tries drawable "icon" first, then asset "icon.png".
			int id = toDrawableId(cxt, resName);
			if (id == 0) {
				// No drawable resource, fall back to the assets
				InputStream rin = null;
				try {
					rin = cxt.getResources().getAssets().open(k);
					rin = new BufferedInputStream(rin);
					
					return new BitmapDrawable(BitmapFactory.decodeStream(rin));
				} catch (Exception err) {
					Log.e("CreatorUtil", "No asset " + k, err);					
					return null;
				} finally {
					// rin is still null if open() failed; the swallowed exception covers that.
					try {rin.close();} catch (Exception errIgnore) {}
				}
			}
			
			// Drawable resource found
			try {
				// Drawables from one resource share state, so mutate() keeps a later tint or
				// filter on this one from reaching the others.
				return cxt.getResources().getDrawable(id).mutate();
			} catch (Exception err) {
				Log.e("CreatorUtil", "error acquiring resource " + resName, err);
			}				
		}
		
		return null;
	}

	public static Drawable createDrawableFromColor (Context cxt, String colorK)
	{
	    Drawable out = null;
	    
	    try {
        if (colorK != null) {
        	Integer c = null;
        	// The default is null, so an unparsable string gives no drawable instead of a fallback
        	// color.
        	c = toColor(colorK, c);
            if (c != null) 
                out = new ColorDrawable(c);
        } 
	    } catch (Exception err) {
	    	Log.e("CreatorUtil", "error parsing color " + colorK, err);
	    }
	
	    return out;
	}

	/***
	 * <i>selRefK</i> provide color state for selection.
	 * 
	 * @param cxt
	 * @param refK
	 * @param selRefK
	 * @return
	 */
	public static Object createColorStateList (Context cxt, String refK, String selRefK)
	{
		// The result is an Integer when there is no distinct checked color, a ColorStateList when
		// there is, and null on failure, so callers must test the type.
		if (refK == null) return null;
		
		try {
			Integer nc;
			nc = toColor(refK, null);
			Object out = nc;
			if (selRefK != null) {
				Integer oldC = nc;
				int c = oldC.intValue();
				try {
					// The normal color is the default, so an unparsable selected string makes sc
					// equal c and the plain Integer is kept.
					int sc = toColor(selRefK, oldC);	
					
					if (sc != c) {
						// The checked set goes first because the empty set matches every state and
						// must come last.
						ColorStateList csl = new ColorStateList(new int[][] {
								new int[] { android.R.attr.state_checked},
								new int[] {} // normal state
							}, new int[] {
								sc, oldC
							});
						
						out = csl;
					}
				} catch (Exception err) {
					Log.e("CreatorUtil", "Error selected fg parsing color" + selRefK, err);
				}
			}
			
			return out;
		} catch (Exception err) {
			Log.e("CreatorUtil", "Error fg parsing color" + refK, err);
		}
		
		return null;
	}
	
	/***
	 * The string is parsed for the color values. Anything that is not
	 * the format is ignored.
	 * #1 #12 #FFF #AARRGGBB are accepted forms for part s
	 * @param s contain color values
	 * @param dVal value if <i>s</i> is not in proper format
	 * @return
	 */
	public static Integer toColor (String s, Integer dVal)
	{
        String SS = s;
        try {
	    	// Null or empty input returns dVal unchanged. A leading "#" or a second character 'x'
	    	// (as in "0x") is stripped.
	    	if (s != null && s.length() != 0) {
	            if (s.charAt(0) == '#') {
	                s = s.substring(1);
	            } else if (s.charAt(1) == 'x') {
	                s = s.substring(2);
	            }
	    
	            // Each digit is expanded: 'F' gives 15/15*255 = 255 and '8' gives 8/15*255 = 136.
	            if (s.length() == 3) {
	                // Short form
	                int cr = Integer.parseInt(s.charAt(0) + "", 16);
	                int cg = Integer.parseInt(s.charAt(1) + "", 16);
	                int cb = Integer.parseInt(s.charAt(2) + "", 16);
	                cr = (int)((cr / 15f) * 255);
	                cg = (int)((cg / 15f) * 255);
	                cb = (int)((cb / 15f) * 255);
	                dVal = (0xFF000000 | (cr << 16) | (cg << 8) | cb);
	            } else if (s.length() == 6) 
	                dVal = ((int)Long.parseLong(s, 16)) | 0xFF000000;
	            else
	                dVal = (int)(Long.parseLong(s, 16));
	    	}
        } catch (Exception err) {
        	// On any failure the caller's default comes back.
        	Log.e("CreatorUtil", "Color parsing error: " + SS, err);
        }

        return dVal;
	}
	
	public static int toDrawableId (Context activity, String value)
	{
		return activity.getResources().getIdentifier(value, "drawable", activity.getPackageName());
	}
    
    public static ColorFilter createColorFilter (Context cxt, DnaMap map, String key)
    {
        // The tint comes from key+"Tint", e.g. "iconTint" for "icon". MULTIPLY turns white areas
        // into the tint color.
        String tK = map.getString(key + TINT, null);
        if (tK != null) {
        	Integer c = null;
        	c = toColor(tK, c);
            if (c != null) 
                return new PorterDuffColorFilter(c, PorterDuff.Mode.MULTIPLY);
        } 
        
        return null;
    } 



	/***
	 * Uncheck all toggle buttons in view g, except the given view.
	 * @param g
	 * @param except
	 */
	public static void setUncheckedToggleButtonsIn (ViewGroup g, View except)
	{
		// The except view is skipped together with its whole subtree.
		for (int n = 0; n < g.getChildCount(); ++n) {
			View c = g.getChildAt(n);
			if (c != except) {
				if (c instanceof ToggleButton) 
					((ToggleButton)c).setChecked(false);
				if (c instanceof ViewGroup)
					setUncheckedToggleButtonsIn((ViewGroup)c, except);
			}
		}
	}

	/**<pre>
	 * Return index of the child in the group that is or contains
	 * a checked button. The hierarchy is checked as well.
	 * </pre>
	 * 
	 * @param g
	 * @return
	 */
	public static int getCheckedIndex (ViewGroup g)
	{
		int n, sz;
		for (n = 0, sz = g.getChildCount(); n < sz; ++n) {
			View v = g.getChildAt(n);
			// This gives the index of the direct child holding the checked button, not its depth,
			// or -1 when nothing is checked.
			if ((v instanceof ToggleButton && ((ToggleButton)v).isChecked()) ||
					(v instanceof ViewGroup && getCheckedIndex((ViewGroup)v) >= 0)) 
				return n;
		}
				
		return -1;
	}
	
	/** Click the toggle button at the given index. **/
	public static int clickOnButton (ViewGroup g, int index)
	{
		int n, sz;
		
		for (n = 0, sz = g.getChildCount(); n < sz; ++n) {
			View view = g.getChildAt(n);
			
			if (view instanceof ToggleButton) {
				if (index == 0) {
					((ToggleButton)view).performClick();
					return -1;
				}
				--index;
			}

			if (view instanceof ViewGroup) {
				index = clickOnButton((ViewGroup)view, index);
				if (index < 0) return -1;
			}
		}
		
		return index;
	}
	
	/***
	 * Return the tag of the first checked toggle button in the hierarchy.
	 * @param g
	 * @return
	 */
	public static Object getCheckedTag (ViewGroup g)
	{
		// The search is depth-first and the first checked button wins. A checked button with no
		// tag ends the search with null.
		for (int n = 0, sz = g.getChildCount(); n < sz; ++n) {
			View c = g.getChildAt(n);
			if (c instanceof ToggleButton && ((ToggleButton)c).isChecked()) 
				return c.getTag();

			if (c instanceof ViewGroup) {
				Object alt = getCheckedTag((ViewGroup)c);
				if (alt != null) return alt;
			}
		}
		
		return null;
	}

	public static View getCheckedView (ViewGroup g)
	{
		for (int n = 0, sz = g.getChildCount(); n < sz; ++n) {
			View c = g.getChildAt(n);
			if (c instanceof ToggleButton && ((ToggleButton)c).isChecked()) 
				return c;

			if (c instanceof ViewGroup) {
				View alt = getCheckedView((ViewGroup)c);
				if (alt != null) return alt;
			}
		}
		
		return null;
	}

	public static Object getTagByTypeTarget (ViewGroup g, String targetAreaK, DnaObj theDna)
	{
		if (g == null)
			return null;
		else {
			for (int n = 0, sz = g.getChildCount(); n < sz; ++n) {
				View c = g.getChildAt(n);
				if (c instanceof ToggleButton) {
					// Toggle button tags here must be Strings; any other tag type throws
					// ClassCastException.
					String btK = (String)c.getTag();
					if (btK != null) {
						// The target is read at "<tag>/target" in the DNA.
						String aK = theDna.getStringAt(btK + "/target", null);
						if (targetAreaK.equals(aK))
							return btK;
					} 
				}
				
				if (c instanceof ViewGroup) {
					Object v = getTagByTypeTarget((ViewGroup)c, targetAreaK, theDna);
					if (v != null)
						return v;
				}
			}
			
			return null;
		}
	}
	
	/***
	 * <i>tag</i> should be in the <i>g</i> view set.
	 * @param g
	 * @param tag
	 */
	public static void setChecked (ViewGroup g, Object tag)
	{
		if (g == null || tag == null) return;
		
		// findViewWithTag matches by equals and also tests g itself; every other toggle is then
		// unchecked.
		View v = g.findViewWithTag(tag);
		if (v instanceof ToggleButton) {
			((ToggleButton)v).setChecked(true);
			setUncheckedToggleButtonsIn(g, v);
		}
	}
	
}
