/*
 * Turns textual specifications into drawing objects: "bundle:" references into drawables from the
 * app's drawable resources or its assets folder, color strings into ColorDrawables or
 * ColorStateLists, and names into resource ids. toColor is the shared parser, and the other
 * methods log rather than throw on bad input, returning null or a default.
 */
package com.mirotor.android.view.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class DrawableUtil
{

	/**
	 * Create a drawable from a resource
	 * 
	 * Resources are prefixed with "bundle:"
	 * Resources are either drawables in R.drawable, or ones located in the assets folder
	 * 
	 * @param cxt - context
	 * @param bundle - resource reference prefixed with "bundle:"
	 * @return Drawable or null if the resource does not exist or the value is invalid
	 */
	public static Drawable createDrawableFromBundle(Context cxt, String bundle)
	{
		if (bundle == null) return null;
		if (!bundle.startsWith("bundle:")) return null;

		String bundleWithExt = (bundle.startsWith("bundle://")) ? bundle.substring("bundle://".length()) : bundle.substring("bundle:".length());

		String bundleName = bundleWithExt;
	
		// Only the resource lookup drops the extension, e.g. "star.png" becomes "star"; any other
		// extension stays in the name.
		if (bundleName.endsWith(".png") || bundleName.endsWith(".jpg"))
			bundleName = bundleName.substring(0, bundleName.length() - 4);

		int ix = DrawableUtil.toDrawableId(cxt, bundleName);
		// getIdentifier gives 0 when no drawable of that name exists, which sends the lookup to
		// the assets folder under the path that still has its extension.
		if (ix == 0)
		{
			// drawable not found. Check if it is located in the assets folder
			try
			{
				InputStream rin = cxt.getResources().getAssets().open(bundleWithExt);

				try
				{
					rin = new BufferedInputStream(rin);
					Bitmap bm = BitmapFactory.decodeStream(rin);
					return new BitmapDrawable(bm);
				}
				finally
				{
					try { rin.close(); } catch (Exception e) {}
				}
			}
			catch (Exception e)
			{
				// A missing asset is logged and yields null rather than an exception.
				Log.e("DrawableUtil", "No asset " + bundleWithExt, e);
				return null;
			}
		}

		try
		{
			Drawable d = cxt.getResources().getDrawable(ix);
			d = d.mutate(); // otherwise, everything else pointing to this drawable is altered
			return d;
		}
		catch (Exception e)
		{
			Log.e("DrawableUtil", "error acquiring resource " + bundleName, e);
		}

		return null;
	}

	/** Create a drawable from a color specification */
	public static Drawable createDrawableFromColor(Context cxt, String clr)
	{
		Drawable d = null;

		if (clr != null)
		{
			try
			{
				Integer c = DrawableUtil.toColor(clr, null);
				if (c != null)
				{
					d = new ColorDrawable(c);
				}
			}
			catch (Exception e)
			{
				Log.e("DrawableUtil", "error parsing color " + clr, e);
			}
		}

		return d;
	}

	/**
	 * Returns a ColorStateList when the checked color differs from the default, otherwise the
	 * plain Integer color, or null when foreground is null or unparseable, so callers must check
	 * the returned type.
	 */
	public static Object createColorStateList(Context cxt, String foreground, String selectedForeground)
	{
		Integer fg = null;

		if (foreground != null)
		{
			try
			{
				fg = DrawableUtil.toColor(foreground, null);
				if (selectedForeground != null)
				{
					int dfc = fg;
					try
					{
						// An unparseable selected color falls back to fg, which then equals dfc
						// and yields the plain Integer.
						int sfc = DrawableUtil.toColor(selectedForeground, fg);
						if (sfc != dfc)
						{
							ColorStateList stateList = new ColorStateList(
								new int[][] { new int[] {android.R.attr.state_checked}, new int [] {} },
								new int[] {
									sfc,
									dfc
								});

							return stateList;
						}
					}
					catch (Exception e)
					{
						Log.e("DrawableUtil", "Error selected fg parsing color" + selectedForeground, e);
					}
				}
			}
			catch (Exception e)
			{
				Log.e("DrawableUtil", "Error fg parsing color" + foreground, e);
			}
		}

		return fg;
	}

	/**
	 * Accepts "#rgb", "#rrggbb", a "0x" prefix or bare hex; six digits get full alpha added, while
	 * other lengths are taken as given, so "80ff0000" keeps alpha 0x80. Null, empty or unparseable
	 * input returns dVal.
	 */
	public static Integer toColor(String s, Integer dVal)
	{
		String o = s;
		if (s == null) return dVal;
		if (s.length() == 0) return dVal;
		try
		{

			if (s.charAt(0) == '#') s = s.substring(1);
			else if (s.charAt(1) == 'x') s = s.substring(2);

			if (s.length() == 3)
			{
				// 3 notation. #f0f - /15 * 255
				int r = Integer.parseInt(String.valueOf(s.charAt(0)), 16);
				int g = Integer.parseInt(String.valueOf(s.charAt(1)), 16);
				int b = Integer.parseInt(String.valueOf(s.charAt(2)), 16);

				// Scales one hex digit from 0–15 to 0–255, e.g. f gives 255 and 8 gives (8/15)*255
				// = 136.
				r = (int)(((float)r / 15.0f) * 255);
				g = (int)(((float)g / 15.0f) * 255);
				b = (int)(((float)b / 15.0f) * 255);

				return 0xff000000 | (r << 16) | (g << 8) | b;
			}
			else if (s.length() == 6)
			{
				return 0xff000000 | (int)Long.parseLong(s, 16);
			}
			else
			{
				// Parsed as a long so eight-digit values above 7fffffff fit; the cast then keeps
				// their low 32 bits as an ARGB int.
				return (int)Long.parseLong(s, 16);
			}
		}
		catch (Exception e)
		{
			Log.e("DrawableUtil", "Color parsing error: " + o, e);
		}

		return dVal;
	}

	/**
	 * Returns 0 when the app's package has no drawable of that name.
	 */
	public static int toDrawableId(Context activity, String value)
	{
		return activity.getResources().getIdentifier(value, "drawable", activity.getPackageName());
	}

}
