/*
 * Subclasses HorizontalScrollView only to forward onScrollChanged, with the new and old offsets,
 * to the single listener in scrollViewListener.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every scroll change to one listener, such as the RowGridView
 * it holds.
 */
public class ObservableScrollView extends HorizontalScrollView
{
    public interface Listener
    {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    protected Listener scrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Null stops the reports.
     */
    public void setScrollViewListener(Listener listener)
    {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        super.onScrollChanged(x, y, oldx, oldy);
        // Fires for every scroll change, whether from a fling, a drag or scrollTo, and the
        // listener gets this view as its first argument.
        if (scrollViewListener != null)
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
