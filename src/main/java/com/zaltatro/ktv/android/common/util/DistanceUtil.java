/*
 * Computes the great-circle distance between two latitude/longitude points and turns a meter value
 * into a short display string. calculateDistance uses the haversine formula in float precision.
 * formatDistance rounds a meter value up into coarse bands.
 */
package com.zaltatro.ktv.android.common.util;

/**
 * 距离的处理工具类
 */
public class DistanceUtil {
	
	/**
	 * 地球半径，单位为 KM
	 */
	private static float EARTH_RADIUS_KM = 6378.137F;
	
	
	/**
	 * 把角度转为弧度
	 * 
	 * @param deg
	 * @return
	 */
	private static float toRadians(double deg) {
		return (float) (deg * Math.PI / 180.0);
	}
	
	/**
	 * 计算距离
	 * 
	 * @param lat1
	 *            位置1的纬度
	 * @param lon1
	 *            位置1的经度
	 * @param lat2
	 *            位置2纬度
	 * @param lon2
	 *            位置2的经度
	 * @return 距离，单位为米
	 */
	public static float calculateDistance(double lat1, double lon1, double lat2, double lon2) {

		float radLat1 = toRadians(lat1);
		float radLat2 = toRadians(lat2);
		float a = radLat1 - radLat2;
		float b = toRadians(lon1) - toRadians(lon2);

		float s = (float) (2.0 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2.0f), 2.0)
			+ Math.cos(radLat1) * Math.cos(radLat2)
			* Math.pow(Math.sin(b / 2.0f), 2.0))));
		
		s *= EARTH_RADIUS_KM;
		// Converts km to whole meters: s*10000 is rounded to an int, and the integer division by
		// 10 truncates. Example: 1.23456 km gives 12346, then 1234 m.
		s = Math.round(s * 10000) / 10;
		
		return s;
	}
	
	/**
	 * 格式化距离
	 * @param distance
	 * @return
	 */
	public static CharSequence formatDistance(int distance) {
		
		StringBuffer temp = new StringBuffer();
		
		// Negative input shows 0, and 0 to 50 shows 50.
		if ( distance < 0 ) {
			temp.append(0);
		}
		else if ( distance <= 50 ) {
			temp.append(50);
		}
		else if ( distance <= 900 ) {
			// Rounds up to the next 100 even on exact hundreds, so 120 gives 200 and 900 gives
			// 1000.
			int meter = (distance / 100 + 1) * 100;
			temp.append(meter);
		}
		else if ( distance <= 20000 ) {
			// Whole kilometers plus one, followed by the "千" marker: 1500 gives 2 and 20000 gives
			// 21.
			int kilometer = distance / 1000 + 1;
			temp.append(kilometer).append("千");
		}
		else if ( distance <= 25000 ) {
			temp.append(25).append("千");
		}
		else if ( distance <= 30000 ) {
			temp.append(30).append("千");
		}
		else if ( distance <= 35000 ) {
			temp.append(35).append("千");
		}
		else if ( distance <= 40000 ) {
			temp.append(40).append("千");
		}
		else if ( distance <= 45000 ) {
			temp.append(45).append("千");
		}
		else if ( distance <= 50000 ) {
			temp.append(50).append("千");
		}
		else if ( distance <= 100000 ) {
			temp.append(100).append("千");
		}
		else if ( distance <= 150000 ) {
			temp.append(150).append("千");
		}
		else if ( distance <= 200000 ) {
			temp.append(200).append("千");
		}
		else if ( distance <= 250000 ) {
			temp.append(250).append("千");
		}
		else if ( distance <= 300000 ) {
			temp.append(300).append("千");
		}
		else if ( distance <= 350000 ) {
			temp.append(350).append("千");
		}
		else if ( distance <= 400000 ) {
			temp.append(400).append("千");
		}
		else if ( distance <= 450000 ) {
			temp.append(450).append("千");
		}
		else if ( distance <= 500000 ) {
			temp.append(500).append("千");
		}
		else {
			// Anything above 500000 returns a fixed phrase with no "米内" suffix.
			return "千里之外";
		}
		
		return temp.append("米内");
	}	
}
