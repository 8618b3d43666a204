package com.mirotor.appdna.snowglobe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the layers, listens to the accelerometer, and on every reading moves the jigglers and
 * flakes and then redraws.
 */
class SnowGlobeView extends View implements SensorEventListener{

	/**
	 * Drawables which are rendered directly on the canvas (background).
	 */
	private List<Drawable> backgrounds;
	
	/**
	 * Drawables which are fixed on the canvas but which can jiggle within given boundaries (foreground).
	 */
	private List<Jiggler> jigglers;
	
	/**
	 * Drawables which are in the foregound and which move freely against each other in the foregound.
	 */
	private List<SnowFlake> flakes;
	
	/**
	 * Create new SnowGlobe object from 2 sets of drawables 
	 * @param context
	 * @param jiggleables
	 * @param fgs
	 */
	public SnowGlobeView(Context context, List<Drawable> jiggleables, List<Drawable> fgs){
		super(context);

		backgrounds = new ArrayList<Drawable>();
		jigglers = new ArrayList<Jiggler>();
		for (Drawable jiggler : jiggleables){
			jigglers.add(new Jiggler(jiggler));
		}
		
		flakes = new ArrayList<SnowFlake>();
		for(Drawable flake : fgs){
			flakes.add(new SnowFlake(flake));
		}
    	
    	SensorManager sensorManager = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Movement is driven only by sensor events at the SENSOR_DELAY_GAME rate, not by a timer.
		// Without readings, nothing moves.
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		SensorManager sensorManager = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The sensor manager holds this view, so finalize never runs while it listens: the
		// listener is released when the view leaves its window, as its activity is destroyed.
		SensorManager sensorManager = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		//Set the backgrounds to always fill the view window.
		for(Drawable background : backgrounds){
			// Flakes need setBounds before randomizePosition, because their random positions are
			// drawn from the canvas size.
			background.setBounds(new Rect(0, 0, getWidth(), getHeight()));
		}
		
		for (Jiggler jiggler : jigglers){
			jiggler.setBounds(getWidth(), getHeight());
		}
		
		for (SnowFlake flake : flakes){
			flake.setBounds(getWidth(), getHeight());
			// Every layout pass scatters the flakes to new positions.
			flake.randomizePosition();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw order sets the stacking: backgrounds, then jigglers, with flakes on top.
		for(Drawable bg : backgrounds){
			bg.draw(canvas);
		}
		
		for(Jiggler jiggler : jigglers){
			jiggler.draw(canvas);
		}
		
		for(SnowFlake flake: flakes){
			flake.draw(canvas);
		}
		
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// These values go unchanged to every jiggler and flake. Both compare acceleration against
		// a threshold of 6.
		double acceleration = com.mirotor.util.Math.accelerationGs(event.values[0], event.values[1], event.values[2]);
		double angle = com.mirotor.util.Math.angleRadians(event.values[0], event.values[1]);
		
		// Wall-clock seconds with a millisecond fraction. One timestamp is shared, so all objects
		// step together.
		double nowSecs = System.currentTimeMillis()/1000d;
		
		//update the position of each flake given movement.
		for(SnowFlake flake : flakes){
			flake.updatePosition(nowSecs, angle, acceleration);			
		}
		
		for(Jiggler jiggler : jigglers){
			jiggler.updatePosition(nowSecs, angle, acceleration);			
		}
		
		invalidate();
	}

	
}
