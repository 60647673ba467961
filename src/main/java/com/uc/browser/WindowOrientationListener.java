/*
 * Base class that reports device rotation from the accelerometer to a subclass's
 * onOrientationChanged. The sensor listener is registered only between enable and disable. Both
 * calls are idempotent through the enabled flag and do nothing when the device has no
 * accelerometer.
 */
package com.uc.browser;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public abstract class WindowOrientationListener {
    private boolean enabled;
    private int sensorRate;
    private Sensor sensor;
    private SensorManager sensorManager;
    private WindowOrientationListener$SensorEventListenerImpl sensorListener;

    public WindowOrientationListener(Context context) {
        this(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private WindowOrientationListener(Context context, int sensorRate) {
        enabled = false;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorRate = sensorRate;
        // The listener object exists only when a sensor is found. Every use is guarded by sensor
        // != null or by enabled, which can only become true when a sensor exists.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null)
            sensorListener = new WindowOrientationListener$SensorEventListenerImpl(this);
    }

    public boolean canDetectOrientation() {
        return sensor != null;
    }

    public void disable() {
        if (sensor == null || !enabled)
            return;
        else {
            sensorManager.unregisterListener(sensorListener);
            enabled = false;
            return;
        }
    }

    public void enable() {
        if (sensor == null || enabled)
            return;
        else {
            sensorManager.registerListener(sensorListener, sensor, sensorRate);
            enabled = true;
            return;
        }
    }

    public int getRotation() {
        // Returns -1 while disabled; the last computed state is kept across disable and enable.
        if (enabled)
            return sensorListener.getRotation();
        else
            return -1;
    }

    public abstract void onOrientationChanged(int rotation);
}
