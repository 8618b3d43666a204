/*
 * Loads an image into an ImageView, first from a bundle reference through CreatorUtil and
 * otherwise through the shared BitmapCache, and marks the view as owned by the newest handler by
 * storing that handler in the view's tag. Each new handler cancels the one already tagged on the
 * view. A late callback only touches the view while the tag still points to its own handler, so a
 * reused view never shows an earlier image. The tag is cleared once an image is set.
 */
package com.mirotor.android.view.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mirotor.android.view.BitmapCache;
import com.mirotor.android.view.CreatorUtil;
import com.mirotor.appdna.R;

public class AsyncImageViewHandler  implements BitmapCache.Callback
{
	protected boolean loading = false;
	protected boolean checkFileCacheImmediately = true;
	protected boolean putToHardCache = true;

	protected ImageView iView;
	protected String url;
	protected Drawable errorDrawable;

	public AsyncImageViewHandler(ImageView iView, Drawable errorDrawable, String urlOrBundle)
	{
		this.iView = iView;
		this.url = urlOrBundle;
		this.errorDrawable = errorDrawable;

		// Must run before the tag is overwritten, because it reads the previous handler from that
		// same tag.
		this.cancelPreviousLoad();
		iView.setTag(R.id.async_imageview_handler, this);

		this.startLoad();
	}

	public String getUrl() { return this.url; }
	public void cancel()
	{
		if (this.loading)
		{
			// Only a load that went to the cache registered a callback, so a bundle image needs
			// nothing removed.
			BitmapCache.getDefault().removeCallback(this.url, this);
		}
	}

	protected void cancelPreviousLoad()
	{
		try
		{
			// Any failure, such as a tag holding another type, is ignored so the new load still
			// starts.
			AsyncImageViewHandler prev = (AsyncImageViewHandler) iView.getTag(R.id.async_imageview_handler);
			if (prev != null) prev.cancel();
		}
		catch (Exception e) {}
	}

	protected void startLoad()
	{
		Drawable d = CreatorUtil.createDrawableFromBundle(iView.getContext(), this.url);
		if (d != null)
		{
			iView.setImageDrawable(this.createAugmentedDrawable(d));
			iView.setVisibility(View.VISIBLE);
			iView.setTag(R.id.async_imageview_handler, null);
		}
		else
		{
			this.loading = true;
			BitmapCache.getDefault().get(this.url, this, this.checkFileCacheImmediately, this.putToHardCache);
		}
	}

	protected Drawable createDrawable(Bitmap bm)
	{
		return this.createAugmentedDrawable(new BitmapDrawable(bm));
	}

	/**
	 * Hook applied to both bundle and downloaded images; here it returns the drawable unchanged.
	 */
	protected Drawable createAugmentedDrawable(Drawable d) { return d; }

	public void requestComplete(Bitmap bm, String url, boolean wasInCache)
	{
		this.loading = false;

		// A completed load whose handler was replaced, or which already set its image, leaves the
		// view alone.
		if ((iView != null) && (iView.getTag(R.id.async_imageview_handler) == this))
		{
			Drawable d;
			if (bm != null)
				d = this.createDrawable(bm);
			else
				d = this.errorDrawable;

			if (d != null)
			{
				if (iView.getVisibility() == View.INVISIBLE)
				{
					// Fades in only images that did not come from the cache; an invisible view is
					// made visible either way.
					if (!wasInCache)
					{
						if (iView.getContext() != null) iView.startAnimation(AnimationUtils.loadAnimation(iView.getContext(), android.R.anim.fade_in));
					}
					iView.setVisibility(View.VISIBLE);
				}

				iView.setImageDrawable(d);
				iView.setTag(R.id.async_imageview_handler, null);
			}
		}
	}

}
