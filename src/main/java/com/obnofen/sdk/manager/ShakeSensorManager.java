/*
 * Detects device shakes from the accelerometer, calls an ISensorListener when one occurs, and
 * offers a short vibration. init must run first to create the sensor manager, sensor, vibrator and
 * event listener. register and unRegister then attach and detach that listener. The listener keeps
 * the last reading and the time of the last shake in fields shared across events, so a shake is
 * judged against the previous processed reading. A 2000 ms quiet period follows both register and
 * each detected shake.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.obnofen.sdk.interfaces.listener.ISensorListener;
import com.obnofen.sdk.utils.Logger;

public class ShakeSensorManager {

    private static final class InstanceHolder {
        static final ShakeSensorManager instance = new ShakeSensorManager();
    }

    private ShakeSensorManager() {
        // Both flags start false: the first processed event becomes the baseline, and unRegister
        // skips the sensor until a registration succeeds.
        isInitPosition = false;
        isRegisterSuccess = false;
    }

    public static ShakeSensorManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Used both as the cooldown after register or a shake and as the divisor in the speed formula.
     */
    private final long timeInterval = 2000L;
    /**
     * Compared with the scaled change magnitude computed in onSensorChanged, not with a raw
     * acceleration.
     */
    private final double acceleration = 15;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Vibrator mVibrator;
    private SensorEventListener mEventListener;

    /**
     * Set only once and never reset, so after re-registering, the baseline is the last reading
     * processed before.
     */
    private boolean isInitPosition;
    private boolean isRegisterSuccess;

    /**
     * Starts at 0. register sets it to the current time, and it changes again only when a shake
     * fires.
     */
    private long lastTime;
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;

    /**
     * Does nothing when activity is null. Exceptions are printed, so a failure partway can leave
     * some fields set and others null.
     */
    public void init(final Activity activity, final ISensorListener listener) {

        Logger.debug("init Sensor  , " + activity + " , Listener : " + listener);

        try {
            if (null != activity) {
                mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                // getDefaultSensor returns null on devices without an accelerometer. register then
                // skips registration because mSensor is null.
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                //Vibrator getSystemService Deprecated in API level 31 ↓
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    mVibrator = ((VibratorManager) activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
                } else {
                    mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                }

                mEventListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        try {
                            // Events within 2000 ms of lastTime are dropped before the reading is
                            // used, including the first two seconds after register.
                            if (timeInterval > System.currentTimeMillis() - lastTime) return;

                            float[] values = event.values;

                            // The first processed event copies itself into the baseline, so its
                            // deltas are zero and it can never trigger a shake.
                            if (!isInitPosition) {
                                lastX = values[0];
                                lastY = values[1];
                                lastZ = values[2];
                                isInitPosition = true;
                            }
                            float x = values[0];
                            float y = values[1];
                            float z = values[2];
                            float deltaX = x - lastX;
                            float deltaY = y - lastY;
                            float deltaZ = z - lastZ;

                            // The baseline advances on every processed event, so the speed
                            // measures the change between consecutive processed readings.
                            lastX = x;
                            lastY = y;
                            lastZ = z;

                            // This works out to the change magnitude divided by 2. For example,
                            // deltas of (20, 10, 0) give sqrt(500) ≈ 22.36 and a speed of ≈ 11.18,
                            // below 15. A change larger than 30 is needed to fire.
                            double speed = Math.sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)) / timeInterval * 1000;

                            if (speed > acceleration) {
                                if (null != listener) listener.action();
                                // The cooldown restarts only when a shake fires, so ordinary
                                // movement does not delay the next detection.
                                lastTime = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void register(final Activity activity) {
        try {
            if (null != activity && null != mSensorManager && null != mSensor && null != mEventListener) {
                // The result is kept so unRegister only removes a listener that the system
                // accepted.
                isRegisterSuccess = mSensorManager.registerListener(mEventListener, mSensor, SensorManager.SENSOR_DELAY_UI);
                Logger.debug("register Sensor , " + isRegisterSuccess);
                // Restarting the clock here makes the first two seconds after each register ignore
                // all motion.
                lastTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegister(final Activity activity) {
        try {
            if (null != activity && null != mSensorManager && null != mSensor && null != mEventListener) {
                // The vibrator is cancelled even when no sensor was registered, as long as init
                // obtained one.
                if (isRegisterSuccess) mSensorManager.unregisterListener(mEventListener, mSensor);
            }

            if (null != mVibrator) {
                mVibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void vibrate() {
        Logger.debug("Vibrator : " + mVibrator);
        try {
            if (null != mVibrator) {
                Logger.debug("Vibrator , Support " + mVibrator.hasVibrator());
                if (mVibrator.hasVibrator()) {
                    // Up to API 26 this plays the timing array once (-1 means no repeat), which
                    // gives about 300 ms of vibration. Newer versions use a 300 ms one-shot effect
                    // at the default amplitude.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        long[] pattern = {0, 300, 0, 0};//停止 开启 停止 开启
                        mVibrator.vibrate(pattern, -1);
                    } else {
                        VibrationEffect effect = VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE);
                        mVibrator.vibrate(effect);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
