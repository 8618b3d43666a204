/*
 * RelativeLayout that keeps a fixed width-to-height ratio by rewriting both measure specs to exact
 * sizes before the normal layout runs. The ratio is 1.5 unless an "aspect" XML attribute or
 * setAspect changes it.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AspectLayout extends RelativeLayout {

    protected float aspect = 1.5f;

    public AspectLayout( Context context ) {
        super( context );
    }

    public AspectLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );

        // Matches the attribute by bare name, so an "aspect" attribute from any namespace is read;
        // only this constructor reads it.
        int count = attrs.getAttributeCount();
        for ( int n = 0; n < count; n++ ) {
            String name = attrs.getAttributeName( n );
            if ( "aspect".equals( name ) ) {
                aspect = attrs.getAttributeFloatValue( n, 1.5f );
            }
        }
    }

    public AspectLayout( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    public float getAspect() {
        return aspect;
    }

    public void setAspect( float aspect ) {
        this.aspect = aspect;
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        int heightMode = MeasureSpec.getMode( heightMeasureSpec );
        int heightSize = MeasureSpec.getSize( heightMeasureSpec );
        int widthMode = MeasureSpec.getMode( widthMeasureSpec );
        int widthSize = MeasureSpec.getSize( widthMeasureSpec );

        int w, h;
        // Of the three modes only EXACTLY has this bit, so an exact width drives the height: 300
        // at 1.5 gives 200; otherwise the height size drives the width, e.g. 200 gives 300.
        if ( (widthMeasureSpec & MeasureSpec.EXACTLY) != 0 ) {
            w = MeasureSpec.getSize( widthMeasureSpec );
            h = Math.round( w / aspect );
        } else {
            h = MeasureSpec.getSize( heightMeasureSpec );
            w = Math.round( h * aspect );
        }

        // OR-ing the mode with a size makes an exact spec, so the superclass measures at exactly w
        // by h.
        super.onMeasure( MeasureSpec.EXACTLY | w, MeasureSpec.EXACTLY | h );
    }
}
