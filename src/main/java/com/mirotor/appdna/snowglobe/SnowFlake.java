package com.mirotor.appdna.snowglobe;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A flake that sways along a cosine while falling, with each step rotated by the device angle. A
 * shake sends it easing toward a random point on the canvas.
 */
class SnowFlake{
	/**
	 * After creation or a shake, the fall speed climbs linearly from 0 to full over this many
	 * seconds.
	 */
	private static final double RAMP_UP_SECS = 1.5d;
	private static final double SHAKE_THRESHOLD = 6d;
	/**
	 * Each zoom update covers 4% of the remaining gap, so 100 px shrinks to 96 px and then to
	 * 92.16 px.
	 */
	private static final double ZOOM_DECELERATE_RATE = 0.04d;
	
	/**
	 * Height and width of the snow flake.
	 */
	private int flakeWidthHeight;
	/**
	 * A drawable representation of the flake.
	 */
	private Drawable flake;
	/**
	 * X position of flake on screen
	 */
	private double x;
	/**
	 * Y position of flake on screen
	 */
	private double y;
	/**
	 * Offset in pixels from 0 of wavy flake movement.
	 */
	private double amplitude;
	/**
	 * The time offset from 0 at which to start the flakes movement.
	 */
	private double periodOffset;
	/**
	 * The number of pixels the flake falls per second.
	 */
	private double fallRate;
	/**
	 * The time in seconds when this flake was last updated.
	 */
	private double lastUpdateSecs;
	/**
	 * Fraction (0 to 1) of the full falling velocity the flake has reached.
	 */
	private double rampUp;
	/**
	 * The bounds of the canvas.
	 */
	private Rect canvasBounds;
	/**
	 * The x position the flake is zooming to.
	 */
	private double zoomDestinationX;
	/**
	 * The y position the flake is zooming to.
	 */
	private double zoomDestinationY;
	/**
	 * Whether the flake is currently in a zoom transition or not.
	 */
	private Boolean zooming;
	
	/**
	 * Create a <code>SnowFlake</code> instance which calculates a random fall pattern and 
	 * renders <code>flake</code>
	 * @param flake A <code>Drawable</code> which represents the flake for rendering.
	 */
	public SnowFlake(Drawable flake){
		this.flake = flake;
		//Wave's amplitude
		amplitude = com.mirotor.util.Math.randInRange(50d, 100d);
		//pixels per second.
		fallRate = com.mirotor.util.Math.randInRange(15d, 45d);
		//current time since epoch in secs with milliseconds.
		lastUpdateSecs = System.currentTimeMillis()/1000d;
		// The canvas rect stays empty until setBounds is called. An empty Rect contains no point,
		// so no falling step is accepted before layout.
		canvasBounds = new Rect(0, 0, 0, 0);
		
		//random width & height for snow flake
		flakeWidthHeight = (int)com.mirotor.util.Math.randInRange(30d, 45d);
		//randomly fade some flakes back
		flake.setAlpha((int)com.mirotor.util.Math.randInRange(100d, 255d));

		//randomly wave some flakes on other ends of sine wave
		periodOffset = com.mirotor.util.Math.randInRange(0d,Math.PI*2);
		rampUp = 0;
		zooming = false;
	}
	
	public void setBounds(int width, int height){
		canvasBounds = new Rect(0, 0, width, height);
	}
	
	public void randomizePosition(){
		//Setting initial x,y
		x = randomX();
		y = randomY();
		// (x, y) is the top-left corner of the flake's square, not its centre.
		flake.setBounds(new Rect((int)x, (int)y, (int)x+flakeWidthHeight, (int)y+flakeWidthHeight));
	}
	
	/**
	 * Update's the flake's position to withing the bounds of canvasBounds if any are set
	 */
	public void updatePosition(double currentTimeSecs, double deviceAngle, double deviceAcceleration){
		double deltaSecs = currentTimeSecs - lastUpdateSecs; 
		
		// Every reading above the threshold picks a new destination and resets the ramp, so a
		// sustained shake keeps retargeting.
		if(deviceAcceleration > SHAKE_THRESHOLD){
			//The flake should 'zoom' to a new location
			zooming = true;
			//Reset the ramp up up of falling velocity
			rampUp = 0;
			
			zoomDestinationX = randomX();
			zoomDestinationY = randomY();
		}
		
		if(zooming && (Math.abs(x-zoomDestinationX) > 1 || Math.abs(y-zoomDestinationY) > 1)){
			//Calculate deceleration towards zoom target.
			x = x + (zoomDestinationX-x)*ZOOM_DECELERATE_RATE;
			y = y + (zoomDestinationY-y)*ZOOM_DECELERATE_RATE;
			// Keeps the drawable's current size and moves only its corner.
			flake.setBounds((int)x, (int)y, (int)x+flake.getBounds().width(), (int)y+flake.getBounds().height());
			lastUpdateSecs = currentTimeSecs;
		} else {
			zooming = false;
			//flake falls at a given velocity
			if (rampUp < 1){
				// For example, 0.05 s between readings adds about 0.033, so reaching full speed
				// takes about 30 such updates. The result is clamped to 1.
				rampUp = Math.min(1, rampUp + deltaSecs / RAMP_UP_SECS);
			}
			double vertical = fallRate * deltaSecs * rampUp;
			
			
	
			//theta = 0 at right, 90 at bottom, -90 at top, 180 at left
			//Flake oscillates as a cosine wave over time
			double horizontal = (Math.cos(periodOffset+currentTimeSecs)*amplitude - Math.cos(lastUpdateSecs+periodOffset)*amplitude) * rampUp;
	
			//get the correct hypotenuse.
			double hypotenuse = Math.sqrt( Math.pow(vertical, 2) + Math.pow(horizontal, 2) );
			//get the appropriate angle by including -X,-Y as part of calculation to determine arc tangent.
			double angle = Math.atan2(vertical, horizontal);
			//adjust by device rotation
			angle -= deviceAngle; 
	
			//now use the angle accomodate for y's weirdness and make sure that the adjusted angle is properly reflected in the vertical & horizontal amounts.
			//The correct set of positive x, y pairs	
			double newX = hypotenuse*Math.cos(angle);
			//The correct set of negative y values, because our screen's ranges are wierd
			double newY = -(Math.sin(angle) * hypotenuse);
	
			//update visible drawable
			Rect candidateBounds = new Rect((int)(x+newX), (int)(y+newY), 
																			(int)(x+newX+flakeWidthHeight), 
																			(int)(y+newY+flakeWidthHeight));
			// The step is kept only if the new centre lies inside the canvas. lastUpdateSecs still
			// advances, so a rejected step is dropped rather than carried over.
			if (canvasBounds.contains(candidateBounds.centerX(), candidateBounds.centerY())){
				//ensure flake is within given boundaries
				x = x+newX;
				y = y+newY;
				flake.setBounds(candidateBounds);
			} 
			lastUpdateSecs = currentTimeSecs;
		}
	}
	
	public void draw(Canvas c){
		flake.draw(c);
	}
	
	private double randomX(){
		// This is integer division. A 45 px flake on a 480 px wide canvas gives a range of 22 to
		// 458.
		return com.mirotor.util.Math.randInRange(flakeWidthHeight/2, canvasBounds.right-flakeWidthHeight/2);
	}
	
	private double randomY(){
		return com.mirotor.util.Math.randInRange(flakeWidthHeight/2, canvasBounds.bottom-flakeWidthHeight/2);
	}
}
