/*
 * Shows a placeholder as the single layer of a layer drawable, asks the shared BitmapCache for the
 * bitmap at url, and swaps that layer for the loaded bitmap or the error drawable when the cache
 * calls back. The load starts inside the constructor, so the layer id has to be set before
 * startLoad runs.
 */
package com.mirotor.android.view.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.mirotor.android.view.BitmapCache;

public class AsyncBitmapDrawable extends LayerDrawable  implements BitmapCache.Callback
{
	protected String url;
	protected Drawable errorDrawable;

	public AsyncBitmapDrawable(Drawable initialDrawable, String url)
	{
		this(initialDrawable, null, url);
	}

	public AsyncBitmapDrawable(Drawable initialDrawable, Drawable errorDrawable, String url)
	{
		super(new Drawable[] {initialDrawable});
		this.url = url;
		this.errorDrawable = errorDrawable;

		// Layer id 10 is the one requestComplete uses to replace the placeholder, so the two
		// values must match.
		this.setId(0, 10);

		this.startLoad();
	}

	protected void startLoad()
	{
		BitmapCache.getDefault().get(this.url, this);
	}

	public void requestComplete(Bitmap bm, String url, boolean wasInCache)
	{
		Drawable d;
		if (bm != null)
		{
			d = new BitmapDrawable(bm);
			((BitmapDrawable) d).setAntiAlias(true);
			((BitmapDrawable) d).setFilterBitmap(true);
		}
		else
		{
			d = this.errorDrawable;
		}

		// With no bitmap and no error drawable, the placeholder stays as it was.
		if (d != null)
		{
			this.setDrawableByLayerId(10, d);
			this.invalidateSelf();
		}
	}

}
