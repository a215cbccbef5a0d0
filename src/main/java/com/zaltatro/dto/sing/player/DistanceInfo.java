package com.zaltatro.dto.sing.player;

/**
 * Where a player was last seen and whether the distance to them is shown (0: hidden); the place
 * is there only once given.
 */
public class DistanceInfo {

	private int showDist;
	private Float latitude;
	private Float longitude;

	public int getShowDist() {
		return showDist;
	}

	public void setShowDist(int showDist) {
		this.showDist = showDist;
	}

	public boolean hasLatitude() {
		return latitude != null;
	}

	public float getLatitude() {
		return latitude == null ? 0f : latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public boolean hasLongitude() {
		return longitude != null;
	}

	public float getLongitude() {
		return longitude == null ? 0f : longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
}
