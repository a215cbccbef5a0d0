/*
 * Computes the great-circle distance between two latitude/longitude points with the haversine
 * formula, and turns a meter count into a rounded display string.
 */
package com.zaltatro.ktv.android.common.util;

public class DistanceUtils {
	
	/**
	 * Earth radius in kilometers, so s below is in kilometers before conversion.
	 */
	private static float earthRadius = 6378.137f;
	
	private static float toRadians(double degree) {
		 return (float) (degree * Math.PI / 180.0) ;
	}

	public static float getDistance(double lat1, double lng1, double lat2, double lng2) {
		float radLat1 = toRadians(lat1);
		float radLat2 = toRadians(lat2);
		float a = radLat1 - radLat2;
		float b = toRadians(lng1) - toRadians(lng2);
		float s = (float) (2 * Math.asin(Math.sqrt(
				Math.pow(Math.sin(a / 2F), 2)
						+ Math.cos(radLat1) * Math.cos(radLat2)
						* Math.pow(Math.sin(b / 2F), 2))));
		s *= earthRadius;
		// Converts kilometers to whole meters: s = 1.23456 gives round(12345.6) = 12346, and long
		// division by 10 gives 1234.
		return (float) (Math.round(s * 10000) / 10);
	}
	
	/**
	 * Rounds meters up into buckets: a negative value gives 0米, up to 50 gives 50米, 350 and also
	 * exact 300 give 400米, 950 gives 1千米 and 1500 gives 2千米. Above 20000 fixed steps apply, and
	 * above 500000 the fixed text is returned without the 米 suffix.
	 */
	public static CharSequence formatDistance(int distance) {
		StringBuffer temp = new StringBuffer();
		if (distance < 0) {
			temp.append(0);
		} else if (distance <= 50) {
			temp.append(50);
		} else if (distance <= 900) {
			int i = ((distance / 100) + 1) * 100;
			temp.append(i);
		} else if (distance <= 20000) {
			int i = (distance / 1000) + 1;
			temp.append(i).append("千");
		} else if (distance <= 25000) {
			temp.append(25).append("千");
		} else if (distance <= 30000) {
			temp.append(30).append("千");
		} else if (distance <= 35000) {
			temp.append(35).append("千");
		} else if (distance <= 40000) {
			temp.append(40).append("千");
		} else if (distance <= 45000) {
			temp.append(45).append("千");
		} else if (distance <= 50000) {
			temp.append(50).append("千");
		} else if (distance <= 100000) {
			temp.append(100).append("千");
		} else if (distance <= 150000) {
			temp.append(150).append("千");
		} else if (distance <= 200000) {
			temp.append(200).append("千");
		} else if (distance <= 250000) {
			temp.append(250).append("千");
		} else if (distance <= 300000) {
			temp.append(300).append("千");
		} else if (distance <= 350000) {
			temp.append(350).append("千");
		} else if (distance <= 400000) {
			temp.append(400).append("千");
		} else if (distance <= 450000) {
			temp.append(450).append("千");
		} else if (distance <= 500000) {
			temp.append(500).append("千");
		} else {
			return "千里之外";
		}
		return temp.append("米");
	}

}
