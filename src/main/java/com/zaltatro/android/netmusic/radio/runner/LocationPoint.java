/*
 * Plain holder for one location fix: latitude and longitude, the time it was recorded, and the
 * accuracy radius that RunLocationTracker compares against its threshold.
 */
package com.zaltatro.android.netmusic.radio.runner;

public class LocationPoint {
	public double latitude;// 纬度
	public double longitude;// 经度
	public long time;
	public float radius;

	public LocationPoint() {
	}
	
	public LocationPoint(double Latitude,double Longitude,long time,float radius){
		this.latitude = Latitude;
		this.longitude = Longitude;
		this.time = time;
		this.radius = radius;
	}
	
	@Override
	public String toString() {
		return "LocationPoint{" +
				"latitude=" + latitude +
				", longitude=" + longitude +
				", rettime=" + time +
				", radius=" + radius +
				'}';
	}
}
