/*
 * Detects shakes from the first accelerometer sensor and calls an OnShakeListener. start and stop
 * register and unregister one sensor listener under a lock, guarded by registered. A reading is
 * taken at most every 100 ms and compared with the previous one. It counts as a shake when the
 * change rate is above a per-device threshold and more than one second has passed since the last
 * shake.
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

public class ShakeEventHandle {
	
	private final String TAG = "ShakeEventHandle";

	private Context context = null;

	// 是否已注册传感器
	private boolean registered = false;

	// 上次检测时间
	private long lastUpdateTime;

	// 上次的坐标
	private float lastX;
	private float lastY;
	private float lastZ;

	// 两次摇晃之间的最小间隔
	private final int SHAKE_INTERVAL = 1000;
	private final long MIN_UPDATE_INTERVAL = 100;
	
	private long lastShakeTime;

	// 感应参数。这个值越大需要越大的力气来摇晃手机
	private int threshold = 2000;
	
	private OnShakeListener listener;
	
	private int state = 0;

	public ShakeEventHandle(Context context) {
		this.context = context;
		lastX = 0;
		lastY = 0;
		lastZ = 0;
		lastShakeTime = 0;
		lastUpdateTime = 0;

		// The threshold defaults to 2000 and is lowered for models whose name contains "vivo"
		// (650) or "MI 3W" (900), so a weaker shake triggers on those.
		String modelname = NetworkUtils.getDeviceModel();
		threshold = 2000;
		if (!TextUtils.isEmpty(modelname)){
			if( modelname.contains("vivo") )
				threshold = 650;
			else if (modelname.contains("MI 3W"))
				threshold = 900;
		}
	}

	public void start() {
		synchronized(this) {
			if( !registered ) {
				SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE); 
				List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				if( sensorList != null && sensorList.size() > 0 ) {
					Sensor sensor = sensorList.get(0);
					// registered takes the result of registerListener, so a failed registration
					// leaves it false and a later start tries again.
					registered = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
			state = 8;
		} 
	}

	public void stop() {
		synchronized(this) {
			if( registered ) {
				registered = false;
				SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				if( sensorManager != null )
					sensorManager.unregisterListener(sensorListener);
			}
			state = -1;
		}
	}
	
	// 传感器事件
	private SensorEventListener sensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {

			// With no listener set, readings are dropped without updating the stored time or
			// coordinates.
			if( listener != null ) {
				// 现在检测时间
				long currentUpdateTime = System.currentTimeMillis();
				// 两次检测的时间间隔
				long timeInterval = currentUpdateTime - lastUpdateTime;
				// 判断是否达到了检测时间间隔
				if (timeInterval < MIN_UPDATE_INTERVAL) {
					return;
				}

				//现在的时间变成last时间
				lastUpdateTime = currentUpdateTime;

				// 获得x,y,z坐标
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];

				// 获得x,y,z的变化值
				float deltaX = x - lastX;
				float deltaY = y - lastY;
				float deltaZ = z - lastZ;

				lastX = x;
				lastY = y;
				lastZ = z;

				// Speed is the length of the change vector divided by the elapsed ms, times 10000.
				// A change of 40 over 100 ms gives 4000, above the default 2000; 30 over 150 ms
				// gives 2000, which is not above it. The first reading compares against zeros over
				// an interval from time zero, so its speed comes out tiny.
				double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
				// 达到速度阀值，发出提示
				if (speed > threshold && listener != null) {
					if ( currentUpdateTime - lastShakeTime > SHAKE_INTERVAL) {
						lastShakeTime = currentUpdateTime;
						listener.onShake();
					}
				}
			}
		}
	};

	public void setOnShakeListener(OnShakeListener sensorChangeListener) {
		this.listener = sensorChangeListener;
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
