/*
 * Button whose compound drawables (left, top, right, bottom) get this view as their
 * Drawable.Callback, so one that changes or animates itself can redraw the button. Each setter
 * detaches the callback from the old drawables, lets the superclass install the new ones, then
 * attaches to those. verifyDrawable and invalidateDrawable treat the four compound drawables as
 * the view's own.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button( Context context ) {
        super( context );
        setCallbacks( this );
    }

    public Button( Context context, AttributeSet attrs ) {
        super( context, attrs );
        setCallbacks( this );
    }

    public Button( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        setCallbacks( this );
    }

    @Override
    public void setCompoundDrawables( Drawable left, Drawable top, Drawable right, Drawable bottom ) {
        // Clearing first means replaced drawables no longer hold this view and stop asking it to
        // redraw.
        setCallbacks( null );
        super.setCompoundDrawables( left, top, right, bottom );
        setCallbacks( this );
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds( Drawable left, Drawable top, Drawable right, Drawable bottom ) {
        setCallbacks( null );
        super.setCompoundDrawablesWithIntrinsicBounds( left, top, right, bottom );
        setCallbacks( this );
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds( int left, int top, int right, int bottom ) {
        setCallbacks( null );
        super.setCompoundDrawablesWithIntrinsicBounds( left, top, right, bottom );
        setCallbacks( this );
    }

    @Override
    protected boolean verifyDrawable( Drawable who ) {
        Drawable[] ds = getCompoundDrawables();
        for ( int n = 0; n < 4; n++ ) {
            if ( ds[ n ] == who ) {
                return true;
            }
        }
        return super.verifyDrawable( who );
    }

    @Override
    public void invalidateDrawable( Drawable drawable ) {
        // A change in any compound drawable redraws the whole button, since no bounds for it are
        // worked out here.
        Drawable[] ds = getCompoundDrawables();
        for ( int n = 0; n < 4; n++ ) {
            Drawable d = ds[ n ];
            if ( d == drawable ) {
                invalidate();
                return;
            }
        }
        super.invalidateDrawable( drawable );
    }

    /**
     * getCompoundDrawables returns four slots; empty ones are null and skipped.
     */
    private void setCallbacks( Drawable.Callback c ) {
        Drawable[] ds = getCompoundDrawables();
        for ( int n = 0; n < 4; n++ ) {
            Drawable d = ds[ n ];
            if ( d != null ) {
                d.setCallback( c );
            }
        }
    }
}
