package com.zaltatro.dto.sing.player;

/**
 * A player's details as the user space shows and edits them: birthday, constellation, hometown,
 * place and distance, description, work and school, interests, contacts and who may invite.
 */
public class SPlayerInfoDetail {

	private String birthday;
	private int cityId;
	private String company;
	private int constellation;
	private String contact;
	private int contactState;
	private String descr;
	private String hobby;
	private float latitude;
	private float longitude;
	private int maritalStatus;
	private String occupation;
	private String oftenAppear;
	private String qq;
	private String school;
	private int showDist;
	private String wechat;
	private int who;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getContactState() {
		return contactState;
	}

	public void setContactState(int contactState) {
		this.contactState = contactState;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public int getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(int maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getOftenAppear() {
		return oftenAppear;
	}

	public void setOftenAppear(String oftenAppear) {
		this.oftenAppear = oftenAppear;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public int getShowDist() {
		return showDist;
	}

	public void setShowDist(int showDist) {
		this.showDist = showDist;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public int getWho() {
		return who;
	}

	public void setWho(int who) {
		this.who = who;
	}
}
