package com.mirotor.appdna.snowglobe;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A class which represents a drawable <code>drawable</code> which jiggles when 
 * the device is shaken.
 * It jiggles by moving the position of the drawable within its bounding area.
 * It achieves this by applying a sine function to the drawable's bounds.
 *
 */
class Jiggler{
	/**
	 * Horizontal amplitude of jiggle, in pixels.
	 */
	protected double horizontalJiggleAmplitude;
	/**
	 * Vertical amplitude of jiggle, in pixels.
	 */
	protected double verticalJiggleAmplitude;
	/**
	 * Time in seconds of a single jiggle in the X direction.
	 */
	protected double xPeriodSecs;
	/**
	 * Time in seconds of a single jiggle in the Y direction.
	 */
	protected double yPeriodSecs;
	/**
	 * Time in seconds which the jiggle function applies.
	 */
	protected double jiggleDurationSecs;
	/**
	 * Time in seconds when the jiggle function was last applied.
	 */
	protected double lastUpdateSecs;
	/**
	 * Time in seconds when jiggling was started.
	 */
	protected double startJiggleSecs;
	/**
	 * <code>Drawable</code> which gets jiggled.
	 */
	protected Drawable jiggler;
	/**
	 * Device acceleration above which jiggling occurs.
	 */
	protected static final double SHAKE_THRESHOLD = 6d;
	/**
	 * The maximum number of pixels in the horizontal direction a drawable can jiggle. 
	 */
	protected static final int MAX_HORIZONTAL_JIGGLE = 50;
	/**
	 * The maximum number of pixels in the vertical direction a drawable can jiggle. 
	 */
	protected static final int MAX_VERTICAL_JIGGLE = 50;
	/**
	 * Describes the original bounds of the jiggled drawable
	 */
	protected Rect origBounds = new Rect();

	/**
	 * Creates a new <code>Jiggler</code> for <code>jiggler</code>.
	 * @param jiggler a drawable to jiggle
	 */
	public Jiggler(Drawable jiggler){
		this.jiggler = jiggler;
		
		
		
	}
	
	/**
	 * Enlarges the drawable by MAX_HORIZONTAL_JIGGLE and MAX_VERTICAL_JIGGLE on every side, so a
	 * shift of up to 50 px never shows an edge. For a 480x800 view the rest bounds are (-50, -50,
	 * 530, 850), and all offsets are measured from them.
	 */
	public void setBounds(int width, int height){
		//Drawable view will be set a bit large so that there's room for the view to jiggle.
		origBounds = new Rect(-MAX_HORIZONTAL_JIGGLE, -MAX_VERTICAL_JIGGLE, 
												width+MAX_HORIZONTAL_JIGGLE, height+MAX_VERTICAL_JIGGLE);
		jiggler.setBounds(origBounds);
	}
	
	public void draw(Canvas canvas){
		jiggler.draw(canvas);
	}
	
	/**
	 * Updates the position of the drawable given the current time and orientation forces. 
	 * @param currentTimeSecs
	 * @param deviceAngle
	 * @param deviceAcceleration
	 */
	public void updatePosition(double currentTimeSecs, double deviceAngle, double deviceAcceleration){
		//determine if drawable is close to its original top-left position
		double distance = com.mirotor.util.Math.distance(-MAX_HORIZONTAL_JIGGLE, -MAX_VERTICAL_JIGGLE, jiggler.getBounds().left, jiggler.getBounds().top);
		// A shake that arrives while the drawable is within 10 px of its rest top-left clears the
		// timing. Duration minus elapsed time is then not positive, so the else-if below starts a
		// fresh jiggle in this same call.
		if (deviceAcceleration > SHAKE_THRESHOLD && distance < 10){
			startJiggleSecs = 0;
			jiggleDurationSecs = 0;
		}
		
		double jiggleSecsSoFar = currentTimeSecs - startJiggleSecs;
		
		// The jiggle is active only while the elapsed time is less than the duration.
		if (jiggleDurationSecs - jiggleSecsSoFar > 0){
			//During this period of time apply our function to change the view's offset
			double xOff = Math.sin(jiggleSecsSoFar/xPeriodSecs)*horizontalJiggleAmplitude;
			double yOff = Math.sin(jiggleSecsSoFar/yPeriodSecs)*verticalJiggleAmplitude;
			
			//Adjust the jiggle amplitude to diminish over time.
			horizontalJiggleAmplitude = horizontalJiggleAmplitude - (horizontalJiggleAmplitude * (jiggleSecsSoFar / jiggleDurationSecs));
			verticalJiggleAmplitude = verticalJiggleAmplitude - (verticalJiggleAmplitude * (jiggleSecsSoFar / jiggleDurationSecs));
			
			setOffsetFromOrig(xOff, yOff);
		} else if (deviceAcceleration > SHAKE_THRESHOLD){
			//Set up a jiggle.
			horizontalJiggleAmplitude = 1d * MAX_HORIZONTAL_JIGGLE;
			verticalJiggleAmplitude = 1d * MAX_VERTICAL_JIGGLE;
			//Time for one single jiggle. 0.05 to 0.15 sec
			xPeriodSecs = com.mirotor.util.Math.randInRange(0.05d, 0.15d);
			yPeriodSecs = com.mirotor.util.Math.randInRange(0.05d, 0.15d);
			
			//Jiggling will keep up for 4 to 6 seconds.
			jiggleDurationSecs = com.mirotor.util.Math.randInRange(4d, 6d)*1d;
			
			//now we start jiggling.
			startJiggleSecs = currentTimeSecs; 
			
			// An offset of (0, 0) puts the drawable back exactly at origBounds.
			setOffsetFromOrig(0, 0);
		}
		
		
		lastUpdateSecs = currentTimeSecs;
	}
	
	/**
	 * The int casts truncate toward zero, so an offset of 3.7 moves 3 px and -3.7 moves -3 px.
	 */
	protected void setOffsetFromOrig(double x, double y){
		jiggler.setBounds(origBounds.left+(int)x, origBounds.top+(int)y, origBounds.right+(int)x, origBounds.bottom+(int)y);
	}
	
}
