/*
 * Turns accelerometer readings into one of three rotation values with hysteresis. A reading is
 * discarded when the device is tilted past 65 degrees. Otherwise it is low-pass filtered with a
 * weight chosen by how far the magnitude is from standard gravity and by the tilt. The smoothed
 * vector gives an azimuth, which updateOrientation maps to the next state through per-state ranges
 * and a transition table, notifying the owner on each change.
 */
package com.uc.browser;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class WindowOrientationListener$SensorEventListenerImpl implements SensorEventListener {
	private static final float RADIANS_TO_DEGREES = 57.29578F;
	private static final int ORIENTATION_INDEX_0 = 0;
	private static final int ORIENTATION_INDEX_1 = 1;
	private static final int ORIENTATION_INDEX_2 = 2;
	private static final int DEFAULT_TILT_LIMIT = 65;
	private static final int TILT_ANGLE_45 = 45;
	private static final int ACCELEROMETER_SENSOR_TYPE = 1;
	private static final int SETTLE_DELAY_MS = 200;
	private static final int SWITCH_DELAY_MS = 200;
	private static final int LONG_DELAY_MS = 600;
	private static final int TIMEOUT_MS = 5000;
	private static final float SLOW_FILTER_FACTOR = 0.5F;
	private static final float MEDIUM_FILTER_FACTOR = 0.25F;
	private static final float FAST_FILTER_FACTOR = 0.03846154F;
	private static final int ROTATION_0 = 0;
	private static final int ROTATION_270 = 2;
	private static final int ROTATION_90 = 1;
	final WindowOrientationListener owner;
	/**
	 * Running filtered values, starting at zero, kept in the order of event values 0, 1 and 2.
	 */
	private float smoothedValues[];
	private final int orientationValues[];
	private final int tiltRanges[][][];
	private final int transitionTable[][];
	private final int tiltLimits[];
	private int currentIndex;

	WindowOrientationListener$SensorEventListenerImpl(WindowOrientationListener owner) {
		this.owner = owner;
		smoothedValues = new float[3];
		currentIndex = 0;
		orientationValues = (new int[] { 0, 1, 3 });
		// For each state, half-open azimuth ranges [low, high) in degrees. An azimuth outside
		// every range keeps the current state; for example, state 0 ignores 0 to 59 and 300 to
		// 359.
		tiltRanges = (new int[][][] {
				new int[][] { new int[] { 60, 180}, new int[] { 180, 300}}, 
				new int[][] { new int[] { 0, TILT_ANGLE_45}, new int[] { TILT_ANGLE_45, 165}, new int[] { 330, 360}}, 
				new int[][] { new int[] { 0, 30},new int[] { 195, 315}, new int[] { 315, 360}}});
		// Row i, column j is the state entered from state i when the azimuth falls in range j of
		// tiltRanges[i]. No entry leads back to its own state, so every accepted match reports a
		// change.
		transitionTable = (new int[][] {new int[] { 2, 1}, new int[] { 0, 2, 0}, new int[] { 0, 1, 0}});
		tiltLimits = (new int[] {65, 65, 65});
		java.util.Arrays.fill(smoothedValues, 0.0F);
	}

	private void updateOrientation(int azimuth, int changeWeight) {
		int rangeIndex = -1;
		int tiltRange[][] = tiltRanges[currentIndex];

		for (int j = 0; j < tiltRange.length; j++)
			if (azimuth >= tiltRange[j][0] && azimuth < tiltRange[j][1]) {
				rangeIndex = j;
				break;
			}

		if (rangeIndex != -1) {
			int next = transitionTable[currentIndex][rangeIndex];
			// The smoothed tilt must not exceed the target state's limit, which is 65 for every
			// state.
			if (changeWeight <= tiltLimits[next]) {
				currentIndex = next;
				owner.onOrientationChanged(orientationValues[currentIndex]);
			}
		}
	}

	private float computeTiltAngle(float ax, float g) {
		return Math.abs((float) Math.asin(ax / g) * RADIANS_TO_DEGREES);
	}

	/**
	 * Exponential smoothing: with fac 0.5, smoothed value 0 and sample 9.8, the result is 4.9; a
	 * smaller fac moves more slowly.
	 */
	private float lowPass(float sample, float smoothed, float fac) {
		return fac * sample + (1.0F - fac) * smoothed;
	}

	private float vectorMagnitude(float x, float y, float z) {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	int getRotation() {
		return orientationValues[currentIndex];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float y = event.values[0];
		float z = event.values[1];
		float x = event.values[2];

		float g = vectorMagnitude(y, z, x);
		float delta = Math.abs(g - SensorManager.STANDARD_GRAVITY);
		float tilt = computeTiltAngle(x, g);

		// Readings taken while the device lies too flat are ignored
		if (tilt > 65.0F)
			return;
		// New readings get less weight while the device accelerates or is strongly tilted
		float fac = 0.0F;
		if (delta > 1.0F)
			fac = FAST_FILTER_FACTOR;
		else if (tilt > 45.0F)
			fac = MEDIUM_FILTER_FACTOR;
		else
			fac = SLOW_FILTER_FACTOR;
		smoothedValues[0] = lowPass(y, smoothedValues[0], fac);
		smoothedValues[1] = lowPass(z, smoothedValues[1], fac);
		smoothedValues[2] = lowPass(x, smoothedValues[2], fac);
		tilt = computeTiltAngle(smoothedValues[2], vectorMagnitude(smoothedValues[0], smoothedValues[1], smoothedValues[2]));
		// The azimuth comes from the first two smoothed values and is wrapped into 0 to 359.
		// Values 0 and 9.8 give 0 degrees, while 9.8 and 0 give -90, which is stored as 270.
		int azimuth = Math.round((float) Math.atan2(-smoothedValues[0], smoothedValues[1]) * RADIANS_TO_DEGREES);
		if (azimuth < 0)
			azimuth += 360;
		updateOrientation(azimuth, Math.round(tilt));
	}
}
