/*
 * Turns accelerometer samples into shake events. Samples arriving less than 100 ms after the last
 * kept one are dropped. The change from the previous kept reading is divided by the elapsed time
 * and scaled into a speed, and a speed above a device-dependent threshold fires the listener at
 * most once per second. registerSensor and unregisterSensor attach and detach the one
 * SensorEventListener made in the constructor, using the registered flag under the instance lock
 * so repeated calls do not register or unregister twice. Nothing is computed until
 * setShakeListener supplies a listener.
 */
package com.zaltatro.ktv.android.common.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

/**
 * 摇手机检测器
 *
 */
public class ShakeDetector {

    private final String tag = "ShakeEventHandle";

    public interface ShakeListener {
        public void onShake();
    }

    private Context context = null;
    private SensorEventListener sensorListener;
    /**
     * Holds the result of registerListener, so a failed or impossible registration leaves it false
     * and a later registerSensor call tries again.
     */
    private boolean registered = false;
    // 用来计算加速度的中间变量
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;
    // 用来记录上次事件触发的时间
    private long lastShakeTime = 0;
    // 用来存储每次传感器事件触发的时间
    private long lastSampleTime = 0;

    // 两次摇动事件之间的最小时间间隔
    private final int shakeWindowMs = 1000;
    // 用来记录两次传感器触发的最小时间间隔
    private final long sampleIntervalMs = 100;
    // 阀值
    private int shakeThreshold = 2000;

    // 传感器状态：注册后为8，注销后为-1
    private int sensorState = 0;

    /**
     * 摇手机事件监听器
     */
    private ShakeListener shakeListener;

    public ShakeDetector(Context context) {
        this.context = context;

        String model = NetworkUtils.getDeviceModel();
        // Default threshold; two device-model substrings lower it to 650 or 900, so less motion
        // counts as a shake on those devices.
        shakeThreshold = 2000;
        if(!TextUtils.isEmpty(model)){
            if(model.contains("vivo")){
                shakeThreshold = 650;
            } else if(model.contains("MI 3W")){
                shakeThreshold = 900;
            }
        }

        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (shakeListener == null) {
                    return;
                }

                long now = System.currentTimeMillis();
                long interval = now - lastSampleTime;
                // Because lastSampleTime starts at 0, the first event always passes; after that
                // interval is at least 100, so the division below never divides by zero.
                if (interval < sampleIntervalMs) {
                    return;
                }
                lastSampleTime = now;

                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                float moveX = x - lastX;
                float moveY = y - lastY;
                float moveZ = z - lastZ;

                lastX = x;
                lastY = y;
                lastZ = z;

                // Example: a change of (15, 20, 0) over 100 ms has a length of 25, and 25 / 100 *
                // 10000 = 2500, which is above the default 2000.
                double speed = Math.sqrt(moveX * moveX + moveY * moveY + moveZ * moveZ) / interval * 10000;
                // 当加速度的值大于指定的阀值时,执行动作
                if (speed > shakeThreshold) {
                    // This is separate from the sample throttle: at least 1000 ms of wall time
                    // must pass since the last fired shake.
                    if (shakeListener != null && now - lastShakeTime > 1000) {
                        lastShakeTime = now;
                        shakeListener.onShake();
                    }
                }
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    /**
     * 注册摇手机事件监听器
     *
     * @param shakeListener
     */
    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    /**
     * 注册传感器
     */
    public void registerSensor() {
        synchronized (this) {
            if (!registered) {
                SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                List<Sensor> sensors = sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);
                if (sensors != null && sensors.size() > 0) {
                    registered = sensorMgr.registerListener(sensorListener, sensors.get(0),
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
            sensorState = 8;
        }
    }

    /**
     * 取消注册传感器
     */
    public void unregisterSensor() {
        synchronized (this) {
            if (registered) {
                registered = false;
                SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if (sensorMgr != null) {
                    sensorMgr.unregisterListener(sensorListener);
                }
            }
            sensorState = -1;
        }
    }
}
