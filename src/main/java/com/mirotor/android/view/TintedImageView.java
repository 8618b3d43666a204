/*
 * An image view that tints its image with a SRC_ATOP colour filter while it is touched. It uses
 * pressedTintColor from touch down, and normalTintColor after release, cancel, outside touch, or a
 * move beyond its bounds. Events are then passed on to ImageView unchanged.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TintedImageView extends ImageView
{
    /**
     * ARGB colours. The pressed default is 40%-alpha black. A normal colour of 0 is fully
     * transparent, which leaves the image as drawn.
     */
    protected int pressedTintColor = 0x66000000;
    protected int normalTintColor = 0;

    public TintedImageView(Context context)
    {
        super(context);
    }

    public TintedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attributes are found by bare name. Values that are not integers keep the field defaults.
        for (int n = 0; n < attrs.getAttributeCount(); n++)
        {
            String name = attrs.getAttributeName(n);
            if ("pressedTintColor".equals(name))
            {
                pressedTintColor = attrs.getAttributeIntValue(n, 0x66000000);
            }
            else if ("normalTintColor".equals(name))
            {
                normalTintColor = attrs.getAttributeIntValue(n, 0);
            }
        }
        // Sets the starting tint. The one- and three-argument constructors leave no filter.
        setColorFilter(normalTintColor, PorterDuff.Mode.SRC_ATOP);
    }

    public TintedImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            setColorFilter(pressedTintColor, PorterDuff.Mode.SRC_ATOP);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            setColorFilter(normalTintColor, PorterDuff.Mode.SRC_ATOP);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Leaving the bounds mid-drag clears the pressed tint. Returning does not bring it
            // back, since only ACTION_DOWN applies it.
            if (event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight())
                setColorFilter(normalTintColor, PorterDuff.Mode.SRC_ATOP);
        }
        else if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            setColorFilter(normalTintColor, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onTouchEvent(event);
    }
}
