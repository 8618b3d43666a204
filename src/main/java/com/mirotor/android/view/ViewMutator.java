/*
 * Applies styling values to Android views: images, backgrounds, pressed-state list drawables, and
 * text font, size and color. Most methods read a named field from a DnaMap, or take a plain value,
 * and turn it into a drawable through CreatorUtil. list-item methods then combine a normal and a
 * selected drawable into a StateListColorFilterDrawable keyed on the pressed state. For text,
 * mutate builds prefixed keys from the constants, parses size units and typeface styles, and sends
 * color strings through toColor and createColorStateList. The class keeps no state, so its static
 * methods can be called in any order.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotor.android.view.drawable.AsyncImageViewHandler;
import com.mirotor.android.view.drawable.StateListColorFilterDrawable;
import com.mirotor.appdna.DnaMap;

public class ViewMutator {

	public static final String COLOR = "color";
	/**
	 * Key part placed before COLOR for the pressed/selected text color, so a prefix of "title."
	 * gives "title.selected.color".
	 */
	public static final String SELECTED_PREFIX = "selected"+".";
	public static final String FONT = "font";
	public static final String FONT_SIZE = "font.size";
	public static final String FONT_STYLE = "font.style";
	/**
	 * Appended to a field name to find its tint, so the field "icon" reads its filter from
	 * "icon.tint.".
	 */
	public static final String TINT = ".tint.";

	public static void mutateListImage(Context cxt, ImageView view, String fieldname){
	}

	public static void mutateImage(Context cxt, ImageView view, String value){
		if(value != null){
			// Values starting with "http" are loaded over the network; anything else is handed to
			// CreatorUtil as a local drawable reference.
			if(value.startsWith("http")){
				// The view is hidden while the AsyncImageViewHandler is created for the URL.
				view.setVisibility(View.INVISIBLE);
				new AsyncImageViewHandler(view, null, value);
			}else{
				Drawable d = CreatorUtil.createDrawable(cxt, value);
				view.setImageDrawable(d);
				if(view.getDrawable() == null){
					view.setImageDrawable(null);
				}
			}
		}else{
			view.setImageBitmap(null);
		}
	}
	
	public static void mutateImage(Context cxt, ImageView view, DnaMap attr, String fieldname){
		String value = attr.getStringAt(fieldname, null);
		if(value != null){
			if(value.startsWith("http")){
				view.setVisibility(View.INVISIBLE);
				new AsyncImageViewHandler(view, null, value);
			}else{
				Drawable d = CreatorUtil.createDrawable(cxt, attr, fieldname);
				view.setImageDrawable(d);
				if(view.getDrawable() == null){
					view.setImageDrawable(null);
				}
			}
		}else{
			view.setImageBitmap(null);
		}
	}

	public static void mutateBackground(Context cxt, View view, DnaMap attr, String fieldname){
		String id = attr.getStringAt(fieldname, null);
		// When the field is missing, or no drawable can be made from it, the view keeps its
		// current background.
		if(id != null){
			Drawable d = CreatorUtil.createDrawable(cxt, attr, fieldname);
			if(d != null){
				view.setBackgroundDrawable(d);
			}
		}
	}

	public static void mutateListItemImage(Context cxt, ImageView view, DnaMap attr, 
			String fieldname, String selectedFieldname){
		Drawable normalDrawable = CreatorUtil.createDrawable(cxt, attr, fieldname);
		Drawable selectedDrawable = CreatorUtil.createDrawable(cxt, attr, selectedFieldname);

		if(normalDrawable == null && selectedDrawable == null){
			view.setImageDrawable(null);
		}else if(selectedDrawable == null){
			view.setImageDrawable(normalDrawable);
		}else{
			// Each state gets its own color filter, read from the field name plus TINT.
			ColorFilter normalFilter = 
				CreatorUtil.createColorFilter(cxt, attr,fieldname + TINT);
			ColorFilter selectedFilter =
				CreatorUtil.createColorFilter(cxt, attr, selectedFieldname + TINT);

			StateListColorFilterDrawable stateDrawable = new StateListColorFilterDrawable();

			// The pressed state is added before the not-pressed state and is the only state that
			// shows the selected drawable.
			stateDrawable.addState(new int[]{android.R.attr.state_pressed},
					selectedDrawable, selectedFilter);
			stateDrawable.addState(
					new int[]{-android.R.attr.state_pressed}, normalDrawable, normalFilter);
			view.setImageDrawable(stateDrawable);
		}
	}

	public static void mutateListItemImage(Context cxt, ImageView view, String fieldname, 
			String selectedFieldname){
		Drawable normalDrawable = CreatorUtil.createDrawable(cxt, fieldname);
		Drawable selectedDrawable = CreatorUtil.createDrawable(cxt, selectedFieldname);

		if(normalDrawable == null && selectedDrawable == null){
			view.setImageDrawable(null);
		}else if(selectedDrawable == null){
			view.setImageDrawable(normalDrawable);
		}else{

			StateListColorFilterDrawable stateDrawable = new StateListColorFilterDrawable();

			stateDrawable.addState(new int[]{android.R.attr.state_pressed},
					selectedDrawable, null);
			// An empty state set is added last as the catch-all, where the DnaMap variant uses
			// not-pressed instead; neither state has a tint filter here.
			stateDrawable.addState(
					new int[]{},
					normalDrawable, null);
			view.setImageDrawable(stateDrawable);
		}
	}

	public static void mutateListItemBackground(Context cxt, View view, DnaMap attr, 
			String fieldname, String selectedFieldname){
		if((attr == null) || (view == null)) return;

		Drawable normalDrawable = CreatorUtil.createDrawable(cxt, attr, fieldname);
		Drawable selectedDrawable = CreatorUtil.createDrawable(cxt, attr, selectedFieldname);


		// Missing drawables fall back to white for normal and black for pressed, so a state-list
		// background is always set.
		if(normalDrawable == null){
			normalDrawable = new ColorDrawable(Color.WHITE);
		}
		if(selectedDrawable == null){
			selectedDrawable = new ColorDrawable(Color.BLACK);
		}

		StateListColorFilterDrawable stateDrawable = new StateListColorFilterDrawable();

		stateDrawable.addState(new int[]{android.R.attr.state_pressed},
				selectedDrawable, null);
		stateDrawable.addState(
				new int[]{-android.R.attr.state_pressed}, normalDrawable, null);
		view.setBackgroundDrawable(stateDrawable);

	}

	public static void mutateListItemBackground(Context cxt, View view, 
			String fieldname, String selectedFieldname){
		if(view == null) return;

		Drawable normalDrawable = CreatorUtil.createDrawable(cxt, fieldname);
		Drawable selectedDrawable = CreatorUtil.createDrawable(cxt, selectedFieldname);


		if(normalDrawable == null){
			normalDrawable = new ColorDrawable(Color.WHITE);
		}
		if(selectedDrawable == null){
			selectedDrawable = new ColorDrawable(Color.BLACK);
		}

		StateListColorFilterDrawable stateDrawable = new StateListColorFilterDrawable();

		stateDrawable.addState(new int[]{android.R.attr.state_pressed},
				selectedDrawable, null);
		stateDrawable.addState(
				new int[]{-android.R.attr.state_pressed}, normalDrawable, null);
		view.setBackgroundDrawable(stateDrawable);

	}
	
	public static void mutate(Context cxt, TextView view, DnaMap attr, String prefix){
		if((view == null) || (attr == null) )return;
	
		// Keys start as the bare constants, and a non-null prefix is put in front of each one, so
		// a prefix of "title." gives "title.font.size".
		String FONT_KEY = FONT;
		String FONT_SIZE_KEY = FONT_SIZE;
		String FONT_STYLE_KEY = FONT_STYLE;
		String COLOR_KEY = COLOR;
		String SELECTED_COLOR_KEY = SELECTED_PREFIX+COLOR;
		
		if(prefix != null){
			FONT_KEY = prefix + FONT_KEY;
			FONT_SIZE_KEY = prefix + FONT_SIZE_KEY;
			FONT_STYLE_KEY = prefix + FONT_STYLE_KEY;
			COLOR_KEY = prefix + COLOR_KEY;
			SELECTED_COLOR_KEY = prefix + SELECTED_COLOR_KEY;
		}
		
		// A numeric size goes to setTextSize(float), which Android treats as sp.
		if(attr.isNumber(FONT_SIZE_KEY)){
			view.setTextSize((float)attr.getDouble(FONT_SIZE_KEY, 12));
		}else if(attr.isString(FONT_SIZE_KEY)){
			// A string size must end in a two-letter unit: "14dp" gives 14 in dip, while "18"
			// leaves an empty number, fails to parse and is only logged.
			String s = attr.getString(FONT_SIZE_KEY, "12sp");
			try{
				float size = Float.parseFloat(s.substring(0, s.length()-2));
				int tunit = parseUnit(s.substring(s.length() -2));
				view.setTextSize(tunit, size);
			}catch(Exception e){
				Log.e("ViewMutator", "Error setting the font.", e);
			}
		}

		String font = attr.getString(FONT_KEY, null);
		String fontstyle = attr.getString(FONT_STYLE_KEY, null);
		
		// When only the style is given the current family is kept; when only the font is given the
		// current style, normal when the view has no typeface yet, is kept.
		if((font != null) && (fontstyle != null)){
			view.setTypeface(Typeface.create(font, parseTypefaceStyle(fontstyle)));
		}else if(fontstyle != null){
			view.setTypeface(Typeface.create(
					view.getTypeface(), parseTypefaceStyle(fontstyle)));
		}else if(font != null){
			view.setTypeface(Typeface.create(font, view.getTypeface() == null ? Typeface.NORMAL : view.getTypeface().getStyle()));
		}
			
		// Returns null, an Integer, or a ColorStateList; the instanceof checks pick the matching
		// setTextColor overload, and a null result leaves the text color as it was.
		Object cl = 
			createColorStateList(attr.getString(COLOR_KEY, null), 
					attr.getString(SELECTED_COLOR_KEY, null));
		if(cl instanceof Integer){
			view.setTextColor(((Integer)cl).intValue());
		}else if(cl instanceof ColorStateList){
			view.setTextColor((ColorStateList)cl);
		}

	}

	/**
	 * Turns a normal color f and an optional selected color c into a plain Integer, or into a
	 * ColorStateList when the two colors differ.
	 */
	public static Object createColorStateList(String f, String c){
		Object ret = null;
		if(f == null){
			return null;
		}else{
			try{
				// A normal color that cannot be parsed makes toColor return null, the intValue
				// call then throws, and the outer catch makes the result null.
				Integer fg = toColor(f, null);
				ret = fg;
				if(c != null){
					int normalColor = fg.intValue();
					try{
						// The normal color is the fallback, so an unparsable selected color equals
						// the normal one and the plain Integer is kept.
						int selectedColor = toColor(c, fg.intValue());
						if(selectedColor != normalColor){
							// Pressed, selected-and-focused, and selected-not-focused all show the
							// selected color; the empty state set comes last as the default, which
							// shows fg.
							ret = new ColorStateList(new int[][]{
									{android.R.attr.state_pressed},
									{android.R.attr.state_selected, android.R.attr.state_focused},
									{android.R.attr.state_selected, -android.R.attr.state_focused},
									{}
							}, new int[]{selectedColor,selectedColor,selectedColor, fg});
						}
					}catch(Exception e){
						Log.e("CreatorUtil", "Error selected fg parsing color"+ c, e);
					}
				}
			}catch(Exception e){
				Log.e("CreatorUtil", "Error fg parsing color"+ f, e);
				ret = null;
			}
		}
		return ret;
	}

	// Parses "#rgb", "#rrggbb", "0x..." or plain hex; six digits get full alpha.
	public static Integer toColor(String col, Integer dVal){
		// Returns dVal for null or empty input, and for any string that throws while parsing.
		if(col == null)return dVal;
		String colorString = col;
		try{
			int l = col.length();
			if(l == 0)return dVal;
			if(col.charAt(0) == '#'){
				col = col.substring(1);
			}else if (col.charAt(1) == 'x'){
				col = col.substring(2);
			}
			if(col.length() == 3){
				int r = Integer.parseInt(col.charAt(0)+"", 16);
				int g = Integer.parseInt(col.charAt(1)+"", 16);
				int b = Integer.parseInt(col.charAt(2)+"", 16);
				float max = 15;
				// Each single hex digit is scaled from 0..15 to 0..255, so "#f80" gives r=255,
				// g=136, b=0.
				r = (int)(((float)r/max)*255);
				g = (int)(((float)g/max)*255);
				b = (int)(((float)b/max)*255);
				return Color.rgb(r ,g, b);
			}else if(col.length() == 6){
				long val = Long.parseLong(col, 16);
				// Six digits carry no alpha, so it is forced to opaque: "#336699" becomes
				// 0xFF336699.
				return (int)val | 0xFF000000;
			}else{
				// Other lengths are taken as given, so eight digits such as "80FFFFFF" keep alpha
				// 0x80 once the long is cast to int.
				long val = Long.parseLong(col, 16);
				return (int)val;
			}
		}catch(Exception e){
			Log.e("CreatorUtil", "Color parsing error: "+colorString,e);
		}
		return dVal;
	}
	
	/**
	 * Only "pt", "px" and "dp" are matched exactly; any other suffix, "sp" included, gives sp.
	 */
	public static int parseUnit(String s){
		return ("pt".equals(s))?TypedValue.COMPLEX_UNIT_PT:("px".equals(s))?
				TypedValue.COMPLEX_UNIT_PX:("dp".equals(s))?
						TypedValue.COMPLEX_UNIT_DIP:TypedValue.COMPLEX_UNIT_SP;
	}

	/**
	 * Matching ignores case, and any string other than "bold", "italic" or "bold|italic",
	 * including null, gives NORMAL.
	 */
	public static int parseTypefaceStyle(String s){
		return ("bold".equalsIgnoreCase(s))?Typeface.BOLD:("italic".equalsIgnoreCase(s)?
				Typeface.ITALIC:("bold|italic".equalsIgnoreCase(s)?Typeface.BOLD | Typeface.ITALIC:
					Typeface.NORMAL));
	}
}
