package app.audio.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.ads2.MusicPreferences;
import app.util.AppContext;

/**
 * Shake to change song: listens to the accelerometer while the setting is on and skips to the next
 * song on a shake. The level (0 to 1) is the sensitivity: the higher it is, the lighter the shake
 * that counts. Created with the player, with the stored switch and level.
 */
public class ShakeController implements SensorEventListener {
    /** Extra acceleration, in m/s² beyond gravity, that a shake needs at level 0 and at level 1. */
    private static final float THRESHOLD_AT_LEVEL_0 = 25f;
    private static final float THRESHOLD_AT_LEVEL_1 = 6f;
    /** One shake moves the phone several times; later peaks within this time are the same shake. */
    private static final long SHAKE_INTERVAL_MS = 1000;

    private static ShakeController instance;

    private final SensorManager sensorManager;
    private boolean enabled;
    private float threshold;
    private long lastShakeTime;

    private ShakeController() {
        sensorManager = (SensorManager) AppContext.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        setLevel(MusicPreferences.getInstance().getShakeLevel());
        setEnabled(MusicPreferences.getInstance().isShakeChangeMusic());
    }

    public static synchronized ShakeController getInstance() {
        if (instance == null) {
            instance = new ShakeController();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return;
        }
        if (enabled) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            sensorManager.unregisterListener(this);
        }
    }

    public void setLevel(float level) {
        threshold = THRESHOLD_AT_LEVEL_0 + (THRESHOLD_AT_LEVEL_1 - THRESHOLD_AT_LEVEL_0) * level;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float force = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (force > threshold && now - lastShakeTime > SHAKE_INTERVAL_MS) {
            lastShakeTime = now;
            AudioController.getInstance().playNext();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
