/*
 * Estimates running speed from location fixes. The Baidu listener pushes each fix into a ten-slot
 * sliding buffer. Once all ten slots are filled, it hands a copy to a handler on its own
 * HandlerThread and empties the buffer, so each batch is ten fresh fixes. computeSpeed sums
 * distances between accurate fixes and reports the speed to the registered OnSpeedUpdateListener
 * on that background thread.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zaltatro.common.utils.LogUtil;

import java.util.Arrays;

public class RunLocationTracker
{
	private final HandlerThread thread;
	
	/**
	 * Fixes with a radius above 5 are ignored by computeSpeed.
	 */
	private int radiusThreshold = 5;
	private LocationHandler handler;
	
	LocationPoint[] locationBuffer = new LocationPoint[10];
	LocationListener locationListener;
	OnSpeedUpdateListener speedListener;
	
	
	public interface OnSpeedUpdateListener{
		void onSpeedUpdate(double speed);
	}
	
	public RunLocationTracker(){
		thread = new HandlerThread("StepDetectorSensorEventListener");
		thread.start();
		handler = new LocationHandler(thread.getLooper());
	}
	
	public void startLocating(LocationService locationService){
		// Registers only once; later calls, even with another service, do nothing.
		if(locationListener == null){
			locationListener = new LocationListener();
			locationService.addListener(locationListener);
		}
	}
	
	public void stopLocating() {
		// Drops any pending batch and ends the thread's looper, after which no more batches are
		// handled.
		handler.removeCallbacksAndMessages(null);
		thread.getLooper().quit();
	}
	
	public void clearBuffer(){
		Arrays.fill(locationBuffer, null);
	}
	
	String log = "";
	private void computeSpeed(LocationPoint[] array){
		log = "十点精度";
		LocationPoint lastCorrectLPoint = null;
		double totalDis = 0D;
		int totalCount = 0;
		int lastCorrectPos = -1;
		// Every slot is non-null here, because a batch is only posted once slot 0 is filled, which
		// takes ten fixes since the last clear.
		for(int i = 0; i < array.length; i++){
			log += "   "+array[i].radius;
			// Accurate fixes are chained to the last accepted one, the anchor. A gap of 2 to 5
			// slots adds the anchor-to-fix distance and the gap. An adjacent accurate fix is
			// skipped and the old anchor kept. A gap of 6 or more drops the anchor, and the next
			// accurate fix starts a new chain. Example with accurate fixes at 0, 1, 3 and 9: 1 is
			// skipped, 0 to 3 adds distance and 3, and 9 clears the anchor.
			if(array[i].radius <= radiusThreshold){
				if(lastCorrectLPoint != null){
					if(i - lastCorrectPos < 6){
						if(i - lastCorrectPos > 1){
							totalDis += RunLocationTracker.distanceBetween(lastCorrectLPoint.latitude, lastCorrectLPoint.longitude, 
									array[i].latitude, array[i].longitude);
							totalCount += i - lastCorrectPos;
							lastCorrectLPoint = array[i];	
							lastCorrectPos = i;
						}
					} else {
						lastCorrectLPoint = null;
						lastCorrectPos = -1;
					}
				} else {
					lastCorrectLPoint = array[i];
					lastCorrectPos = i;
				}
			}
		}
		
		LogUtil.verbose("torah run location", log);
		
		// No usable pair, or zero movement, means no update is sent at all.
		if(totalDis == 0 || totalCount == 0){
			LogUtil.debug("torah run location", "没有合格定位点");
			return;
		}
		
		// Each slot is one scan period, two seconds with the 2000 ms span set in LocationService,
		// so metres divided by slots times 2 gives metres per second. For example, 30 m over 5
		// slots gives 3.0.
		double speed = totalDis/totalCount/2D;
		notifySpeed(speed);
	}
	
	private void notifySpeed(double speed){
		if(speedListener != null){
			speedListener.onSpeedUpdate(speed);
		}
	}
	
	public void setSpeedListener(OnSpeedUpdateListener onGPSSpeedUpadteListener){
		this.speedListener = onGPSSpeedUpadteListener;
	}
	
	public class LocationHandler extends Handler {
		private final int messageType = 1;
		public LocationHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case messageType:
				LocationPoint[] array = (LocationPoint[]) msg.obj;
				computeSpeed(array);
				break;
			}
		}
		
		public void postPoints(LocationPoint[] array){
			Message msg = obtainMessage(messageType, array);
			// A batch still waiting is discarded so only the newest is computed; msg itself is not
			// yet queued, so it is kept.
			removeMessages(messageType);
			sendMessage(msg);
		}
	}
	
	class LocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			long time = System.currentTimeMillis();
			LocationPoint point = new LocationPoint(latitude,longitude,time,location.getRadius());
			// Shifts every entry one slot toward index 0, dropping the oldest, and puts the new
			// fix at the end.
			System.arraycopy(locationBuffer, 1, locationBuffer, 0, locationBuffer.length - 1);
			locationBuffer[locationBuffer.length - 1] = point;
			
			if(locationBuffer[0] != null){
				// A copy goes to the handler thread, so clearing the buffer here cannot change the
				// batch being computed.
				LocationPoint[] array = Arrays.copyOf(locationBuffer, locationBuffer.length);
				handler.postPoints(array);
				Arrays.fill(locationBuffer, null);
			}
		}

		@Override
		public void onReceivePoi(BDLocation bdLocation) {
			
		}
		
	}
	
	// Great-circle distance in metres (spherical law of cosines)
    public static double distanceBetween(double aLatitude, double aLongitude, double bLatitude, double bLongitude) {
	    // degrees per radian, as used by this calculation
	    double degreesPerRadian = 57.293956767126105;
	    Double longitude1 = aLongitude / degreesPerRadian;
	    Double latitude1 = aLatitude / degreesPerRadian;
	    Double longitude2 = bLongitude / degreesPerRadian;
	    Double latitude2 = bLatitude / degreesPerRadian;
	    // Sphere radius in metres used for the distance.
	    double R = 6366000;
	    // The acos argument can exceed 1 slightly from rounding for identical points, so it is
	    // clamped to the valid range.
	    double d = R * Math.acos(Math.max(-1D, Math.min(1D, Math.cos(latitude1) * Math.cos(longitude1) * Math.cos(latitude2) * Math.cos(longitude2)
	                + Math.cos(latitude1) * Math.sin(longitude1) * Math.cos(latitude2) * Math.sin(longitude2)
	                + Math.sin(latitude1) * Math.sin(latitude2))));
	    return d;
	}
}
