/*
 * Extends Gallery so that children shrink and slide toward the centre the farther they sit from
 * the middle of the widget. Each constructor turns on static transformations, which makes Gallery
 * call getChildStaticTransformation for every child it draws; it also turns off the animation
 * cache and keeps item callbacks going during a fling. Flings are slowed to a fifth of their
 * speed. onScroll stamps mLastScrollEvent, and onLayout skips layout passes that arrive within 250
 * ms of that stamp.
 */
package com.mirotor.android.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/***
 * <pre>
 * Same functionality as Gallery but with a twist. Children are scaled
 * down by their distance from the center.
 * </pre>
 * 
 *
 */
public class GGallery extends Gallery
{
	public GGallery (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setAnimationCacheEnabled(false);
		setCallbackDuringFling(true);
		setStaticTransformationsEnabled(true);
	}

	public GGallery (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setAnimationCacheEnabled(false);
		setCallbackDuringFling(true);
		setStaticTransformationsEnabled(true);
	}

	public GGallery(Context context)
	{
		super(context);
		setAnimationCacheEnabled(false);
		setCallbackDuringFling(true);
		setStaticTransformationsEnabled(true);
	}
	
	@Override 
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		// Dampen the fling velocity
	    return super.onFling(e1, e2, velocityX * 0.2f, velocityY * 0.2f); 
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		long now = SystemClock.uptimeMillis();
		// Any layout request that arrives within 250 ms of the last scroll is dropped, so children
		// are not laid out again while the user drags.
		if (Math.abs(now - mLastScrollEvent) <= 250) return;
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		mLastScrollEvent = SystemClock.uptimeMillis();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	  /** Touch time of last scroll */
    long mLastScrollEvent=0;

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t)
	{
		// The result from super is returned unchanged. This method only adds a scale and a shift
		// to the matrix that super prepared.
		boolean r = super.getChildStaticTransformation(child, t);
		
		int 
			cx = child.getLeft(),
			cy = child.getTop(),
			cw = child.getWidth(),
			ch = child.getHeight();
		
		float cCx = cx + cw * .5f, cCy = cy + ch * .5f;
		float pCw = getWidth()/2f;
		float pArc = getWidth()/4f;
		float scale = 1.0f;
		float minScale = .6f, scaleRange = 1.0f - minScale;
        float scaleReduce = 40f;	// <- approx number of pixels to reduce

		if (cCx < pCw) {
			// Example: with a width of 400, pCw is 200. A child centred at 100 gives 1 - 100/200 =
			// 0.5, so ratio = sin(π/4) ≈ 0.707, scale ≈ 0.883 and the shift is about 11.7 px to
			// the right. A centre at 0 or beyond clamps to ratio 0, which gives scale 0.6 and the
			// full 40 px shift.
			float ratio = (float)Math.sin(Math.PI*.5f * Math.max(0, 1f - ((pCw - cCx) / pCw))); 
			
			scale = minScale + scaleRange * ratio;
            t.getMatrix().postTranslate(scaleReduce * (1 - ratio), 0.f);
            
            // Far left... 
            t.getMatrix().postScale(scale, scale, cw, cCy);
		} else if (cCx > pCw) {
			float ratio = (float)Math.sin(Math.PI*.5f * Math.max(0, 1f - ((cCx - pCw) / pCw))); 
			
			scale = minScale + scaleRange * ratio;
            // This mirrors the left-side branch: the shift is to the left, and scaling pivots at x
            // = 0. A child centred exactly at pCw takes neither branch and keeps the matrix from
            // super.
            t.getMatrix().postTranslate(-scaleReduce * (1 - ratio), 0.f);
            
            // Far right... 
            t.getMatrix().postScale(scale, scale, 0, cCy);
		} 

		t.setTransformationType(Transformation.TYPE_MATRIX);

		return r;
	}
}
