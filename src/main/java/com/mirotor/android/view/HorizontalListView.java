/*
 * Builds one child per adapter item, with no recycling, and lays them out in a row that may be
 * wider than the view. Scrolling uses scrollTo, clamped to the contentWidth found in the last
 * layout. onInterceptTouchEvent hands sideways drags to onTouchEvent and leaves short presses to
 * the children's click listener. Data changes rebuild every child, and a selection made before
 * layout waits in scrollPending for onLayout.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.mirotor.android.R;

/**
 * A horizontally scrolling strip of the adapter's item views, laid out left to right and centred
 * vertically. Tapping a child selects it and reports it through the OnItemSelectedListener;
 * setSelection selects and scrolls to a child without reporting it. Each child is tagged with its
 * position under R.id.horizontal_list_view_index.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
    protected ListAdapter adapter;
    /**
     * -1 means nothing is selected; otherwise it is also a child index, since children are added
     * in adapter order.
     */
    protected int selection = -1;
    /**
     * Set when setSelection runs before the children have their places; onLayout then scrolls.
     */
    protected boolean scrollPending = false;
    /**
     * Set at the end of each onLayout as padding plus the children's widths; before the first
     * layout it is 0, so the clamp allows no scroll.
     */
    protected int contentWidth = 0;
    protected int touchSlop;
    protected float lastX;
    protected boolean dragging = false;
    protected DataSetObserver adapterListener = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            fillChildren();
        }

        @Override
        public void onInvalidated()
        {
            fillChildren();
        }
    };
    protected OnClickListener childClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = (Integer)v.getTag(R.id.horizontal_list_view_index);
            setSelection(position);
            OnItemSelectedListener l = getOnItemSelectedListener();
            if (l != null)
                l.onItemSelected(HorizontalListView.this, v, position, adapter.getItemId(position));
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter)
    {
        // The old adapter is unregistered first, so its later changes no longer rebuild this
        // strip.
        if (adapter != null)
            adapter.unregisterDataSetObserver(adapterListener);
        adapter = newAdapter;
        if (adapter != null)
            adapter.registerDataSetObserver(adapterListener);
        // A new adapter starts at the left edge; fillChildren keeps the current selection index,
        // so if the new data is shorter no child shows as selected.
        scrollTo(0, 0);
        fillChildren();
    }

    /**
     * Every item gets a child view; the strip holds a short list such as tab labels.
     */
    protected void fillChildren()
    {
        // All children are thrown away and rebuilt from getView with a null convertView, so no
        // views are reused.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++)
        {
            View child = adapter.getView(i, null, this);
            child.setTag(R.id.horizontal_list_view_index, i);
            child.setOnClickListener(childClickListener);
            child.setSelected(i == selection);
            LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView()
    {
        // Relies on children being in adapter order; getChildAt returns null when the index is
        // past the last child.
        return selection < 0 ? null : getChildAt(selection);
    }

    @Override
    public void setSelection(int position)
    {
        selection = position;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(i == position);
        // Scrolling needs the children's current bounds, which are stale while a layout is pending
        // or before the view has a width.
        if (isLayoutRequested() || getWidth() == 0)
            scrollPending = true;
        else
            scrollToSelection();
    }

    /**
     * Scrolls the least distance that shows the whole selected child.
     */
    protected void scrollToSelection()
    {
        View child = getSelectedView();
        if (child == null)
            return;
        int x = getScrollX();
        // Example: with scrollX 100, width 300, no padding and a child at 350 to 450, the right
        // edge 450 is past 400, so x becomes 150 and the child sits flush right, if contentWidth
        // is at least 450.
        if (child.getLeft() - getPaddingLeft() < x)
            x = child.getLeft() - getPaddingLeft();
        else if (child.getRight() + getPaddingRight() > x + getWidth())
            x = child.getRight() + getPaddingRight() - getWidth();
        scrollToClamped(x);
    }

    protected void scrollToClamped(int x)
    {
        int max = Math.max(0, contentWidth - getWidth());
        scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int vPadding = getPaddingTop() + getPaddingBottom();
        int totalWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Children with no fixed width are measured unbounded, so the content can grow wider
            // than the view.
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, vPadding, lp.height));
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
                resolveSize(maxHeight + vPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int x = getPaddingLeft();
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centres each child in the padded height; a child taller than that gets a negative
            // offset and overflows top and bottom.
            int y = getPaddingTop() + (innerHeight - h) / 2;
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        contentWidth = x + getPaddingRight();
        // Without a pending selection the current scroll is re-clamped, so a strip that shrank or
        // lost children does not stay scrolled past its end.
        if (scrollPending)
        {
            scrollPending = false;
            scrollToSelection();
        }
        else
            scrollToClamped(getScrollX());
    }

    /**
     * A horizontal move past the touch slop turns into a drag of the strip; anything shorter
     * reaches the child as a tap.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Compared with the X of the down event or of the last drag step; once past the
                // slop, lastX resets so the drag starts from here without a jump.
                if (Math.abs(ev.getX() - lastX) > touchSlop)
                {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child, which then gets a cancel
        // instead of a click.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left scrolls right: for example, lastX 200 falling to 180 adds
                // 20 to scrollX.
                scrollToClamped(getScrollX() + (int)(lastX - ev.getX()));
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }
}
