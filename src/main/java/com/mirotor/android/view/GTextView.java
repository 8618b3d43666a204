/*
 * Text view that looks for an XML attribute named "customTypeface" and hands its value to
 * TypefaceLib.apply. Only the two-argument constructor and the setter apply a typeface; the other
 * constructors leave it unset.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GTextView extends TextView
{
	public GTextView (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	protected String customTypeface;
	
	public GTextView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// The attribute is matched by name alone, so it is found in any namespace. If it is
		// absent, null is passed to apply.
		for (int n = 0; n < attrs.getAttributeCount(); ++n) {
			String k = attrs.getAttributeName(n);
			if ("customTypeface".equals(k)) customTypeface = attrs.getAttributeValue(n);
		}
		
		TypefaceLib.apply(this, customTypeface);
	}

	public GTextView (Context context)
	{
		super(context);
	}

	public String getCustomTypeface()
	{
		return customTypeface;
	}

	public void setCustomTypeface(String customTypeface)
	{
		this.customTypeface = customTypeface;
		TypefaceLib.apply(this, customTypeface);
	}

}
