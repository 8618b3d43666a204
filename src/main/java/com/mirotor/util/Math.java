/*
 * Static double helpers for tilt angle, magnitude, random ranges and distance.
 */
package com.mirotor.util;

public class Math {

	public static double angleRadians(double xAccel, double yAccel) {

		// atan2 gives (-pi, pi], so the result lies in (-pi/2, 3pi/2]; x=0, y=1 gives pi/2 + pi/2
		// = pi.
		return java.lang.Math.atan2(yAccel, -xAccel) + (java.lang.Math.PI / 2);
	}

	public static double accelerationGs(double xAccel, double yAccel, double zAccel) {

		return java.lang.Math.cbrt(java.lang.Math.pow(xAccel, 2) + java.lang.Math.pow(yAccel, 2) + java.lang.Math.pow(zAccel, 2));
	}

	public static double randInRange(double min, double max) {
		// random is in [0,1), so the result is in [min, max).
		return java.lang.Math.random() * (max - min) + min;
	}

	public static double distance(double x1, double y1, double x2, double y2) {
		return java.lang.Math.sqrt(java.lang.Math.pow(x2 - x1, 2) + java.lang.Math.pow(y2 - y1, 2));
	}
}
