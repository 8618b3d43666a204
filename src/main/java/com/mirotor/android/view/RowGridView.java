/*
 * Lays out adapter items in a grid that holds a fixed number of rows and fills each column top to
 * bottom before moving right, creating and placing child views only for the cells inside the
 * parent's visible drawing rect. onMeasure calls doLayoutCalculation, which sizes the grid from
 * one measured sample item. onLayout, and scroll callbacks from an ObservableScrollView parent,
 * call ensureViews, which compares the visible row and column range with the last recorded range
 * and binds or releases views through the ViewRecycler. Adapter changes post a delayed forced
 * rebind. setAdapter resets the recorded range and the recycler, which both belong to one adapter.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.mirotor.android.R;

/*
 * Attributes: cellHeight, cellWidth, cellVertSpace, cellHorzSpace, rows (defaults to 3 if unparseable)
 */
public class RowGridView extends ViewGroup implements ObservableScrollView.Listener
{
    protected ObservableScrollView scrollView;
    protected ListAdapter adapter;
    protected ViewRecycler recycler;
    protected int selection;
    /**
     * Number of rows. An item's index is row + maxRows * column, so items run down a column before
     * starting the next one. The "rows" XML attribute overrides the default of 5.
     */
    protected int maxRows = 5;
    /**
     * Content size computed by doLayoutCalculation. onMeasure uses it only when a measure spec is
     * UNSPECIFIED.
     */
    protected int calcWidth = 0;
    protected int calcHeight = 0;
    /**
     * Cell size in pixels. ensureViews measures every child to exactly this size and uses it,
     * together with the spacing, both for positions and for the visible range.
     */
    protected int cellWidth = 200;
    protected int cellHeight = 150;
    protected int cellVertSpace = 5;
    protected int cellHorzSpace = 5;
    /**
     * Set when the XML cellHeight is negative. onMeasure then derives cellHeight from the measured
     * height.
     */
    protected boolean autoCalculateHeight = false;
    /**
     * The visible cell range from the last ensureViews pass. -1 means no range has been recorded
     * yet for the current adapter.
     */
    protected int lastStartRow = -1;
    protected int lastStartCol = -1;
    protected int lastEndRow = -1;
    protected int lastEndCol = -1;
    /**
     * Measured size of item 0, cached by doLayoutCalculation. It is measured again only while
     * either value is zero or less.
     */
    protected int childWidth = -1;
    protected int childHeight = -1;
    protected DataSetObserver adapterListener = new AdapterListener();

    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        protected int calcLeft;
        protected int calcRight;
        protected int calcTop;
        protected int calcBottom;
        protected int viewType;

        /**
         * Creates a new set of layout parameters that wrap their content.
         * The given width and height are ignored.
         *
         * @param xs The requested width (ignored).
         * @param ys The requested height (ignored).
         */
        public LayoutParams(int xs, int ys)
        {
            super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        /**
         * Copy constructor. Clones the width and height values of the source.
         *
         * @param source The layout params to copy from.
         */
        public LayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
        }

        public LayoutParams(android.content.Context c, AttributeSet attrs)
        {
            super(c, attrs);
        }
    }

    /**
     * Each notification posts its own run 500 ms later on this view's message queue, so the rebind
     * happens on the UI thread after the adapter has settled.
     */
    public class AdapterListener extends DataSetObserver implements Runnable
    {
        @Override
        public void onChanged()
        {
            super.onChanged();

            // post a delayed request to update the views
            RowGridView.this.postDelayed(this, 500);
        }

        @Override
        public void onInvalidated()
        {
            super.onInvalidated();

            postDelayed(this, 500);
        }

        @Override
        public void run()
        {
            Log.d("RowGridView", "upate adapter views");

            // The forced pass rebinds every visible cell even though the range is unchanged.
            // requestLayout then lets onMeasure pick up a changed item count.
            updateAdapterViews();
            requestLayout();
            invalidate();
        }
    }

    public RowGridView(Context context)
    {
        super(context);
        recycler = new ViewRecycler(context);
        // The group draws nothing itself; only its children draw.
        setWillNotDraw(true);
    }

    public RowGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        recycler = new ViewRecycler(context);
        setWillNotDraw(true);
        // Attributes are matched by bare name in any namespace. Dimensions go through getDimension
        // with the same defaults as the fields.
        for (int n = 0; n < attrs.getAttributeCount(); n++)
        {
            String name = attrs.getAttributeName(n);
            if ("cellWidth".equals(name))
            {
                cellWidth = (int)getDimension(context, attrs.getAttributeValue(n), 200.0f);
            }
            else if ("cellHeight".equals(name))
            {
                cellHeight = (int)getDimension(context, attrs.getAttributeValue(n), 150.0f);
            }
            else if ("cellVertSpace".equals(name))
            {
                cellVertSpace = (int)getDimension(context, attrs.getAttributeValue(n), 5.0f);
            }
            else if ("cellHorzSpace".equals(name))
            {
                cellHorzSpace = (int)getDimension(context, attrs.getAttributeValue(n), 5.0f);
            }
            else if ("rows".equals(name))
            {
                maxRows = attrs.getAttributeIntValue(n, 3);
            }
        }
        // For example, cellHeight="-1dp" converts to a negative pixel value, which turns on
        // automatic row height.
        autoCalculateHeight = cellHeight < 0;
    }

    /**
     * This constructor only creates the recycler and keeps the field defaults. It reads no
     * attributes and leaves drawing enabled.
     */
    public RowGridView(Context context, AttributeSet attrs, int defStyle, float dVal)
    {
        super(context, attrs, defStyle);
        recycler = new ViewRecycler(context);
    }

    /**
     * Strips a dp, dip, px or pt suffix and picks the matching unit; any other text is read as
     * dip. For example, "10px" becomes 10.0 pixels, while "12" is scaled as 12 dip. Text that
     * still fails to parse, such as a resource reference, logs the error and returns dVal.
     */
    private float getDimension(Context cxt, String s, float dVal)
    {
        float result;
        int unit = TypedValue.COMPLEX_UNIT_DIP;
        if (s.endsWith("dp"))
        {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            s = s.substring(0, s.length() - 2);
        }
        else if (s.endsWith("dip"))
        {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            s = s.substring(0, s.length() - 3);
        }
        else if (s.endsWith("px"))
        {
            unit = TypedValue.COMPLEX_UNIT_PX;
            s = s.substring(0, s.length() - 2);
        }
        else if (s.endsWith("pt"))
        {
            unit = TypedValue.COMPLEX_UNIT_PT;
            s = s.substring(0, s.length() - 2);
        }

        try
        {
            result = TypedValue.applyDimension(unit, Float.parseFloat(s), cxt.getResources().getDisplayMetrics());
        }
        catch (Exception e)
        {
            Log.d("RowGridView", "error parsing dimension: " + s, e);
            result = dVal;
        }
        return result;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        // The arguments are ignored; the constructor always asks for WRAP_CONTENT.
        return new LayoutParams(1, 1);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    public int getMaxRows()
    {
        return maxRows;
    }

    public void setMaxRows(int maxRows)
    {
        this.maxRows = maxRows;
    }

    protected void updateAdapterViews()
    {
        ensureViews(true);
    }

    protected void ensureViews()
    {
        ensureViews(false);
    }

    /**
     * Without force, nothing is done unless the visible cell range has moved, so scrolling within
     * the same cells costs only the range arithmetic.
     */
    protected void ensureViews(boolean force)
    {
        int count = adapter == null ? 0 : adapter.getCount();

        // this would be the max colums of this adpater, given as many columns as necessary, but we will only calculate
        // enough columns to cover the drawing rect
        int maxCols = (count / maxRows) + (count % maxRows > 0 ? 1 : 0);

        // get info about the area of the parent that is visible to the user
        Rect r = new Rect();
        ((View)getParent()).getDrawingRect(r);

        //get the width/height of the visible area of the parent control
        int parentWidth = ((View)getParent()).getWidth();
        int parentHeight = ((View)getParent()).getHeight();

        // figure out the range of row/col indices that the user can see (and hence we want to ensure we have views for )
        int startCol = Math.min(maxCols - 1, (r.left) / (cellWidth + cellHorzSpace));
        int endCol = Math.min(maxCols - 1, (r.right) / (cellWidth + cellHorzSpace));
        int startRow = Math.min(maxRows - 1, (r.top) / (cellHeight + cellVertSpace));
        int endRow = Math.min(maxRows - 1, (r.bottom) / (cellHeight + cellVertSpace));

        // did we change our index range?
        if (force || startCol != lastStartCol || startRow != lastStartRow || endCol != lastEndCol || endRow != lastEndRow)
        {
            // release any cells not in the new index range or past the item count
            for (int x = lastStartCol; x <= lastEndCol; x++)
            {
                for (int y = lastStartRow; y <= lastEndRow; y++)
                {
                    if (x < startCol || x > endCol || y < startRow || y > endRow || (y) + (maxRows * x) >= count)
                    {
                        int index = (y) + (maxRows * x);

                        recycler.releaseView(index);
                    }
                }
            }

            int ptop = getPaddingTop();
            int pleft = getPaddingLeft();

            for (int x = startCol; x <= endCol; x++)
            {
                for (int y = startRow; y <= endRow; y++)
                {
                    // Column-major index: with maxRows 3, column 2 and row 1 give 1 + 3 * 2 = 7.
                    int index = (y) + (maxRows * x);

                    if (index >= 0 && index < count)
                    {
                        boolean addView = false;
                        // A view already bound to this index is kept. Otherwise a recycled view,
                        // if any, is passed as the convertView, and the result becomes a new
                        // child.
                        View v = recycler.getView(index);

                        if (v == null)
                        {
                            v = recycler.getAnyView(index);
                            v = adapter.getView(index, v, this);
                            addView = true;
                        }
                        else if (force)
                        {
                            View old = v;
                            v = adapter.getView(index, v, this);

                            if (old != v)
                            {
                                removeView(old);
                                addView = true;
                            }
                        }

                        if (v != null)
                        {
                            // The cast requires adapter views to carry this class's LayoutParams
                            // or none at all. Views inflated with this grid as their parent get
                            // them through generateLayoutParams.
                            LayoutParams p = (LayoutParams)v.getLayoutParams();
                            if (p == null)
                            {
                                LayoutParams newParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT);
                                v.setLayoutParams(newParams);
                            }

                            recycler.setView(index, v); //adds or updates view as appropriate

                            if (addView)
                            {
                                addView(v);
                            }

                            // An item layout that contains this separator has it hidden on the
                            // bottom row, so no line is drawn below the last cell of a column.
                            View separator = v.findViewById(R.id.list_item_bottom_line);
                            if (separator != null)
                                separator.setVisibility((y == maxRows - 1) ? View.INVISIBLE : View.VISIBLE);

                            // Children are measured and laid out right here rather than in a
                            // separate layout pass. For example, column 2 with cellWidth 200,
                            // spacing 5 and no padding spans left 410 to right 610.
                            v.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
                            v.layout(x * cellWidth + x * cellHorzSpace + pleft,
                                (y) * cellHeight + (y) * cellVertSpace + ptop,
                                (x + 1) * cellWidth + x * cellHorzSpace + pleft,
                                (y + 1) * cellHeight + (y) * cellVertSpace + ptop);
                        }
                    }
                }
            }

            // Recording the range lets the next call skip its work if nothing moved, and tells
            // that call which old cells to release.
            lastStartRow = startRow;
            lastStartCol = startCol;
            lastEndRow = endRow;
            lastEndCol = endCol;
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        //check if we need to track scroll view scrolling
        if (getParent() instanceof ObservableScrollView)
        {
            scrollView = (ObservableScrollView)getParent();
            scrollView.setScrollViewListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        //stop listening for scroll events
        if (scrollView != null)
        {
            scrollView.setScrollViewListener(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The bounds are ignored because ensureViews both binds and positions the children.
        ensureViews();
    }

    /**
     * A temporary view is not recorded in the recycler under this index. doLayoutCalculation uses
     * it only for measuring and then hands it to releaseViewForIndex.
     */
    protected View getViewForIndex(int index, boolean temporary)
    {
        View v = recycler.getAnyView(index);
        if (v == null)
        {
            View nv = adapter.getView(index, null, this);

            if (!temporary)
                recycler.setView(index, nv);

            v = nv;
        }
        else
        {
            View nv = adapter.getView(index, v, this);
            if (nv == v)
            {
                //no change to view; the adapter reused the convertView
            }
            else
            {
                if (!temporary)
                    recycler.setView(index, nv);

                v = nv;
            }
        }
        return v;
    }

    /**
     * A temporary view goes back to the available pool, unless it is the very view recorded for
     * this index. Otherwise the recorded view for the index is released.
     */
    protected void releaseViewForIndex(View v, int index, boolean temporary)
    {
        if (temporary)
        {
            if (recycler.getView(index) != v)
            {
                recycler.addToAvailable(v);
            }
        }
        else
        {
            recycler.releaseView(index);
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView view, int scrollX, int scrollY, int oldx, int oldy)
    {
        ensureViews();
    }

    /**
     * For example, 7 items with maxRows 3 give 3 columns. A sample item 200 wide and 100 tall with
     * spacing 5 then gives calcHeight 3 * 100 + 2 * 5 = 310 and calcWidth 3 * 200 + 2 * 5 = 610.
     */
    protected void doLayoutCalculation()
    {
        if (adapter == null || adapter.getCount() == 0)
        {
            calcHeight = 0;
            calcWidth = 0;
            recycler.clearCurrentViews();
            return;
        }
        int count = adapter.getCount();
        int cols = (count / maxRows) + ((count % maxRows == 0) ? 0 : 1);
        int rows = maxRows;

        if (childWidth <= 0 || childHeight <= 0)
        {
            View child = getViewForIndex(0, true);
            LayoutParams p = (LayoutParams)child.getLayoutParams();
            if (p == null)
            {
                p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                child.setLayoutParams(p);
            }
            p.viewType = adapter.getItemViewType(0);
            // The height is left unconstrained so the item reports its natural height. The width
            // spec caps a wrap_content item at cellWidth and fixes a match_parent item to
            // cellWidth.
            int chs = getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.height);
            int cws = getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), 0, p.width);
            child.measure(cws, chs);
            childHeight = child.getMeasuredHeight();
            childWidth = child.getMeasuredWidth();

            releaseViewForIndex(child, 0, true);
        }

        calcHeight = (childHeight * rows) + ((rows - 1) * cellVertSpace);
        calcWidth = (childWidth * cols) + ((cols - 1) * cellHorzSpace);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // Both EXACTLY and AT_MOST take the offered size. Only UNSPECIFIED, for example the
        // scrolling axis of a scroll view, uses the calculated content size plus padding.
        doLayoutCalculation();

        int mw = wSize;
        int mh = hSize;

        if (wMode == MeasureSpec.EXACTLY)
        {
            mw = wSize;
        }
        else if (wMode == MeasureSpec.AT_MOST)
        {
            mw = wSize;
        }
        else
        {
            mw = calcWidth + getPaddingRight() + getPaddingLeft();
        }

        if (hMode == MeasureSpec.EXACTLY)
        {
            mh = hSize;
        }
        else if (hMode == MeasureSpec.AT_MOST)
        {
            mh = hSize;
        }
        else
        {
            mh = calcHeight + getPaddingTop() + getPaddingBottom();
        }

        if (autoCalculateHeight)
        {
            // For example, mh 310 with 3 rows and spacing 5 gives (310 - 10) / 3 = 100.
            cellHeight = (mh - ((maxRows - 1) * cellVertSpace)) / maxRows;
        }

        setMeasuredDimension(mw, mh);
    }

    public ListAdapter getAdapter()
    {
        return adapter;
    }

    public void setAdapter(ListAdapter listAdapter)
    {
        // Unregister from the old adapter first so it stops posting updates to this grid. The
        // recycler and the recorded range are cleared because they belong to the old adapter.
        if (adapter != null)
        {
            adapter.unregisterDataSetObserver(adapterListener);
        }
        adapter = listAdapter;
        recycler.clearAll();
        lastStartRow = lastStartCol = lastEndRow = lastEndCol = -1;
        if (adapter != null)
        {
            adapter.registerDataSetObserver(adapterListener);
        }
        // Remeasures so the size reflects the new item count.
        requestLayout();
    }
}
