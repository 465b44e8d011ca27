/*
 * Detects shakes from accelerometer readings. start registers for readings at the fastest rate.
 * Each reading at least 100 ms after the previous one is compared with it. Readings fast enough
 * restart a 300 ms delayed main-thread message, so a burst of movement calls the listener once,
 * after the shaking stops. stop unregisters and clears the listener, the sensor, the manager and
 * the handler, so setListener must be called again before the next start.
 */
package app.cache;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ad.bridge.AdBridge;
import app.crypto.strings.XorCipher;

import java.lang.ref.WeakReference;

/**
 * 晃动监听
 */
public class ShakeDetector implements SensorEventListener {

    public SensorManager sensorManager;
    public Sensor sensor;
    public ShakeListener listener;

    public float lastX;
    public float lastY;
    public float lastZ;
    public long lastUpdateTime;

    /**
     * Recreated by start after stop sets it to null.
     */
    public ShakeHandler handler = new ShakeHandler(this);

    /**
     * Holds the detector by weak reference so a pending message does not keep it alive, and runs
     * on the main looper so onShake arrives on the main thread.
     */
    public static class ShakeHandler extends Handler {

        public final WeakReference<ShakeDetector> owner;

        private static final int MSG_ID = 10011;

        public ShakeHandler(ShakeDetector owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner == null) return;
            ShakeDetector ref = owner.get();
            if (ref == null) return;
            int id = msg.what;
            if (id == MSG_ID) {
                ref.notifyListener();
            }
        }
    }

    public interface ShakeListener {
        void onShake();
    }

    public void setListener(ShakeListener detectListener) {
        this.listener = detectListener;
    }

    /**
     * Each step runs only if an earlier call or stop left it unset, so start can be called again
     * after stop.
     */
    public void start() {
        if (handler == null)
            handler = new ShakeHandler(this);

        if (sensorManager == null)
            sensorManager = (SensorManager) AdBridge.sharedInstance().getApplication().getSystemService(XorCipher.xorDecode(new byte[]{}, 186));

        if (sensorManager != null && sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (sensorManager != null && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    /**
     * Removing the pending message stops a shake that has already been detected from reaching the
     * listener.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        if (handler != null) {
            handler.removeMessages(ShakeHandler.MSG_ID);
            handler = null;
        }
        listener = null;
        sensor = null;
    }

    /**
     * Runs from ShakeHandler on the main thread; a null listener makes it do nothing.
     */
    public final void notifyListener() {
        if (listener != null) {
            listener.onShake();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        long current = System.currentTimeMillis();
        long diff = (current - lastUpdateTime);
        // Readings closer than 100 ms apart are ignored and do not move the baseline.
        if (diff < 100) {
            return;
        }

        // The first reading after creation compares against zeros with lastUpdateTime 0, so diff
        // is very large and the speed stays far below the threshold.
        lastUpdateTime = current;

        float[] values = sensorEvent.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;
        //按时间间隔估算的变化速度
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / diff * 10000;
        if (speed >= 3000) {
            // Removing the pending message before sending makes each qualifying reading restart
            // the 300 ms wait.
            handler.removeMessages(ShakeHandler.MSG_ID);
            handler.sendEmptyMessageDelayed(ShakeHandler.MSG_ID, 300);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
