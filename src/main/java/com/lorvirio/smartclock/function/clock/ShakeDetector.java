package com.lorvirio.smartclock.function.clock;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from construction until stop(). Two samples at least
 * MIN_INTERVAL_MS apart are compared: the change of the acceleration vector (m/s²) divided by the
 * elapsed milliseconds, times 10000, is the shake speed. Each comparison whose speed reaches the
 * threshold set by setSpeed counts as one shake. For example, a change of 30 m/s² within 50 ms is
 * a speed of 6000.
 */
public class ShakeDetector implements SensorEventListener {

    private static final int MIN_INTERVAL_MS = 50;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private int speed = 5000;
    private boolean hasLastSample = false;
    private long lastSampleTime;
    private float lastX, lastY, lastZ;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // A device without an accelerometer never reports a shake.
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * A higher speed needs a harder shake.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.elapsedRealtime();
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!hasLastSample) {
            hasLastSample = true;
            lastSampleTime = now;
            lastX = x;
            lastY = y;
            lastZ = z;
            return;
        }
        long interval = now - lastSampleTime;
        if (interval < MIN_INTERVAL_MS) {
            return;
        }
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastSampleTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        double change = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        double shakeSpeed = change / interval * 10000;
        if (shakeSpeed >= speed && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
