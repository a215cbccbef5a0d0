package com.zaltatro.dto.sing.friend;

/**
 * A friend to invite, with the work to sing and where they are.
 */
public class InviteFriendInfo {

	private String opusName;
	private String opusHash;
	private double latitude;
	private double longitude;

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
