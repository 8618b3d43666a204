/*
 * Turns every accepted fling into a single one-item step. A horizontal fling faster than 100 in
 * either direction dispatches one D-pad left or right key event to the gallery instead of letting
 * it scroll freely.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SlowGallery extends Gallery
{
    protected boolean inAnimate = false;

    public SlowGallery(Context context)
    {
        super(context);
    }

    public SlowGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SlowGallery(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean result = false;
        if (!inAnimate)
        {
            KeyEvent evtKey;
            // A positive velocityX, with the finger moving right, goes back one item. Each
            // direction is refused at the first or last position.
            if (velocityX > 100 && getSelectedItemPosition() > 0)
            {
                evtKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
            }
            else if (velocityX < -100 && getSelectedItemPosition() < getAdapter().getCount() - 1)
            {
                evtKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            else
                return false;
            try
            {
                // The flag makes a fling that arrives while the key event is being handled do
                // nothing. The finally block clears it even if dispatch throws.
                inAnimate = true;
                dispatchKeyEvent(evtKey);
            }
            finally
            {
                inAnimate = false;
            }
            result = true;
        }
        return result;
    }
}
