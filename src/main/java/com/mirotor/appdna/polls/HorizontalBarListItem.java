package com.mirotor.appdna.polls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.mirotor.android.view.AutoResizeTextView;

/**
 * This is a poll results pane which displays a percentage bar an some text associated with value measured by poll data points.
 *
 */
public class HorizontalBarListItem extends ViewGroup
{
    /**
     * Sizes in dp, converted to pixels with pixelsForDPUs.
     */
    private static final float MIN_BAR_WIDTH = 40;
    private static final float LIST_ITEM_HEIGHT = 40;
    private static final float PERCENT_H_PADDING = 3;
    private static final float NAME_V_PADDING = 5;

    private Result result;
    private BarView barView;
    private AutoResizeTextView nameView;
    private TextView percentView;

    public HorizontalBarListItem (final Context context)
    {
        super(context);

        barView = new BarView(context);
        addView(barView);

        percentView = new TextView(context);
        percentView.setBackgroundColor(Color.TRANSPARENT);
        percentView.setTextColor(Color.WHITE);
        percentView.setGravity(Gravity.RIGHT);
        addView(percentView);

        nameView = new AutoResizeTextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setMinTextSize(0.0f);
        nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(nameView);

        setBackgroundColor(Color.WHITE);
    }

    public Result getResult ()
    {
        return result;
    }

    public void setResult (final Result result)
    {
        this.result = result;
        // The percentage is a fraction and is truncated, not rounded: 0.456 shows "45%". onLayout
        // reads result, so it must be set before the first layout pass. requestLayout is needed
        // because the bar width depends on it.
        percentView.setText(String.valueOf((int) (result.getPercentage() * 100.0)) + "%");
        nameView.setText(result.getName());
        requestLayout();
        invalidate();
    }

    /**
     * Called from layout when this view should assign a size and position to each of its children.
     * Derived classes with children should override this method and call layout on each of their children.
     *
     * @param changed This is a new size or position for this view
     * @param left    Left position, relative to parent
     * @param top     Top position, relative to parent
     * @param right   Right position, relative to parent
     * @param bottom  Bottom position, relative to parent
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        final int cellHeight = bottom - top;
        final int percentPadding = pixelsForDPUs(PERCENT_H_PADDING) + barView.getPaddingRight();
        final int minBarWidth = pixelsForDPUs(MIN_BAR_WIDTH);
        // The bar grows from minBarWidth up to half the row width. At density 2 with a 600px row:
        // min 80, max 300, range 220, and 0.5 gives 80 + 110 = 190px. Values above 1 go past half
        // the row.
        final int maxBarWidth = (int) ((right-left)*.5f + 0.5f);
        final int barRange = maxBarWidth - minBarWidth;

        // Set up the bar
        final int percentWidth = minBarWidth + (int)(result.getPercentage()* barRange + 0.5f);
        // The bar is as tall as the text plus its shadow padding, centred vertically in the row.
        final int barViewHeight = percentView.getMeasuredHeight() + barView.getPaddingTop() + barView.getPaddingBottom();
        final int barViewTop = (cellHeight - barViewHeight) / 2;
        barView.layout(0, barViewTop, percentWidth, barViewTop + barViewHeight);
        // The percentage is right-aligned inside the bar, inset by the shadow padding plus 3dp.
        percentView.layout(percentWidth - percentView.getMeasuredWidth() - percentPadding,
        				   barView.getPaddingTop() + barViewTop,
        				   percentWidth - percentPadding,
        				   barView.getPaddingTop() + barViewTop + percentView.getMeasuredHeight());
        
        // Set up the names through code
        int nameVPadding = pixelsForDPUs(NAME_V_PADDING);
        int nameWidth = getWidth() - barView.getRight() - percentPadding;
        int nameHeight = getHeight() - nameVPadding * 2;
        // Measured again with EXACTLY specs because onMeasure measured the children against the
        // parent's specs, not this space.
        nameView.measure(MeasureSpec.makeMeasureSpec(nameWidth, MeasureSpec.EXACTLY),
        		MeasureSpec.makeMeasureSpec(nameHeight, MeasureSpec.EXACTLY));
        nameView.layout(barView.getRight() + percentPadding, nameVPadding, getWidth(), getHeight() - nameVPadding);

        // One shared Animation object keeps all three views in step. They start shifted left by
        // the bar's growth beyond its minimum and slide into place over 500ms. This runs on every
        // layout pass.
        Animation a = slideInAnimation(barView.getWidth() - minBarWidth);
        barView.startAnimation(a);
        percentView.startAnimation(a);
        nameView.startAnimation(a);
    }

    private Animation slideInAnimation (final int distance)
    {
    	Animation a = new TranslateAnimation(Animation.ABSOLUTE, -distance, 
    			Animation.RELATIVE_TO_SELF, 0, 
    			Animation.RELATIVE_TO_SELF, 0,
    			Animation.RELATIVE_TO_SELF, 0);
        a.setDuration(500);
        return a;
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height. This method is invoked by {@link #measure(int, int)} and
     * should be overriden by subclasses to provide accurate and efficient
     * measurement of their contents.
     * <p/>
     * <strong>CONTRACT:</strong> When overriding this method, you
     * <em>must</em> call {@link #setMeasuredDimension(int, int)} to store the
     * measured width and height of this view. Failure to do so will trigger an
     * <code>IllegalStateException</code>, thrown by
     * {@link #measure(int, int)}. Calling the superclass'
     * {@link #onMeasure(int, int)} is a valid use.
     * <p/>
     * The base class implementation of measure defaults to the background size,
     * unless a larger size is allowed by the MeasureSpec. Subclasses should
     * override {@link #onMeasure(int, int)} to provide better measurements of
     * their content.
     * <p/>
     * If this method is overridden, it is the subclass's responsibility to make
     * sure the measured height and width are at least the view's minimum height
     * and width ({@link #getSuggestedMinimumHeight()} and
     * {@link #getSuggestedMinimumWidth()}).
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     * @see #getMeasuredWidth()
     * @see #getMeasuredHeight()
     * @see #setMeasuredDimension(int, int)
     * @see #getSuggestedMinimumHeight()
     * @see #getSuggestedMinimumWidth()
     * @see android.view.View.MeasureSpec#getMode(int)
     * @see android.view.View.MeasureSpec#getSize(int)
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = 0;
        // Width is fixed only under EXACTLY; any other mode measures it as 0.
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY)
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        int measuredHeight = 0;
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY)
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        else
        {
            // Without an exact height the row is 40dp plus padding (60px plus padding at density
            // 1.5), capped under AT_MOST.
            measuredHeight = pixelsForDPUs(LIST_ITEM_HEIGHT);
            measuredHeight += (getPaddingTop() + getPaddingBottom());
            if (heightMode == MeasureSpec.AT_MOST)
                measuredHeight = Math.min(measuredHeight, MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private class BarView extends View
    {
        private static final float SHADOW_RADIUS = 1;
        private static final float SHADOW_OFFSET = 2;
        private static final float TOP_SHINE_PADDING = 2;
        private static final float RIGHT_SHINE_PADDING = 2;

        private final int[] bgColors = { 0xFF0C2A5F, 0xFF0D2F6B };
        private final GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                                                 bgColors);
        private final ShapeDrawable shine;
        private final Paint shadowPaint;

        public BarView (final Context context)
        {
            super(context);
            int shadowOffset = pixelsForDPUs(SHADOW_OFFSET);
            int shadowRadius = pixelsForDPUs(SHADOW_RADIUS);

            shine = new ShapeDrawable(new OvalShape());
            shine.setShaderFactory(new ShineShaderFactory());

            // Right, top and bottom padding leave room for the shadow's offset plus blur: 4 + 2 =
            // 6px at density 2. There is no left padding, so the bar starts flush at the left
            // edge.
            int padding = shadowOffset + shadowRadius;
            
            setPadding(0, padding, padding, padding);
            
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            shadowPaint.setColor(Color.BLACK);
            shadowPaint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, 0x80000000);
        }

        private class ShineShaderFactory extends ShapeDrawable.ShaderFactory
        {
            private final int[] bgColors = { 0xFF050F37, 0xFF061C54, 0xFF0B295B };

            @Override
            public Shader resize (final int width, final int height)
            {
                // The gradient spans the oval's height and is clamped at the ends.
                return new LinearGradient(0, 0, 0, height, bgColors, null, Shader.TileMode.CLAMP);
            }
        }

        /**
         * Implement this to do your drawing.
         *
         * @param canvas the canvas on which the background will be drawn
         */
        @Override
        protected void onDraw (final Canvas canvas)
        {
            Rect bounds = canvas.getClipBounds();
            Rect r = new Rect(bounds.left, bounds.top + getPaddingTop(), bounds.right - getPaddingRight(), bounds.bottom - getPaddingBottom());
            canvas.drawRect(r, shadowPaint);
            // The shadow is drawn before the clip so it can fall outside r. The gradient and the
            // shine are clipped to it.
            canvas.clipRect(r);
            bg.setBounds(r);
            bg.draw(canvas);

            final int shineWidth = r.width() - pixelsFromDPUs(RIGHT_SHINE_PADDING);
            final int shineHeight = r.height() - pixelsFromDPUs(TOP_SHINE_PADDING);
            // The oval is centred on r's bottom-left corner, with half-sizes 2dp smaller than r.
            // After the clip only its top-right quarter shows.
            shine.setBounds(r.left - shineWidth, r.bottom - shineHeight, r.left + shineWidth, r.bottom + shineHeight);
            shine.draw(canvas);
        }

        /**
         * Creates a {@link android.util.DisplayMetrics} to return the density of the display.
         * If you have this value, you can do a quick multiplication to ensure you display the correct number of pixels for a particular measurement.
         *
         * @param dpu dpu to convert to pixels.
         *
         * @return The pixel value
         */
        private int pixelsFromDPUs (final float dpu)
        {
            final DisplayMetrics metrics = new DisplayMetrics();
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(metrics);
            return (int) (metrics.density * dpu + 0.5f);
        }
    }

    /**
     * Creates a {@link android.util.DisplayMetrics} to return the density of the display.
     * If you have this value, you can do a quick multiplication to ensure you display the correct number of pixels for a particular measurement.
     *
     * @param dpu dpu to convert to pixels.
     *
     * @return The pixel value
     */
    private int pixelsForDPUs (final float dpu)
    {
        final DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, which is 5. Display
        // metrics are fetched again on each call.
        return (int) (metrics.density * dpu + 0.5f);
    }
}
