/*
 * Static helpers that find views by id under an Activity or a parent View and read or set their
 * text, typeface, checked state, spinner position, focus or visibility. Other helpers walk up the
 * parent chain to find a root or an ancestor of a given class. Recursive helpers hide a view tree,
 * disable and later restore clickable leaves through a shared HashSet, or take a tree apart.
 * Lookups that find no view, or a view of another type, do nothing or return null, false or -1.
 */
package com.mirotor.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashSet;

public class ViewUtil {

	public static String getText(Activity a, int id){
		String s = null;
		View v = a.findViewById(id);
		if(v instanceof TextView){
			TextView t = (TextView)v;
			if(t.getText() != null){
				s = t.getText().toString();
			}
		}
		return s;
	}

	public static String getText(View parent, int id){
		String s = null;
		View v = parent.findViewById(id);
		if(v instanceof TextView){
			TextView t = (TextView)v;
			if(t.getText() != null){
				s = t.getText().toString();
			}
		}
		return s;
	}

	public static void setText(View parent, int id, CharSequence txt){
		if(parent != null){
			View v = parent.findViewById(id);
			if(v instanceof TextView){
				TextView t = (TextView)v;
				// The text is parsed as HTML, so "<b>Hi</b>" shows "Hi" in bold.
				t.setText(Html.fromHtml(txt.toString()));
			}
		}
	}

	public static void setText(View parent, int viewId, int strId){
		if(parent != null){
			View v = parent.findViewById(viewId);
			if(v instanceof TextView){
				TextView t = (TextView)v;
				t.setText(strId);
			}
		}
	}
	
	public static void setText(Activity parent, int id, String txt){
		if(parent != null){
			try{
				View v = parent.findViewById(id);
				if(v instanceof TextView){
					TextView t = (TextView)v;
					t.setText(txt);
				}
			}catch(Exception e){
			}
		}
	}
	
	public static boolean isTextEmpty(Activity a, int id){
		String s = getText(a, id);
		// Text that is missing or only whitespace counts as empty.
		return s == null?true:"".equals(s.trim());
	}
	
	public static void setTypeface(View v, int id, Typeface typeface){
		View view = v.findViewById(id);
		if(view instanceof TextView){
			TextView t = (TextView)view;
			t.setTypeface(typeface);
		}
	}

	public static void setTypeface(Activity a, int id, Typeface typeface){
		View v = a.findViewById(id);
		if(v instanceof TextView){
			TextView t = (TextView)v;
			t.setTypeface(typeface);
		}
	}

	
	public static boolean isChecked(Activity a, int id){
		View v = a.findViewById(id);
		if(v instanceof CheckBox){
			CheckBox c = (CheckBox)v;
			return c.isChecked();
		}
		return false;
	}
	
	public static int getSelectedItem(Activity a, int id){
		View v = a.findViewById(id);
		if(v instanceof Spinner){
			Spinner s = (Spinner)v;
			return s.getSelectedItemPosition();
		}
		// -1 means the id does not resolve to a Spinner.
		return -1;
	}
	
	public static void focusOn(Activity a, int id){
		View v = a.findViewById(id);
		if(v != null){
			v.requestFocus();
		}
	}
	
	/**
	 * Returns the highest ancestor that is still a View, or the view itself when its parent is
	 * null or is not a View.
	 */
	public static View findRootView(View view){
		View v = null;
		if(view == null){
			return v;
		}else{
			ViewParent p = view.getParent();
			if(p instanceof View){
				// Climb while the next parent is still a View.
				while(p != null){
					ViewParent pn = p.getParent();
					if(pn instanceof View){
						p = p.getParent();
					}else{
						break;
					}
				}
				return (View)p;
			}else{
				return view;
			}
		}
	}
	
	public static ViewParent findParentOfType(Class clzz, View view){
		if(view != null){
			ViewParent p = view.getParent();
			while(p != null){
				// isAssignableFrom also matches subclasses, so passing ViewGroup.class returns the
				// nearest ViewGroup of any kind.
				if(clzz.isAssignableFrom(p.getClass())){
					return p;
				}
				p = p.getParent();
			}
			return null;
		}else{
			return null;
		}
	}
	
	public static void setVisible(Activity a, int id, int value){
		View v = a.findViewById(id);
		if(v != null){
			v.setVisibility(value);
		}
	}
	
	public static void setVisible(View group, int id, int value){
		if(group != null){
			View v = group.findViewById(id);
			if(v != null){
				v.setVisibility(value);
			}
		}
	}
	
	/**
	 * Children are hidden before their group; only leaf views are also made non-clickable.
	 */
	public static void hideChildren(View v){
		if(v instanceof ViewGroup){
			int count = ((ViewGroup)v).getChildCount();
			for(int k = 0; k < count; k++){
				View cv = ((ViewGroup)v).getChildAt(k);
				hideChildren(cv);
			}
			v.setVisibility(View.GONE);
		}else{
			v.setClickable(false);
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only clickable leaf views are changed and recorded, so passing the same set to
	 * restoreClickables later re-enables exactly those views and leaves groups alone.
	 */
	public static void disableClickables(View v, HashSet<View> disabled){
		if(v instanceof ViewGroup){
			int count = ((ViewGroup)v).getChildCount();
			for(int k = 0; k < count; k++){
				View cv = ((ViewGroup)v).getChildAt(k);
				disableClickables(cv, disabled);
			}
		}else{
			if(v.isClickable()){
				v.setClickable(false);
				disabled.add(v);
			}
		}
	}

	public static void restoreClickables(HashSet<View> disabled){
		for(View v : disabled){
			v.setClickable(true);
		}
	}
	
	/**
	 * Works depth first: each view's background drawable loses its callback, its children are
	 * processed, and then the group's children are removed, with any exception from that removal
	 * ignored.
	 */
	public static void destroyView(View v){
		if(v.getBackground() != null){
			v.getBackground().setCallback(null);
		}
		if(v instanceof ViewGroup){
			for(int i = 0; i< ((ViewGroup)v).getChildCount(); i++){
				destroyView(((ViewGroup)v).getChildAt(i));
			}
			try{
				((ViewGroup)v).removeAllViews();
			}catch(Exception e){
				
			}
		}
	}
	
	public static void presentShortToast(Context context, int id){
		Toast t = Toast.makeText(context, id, Toast.LENGTH_SHORT);
		// The toast is centered on screen instead of shown at its default position.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
}
