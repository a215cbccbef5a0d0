/*
 * Wraps one Baidu LocationClient. The constructor creates it with the option from
 * getLocationOption, and callers register listeners through addListener. start and stop then
 * switch periodic location updates on and off. Both check isStarted, so repeated calls have no
 * effect, and they share one lock with the constructor.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {
	private LocationClient locationClient = null;
	private LocationClientOption locOption;
	private Object lock = new Object();
	
	public LocationService(Context context){
		synchronized (lock) {
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				locationClient.setLocOption(getLocationOption());
			}
		}
	}
	
	/**
	 * 注册回调接口
	 */
	public boolean addListener(BDLocationListener listener) {
		// A null listener registers nothing and returns false.
		boolean isSuccess = false;
		if (listener != null) {
			locationClient.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	/***
	 * 获取LocationClientOption信息
	 * 
	 * @return LocationClientOption
	 */
	public LocationClientOption getLocationOption() {
		// Built once and cached, so every call returns the same object. The 2000 ms scan span is
		// why RunLocationTracker counts each buffer slot as about two seconds.
		if (locOption == null) {
			locOption = new LocationClientOption();
			
			locOption.setOpenGps(true);
			locOption.setPriority(1);
			locOption.setCoorType("bd09ll");
			locOption.setScanSpan(2000);
			locOption.setLocationNotify(false);
		}
		return locOption;
	}

	/**
	 * 开始定位
	 */
	public void start() {
		synchronized (lock) {
			if (locationClient != null && !locationClient.isStarted()) {
				locationClient.start();
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		synchronized (lock) {
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}
		}
	}
}
