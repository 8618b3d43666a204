/*
 * Fits text into its laid-out box by measuring it with StaticLayout at falling sizes. Text and
 * minimum-size changes set needsResize and request a layout. onLayout then runs resizeText when
 * the bounds changed or the flag is set, always searching down from maxTextSize, the size captured
 * at construction.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits the bounds it is laid out in, but not
 * below the minimum text size. Each fit starts again from the size the view had when created, and
 * runs when the size or the text changes.
 */
public class AutoResizeTextView extends TextView
{
    protected float maxTextSize;
    /**
     * Starts at 0, so until setMinTextSize is called the search may shrink text all the way to 0
     * px.
     */
    protected float minTextSize;
    /**
     * Set by onTextChanged, which the TextView constructor already calls, so the field has no
     * initializer.
     */
    protected boolean needsResize;

    public AutoResizeTextView(Context context)
    {
        super(context);
        maxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize)
    {
        this.minTextSize = minTextSize;
        needsResize = true;
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsResize = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || needsResize)
        {
            // Cleared before resizing because setTextSize inside resizeText requests another
            // layout; with the flag false and the bounds unchanged, that second pass does not
            // resize again.
            needsResize = false;
            resizeText(right - left, bottom - top);
        }
    }

    /**
     * Steps down one pixel at a time from the full size until the wrapped text is no taller than
     * the space inside the padding.
     */
    protected void resizeText(int width, int height)
    {
        int availWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        if (availWidth <= 0 || availHeight <= 0 || text.length() == 0)
            return;
        // A copy, so trial sizes never touch the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Example: max 20 and min 12.5 try 20, 19 and so on down to 13, then 12.5, where the loop
        // stops even if the text is still too tall.
        while (size > minTextSize && textHeight(text, paint, availWidth, size) > availHeight)
            size = Math.max(minTextSize, size - 1);
        if (size != getTextSize())
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    protected int textHeight(CharSequence text, TextPaint paint, int width, float size)
    {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight();
    }
}
