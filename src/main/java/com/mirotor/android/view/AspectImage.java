/*
 * Image view whose height follows the image's aspect ratio at whatever width it is given, falling
 * back to the background drawable when no image is set and to zero height when neither exists.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectImage extends ImageView {

    public AspectImage( Context context ) {
        super( context );
    }

    public AspectImage( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public AspectImage( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        int width = MeasureSpec.getSize( widthMeasureSpec );
        Drawable d = getDrawable();
        if ( d == null ) {
            d = getBackground();
        }
        if ( d == null ) {
            setMeasuredDimension( width, 0 );
        } else {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            // The height spec is ignored; e.g. width 300 with a 200x100 drawable gives 300 * 100 /
            // 200 = 150.
            int height = width * h / w;
            setMeasuredDimension( width, height );
        }
    }
}
