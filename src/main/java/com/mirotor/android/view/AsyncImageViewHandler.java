/*
 * Loads an image into an ImageView for a URL, first trying DrawableUtil.createDrawableFromBundle
 * and otherwise requesting the bitmap from the shared BitmapCache. The view's
 * async_imageview_handler tag names the handler currently allowed to fill it. A new handler
 * cancels the previous one's pending request, tags itself, and clears the tag once it has set a
 * drawable, so a late result for a view since given another URL is dropped.
 */
package com.mirotor.android.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mirotor.android.R;
import com.mirotor.android.view.drawable.DrawableUtil;

public class AsyncImageViewHandler implements BitmapCache.Callback {

    protected ImageView iView;
    protected boolean loading = false;
    protected String url;
    protected Drawable errorDrawable;
    protected boolean checkFileCacheImmediately = true;
    protected boolean putToHardCache = true;

    public AsyncImageViewHandler( ImageView iView, Drawable errorDrawable, String urlOrBundle ) {
        this.iView = iView;
        this.url = urlOrBundle;
        this.errorDrawable = errorDrawable;

        cancelPreviousLoad();
        // Tagging before startLoad matters because BitmapCache.get can call requestComplete
        // synchronously on a memory or disk hit, and that call only takes effect when the tag
        // already points here.
        iView.setTag( R.id.async_imageview_handler, this );
        startLoad();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only a pending cache request has a callback to remove; the tag is left as is.
     */
    public void cancel() {
        if ( loading ) {
            BitmapCache.getDefault().removeCallback( url, this );
        }
    }

    protected void cancelPreviousLoad() {
        cancelPreviousLoad( iView );
    }

    public static void cancelPreviousLoad( View view ) {
        try {
            // A tag of another type throws ClassCastException, which the empty catch swallows, so
            // nothing is cancelled.
            AsyncImageViewHandler h = (AsyncImageViewHandler) view.getTag( R.id.async_imageview_handler );
            if ( h != null ) {
                h.cancel();
            }
        } catch ( Exception e ) {
        }
    }

    protected void startLoad() {
        Drawable d = DrawableUtil.createDrawableFromBundle( iView.getContext(), url );
        if ( d != null ) {
            iView.setImageDrawable( createAugmentedDrawable( d ) );
            iView.setVisibility( View.VISIBLE );

            iView.setTag( R.id.async_imageview_handler, null );
        } else {
            loading = true;
            BitmapCache.getDefault().get( url, this, checkFileCacheImmediately, putToHardCache );
        }
    }

    protected Drawable createDrawable( Bitmap bm ) {
        BitmapDrawable d = new BitmapDrawable( bm );
        return createAugmentedDrawable( d );
    }

    /**
     * Hook for subclasses to wrap or alter each drawable before it is shown; here it returns the
     * drawable unchanged.
     */
    protected Drawable createAugmentedDrawable( Drawable d ) {
        return d;
    }

    @Override
    public void requestComplete( Bitmap bm, String url, boolean wasInCache ) {
        loading = false;

        // Make sure we're still the ones supposed to handle this url

        if ( iView != null && iView.getTag( R.id.async_imageview_handler ) == this ) {
            Drawable d = null;
            if ( bm != null ) {
                d = createDrawable( bm );
            } else {
                d = errorDrawable;
            }

            // When both the bitmap and errorDrawable are null nothing is shown and the tag stays
            // set.
            if ( d != null ) {
                // The fade-in plays only when the view was hidden and the bitmap did not come from
                // a cache.
                if ( iView.getVisibility() == View.INVISIBLE ) {
                    if ( !wasInCache && iView.getContext() != null ) {
                        iView.startAnimation( AnimationUtils.loadAnimation( iView.getContext(), android.R.anim.fade_in ) );
                    }
                    iView.setVisibility( View.VISIBLE );
                }
                iView.setImageDrawable( d );
                iView.setTag( R.id.async_imageview_handler, null );
            }
        }
    }
}
