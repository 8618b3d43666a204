/*
 * Keeps one static, process-wide map from names to Typeface objects. register fills it and apply
 * reads it, setting the typeface on a TextView only when the name is found, so an unknown name
 * leaves the view unchanged.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceLib
{
    static Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static void register(String name, Typeface typeface)
    {
        // Registering an existing name replaces the earlier typeface.
        typefaces.put(name, typeface);
    }

    public static void register(Context cxt, String name, String fontAsset)
    {
        // The font is loaded from the app's assets folder by path.
        Typeface typeface = Typeface.createFromAsset(cxt.getAssets(), fontAsset);
        if (typeface != null)
            typefaces.put(name, typeface);
    }

    public static void apply(TextView v, String name)
    {
        Typeface t = typefaces.get(name);
        if (t != null)
            v.setTypeface(t);
    }

    /**
     * The style is passed to setTypeface(Typeface, int), which can fake bold or italic when the
     * font lacks that style.
     */
    public static void apply(TextView v, String name, int style)
    {
        Typeface t = typefaces.get(name);
        if (t != null)
            v.setTypeface(t, style);
    }
}
