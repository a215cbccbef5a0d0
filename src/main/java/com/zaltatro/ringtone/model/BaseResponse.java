/*
 * Carries the common result fields of a server reply: a result code and message, a membership
 * level, a category type, personal-ring binding details and a phone number. CategoryItem and
 * ChartResult inherit these fields. Callers test the outcome through isSuccess or isSuccessShort,
 * which compare resCode against two different fixed success codes.
 */
package com.zaltatro.ringtone.model;

import java.io.Serializable;

public class BaseResponse implements Serializable{
	/**
	 * Named on and off values, 1 and 0, matching the 0-or-1 range noted for state below.
	 */
	public static int DEFAULT_ON = 1;
	public static int DEFAULT_OFF = 0;
	
	private String resCode;
	private String resCounter;
	private String resMsg;
	private String memLevel;
	private int ctgType;
	private int userStatus; //个性曲绑定状态
	private String diyRingId; //个性曲id
	private String diyRingUrl; //个性曲url
	private String diyUploadUrl;//上传地址
	private int state;	//默认彩铃状态(0 或1)
	private String phoneNum;
	
	private boolean isGetUrlSuccess;//用于判断上传url时是否出错
	private boolean isOpenDiy;//是否开通个性曲
	
	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public void setResCounter(String resCounter) {
		this.resCounter = resCounter;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public String getMemLevel() {
		return memLevel;
	}

	public void setMemLevel(String memLevel) {
		this.memLevel = memLevel;
	}

	/**
	 * A null resCode yields false instead of throwing. Only the exact six-character code "000000"
	 * counts as success, so a reply carrying "0000" fails this check.
	 */
	public boolean isSuccess() {
		return resCode != null ? "000000".equals(resCode) : false;
	}

	/**
	 * Null is handled the same way, but only the four-character "0000" counts as success and
	 * "000000" returns false here. The caller must pick the check that matches the reply's code
	 * format.
	 */
	public boolean isSuccessShort() {
		return resCode != null ? "0000".equals(resCode) : false;
	}

	public String getDiyUploadUrl() {
		return diyUploadUrl;
	}

	public void setDiyUploadUrl(String diyUploadUrl) {
		this.diyUploadUrl = diyUploadUrl;
	}

	public boolean isGetUrlSuccess() {
		return isGetUrlSuccess;
	}

	public void setGetUrlSuccess(boolean isGetUrlSuccess) {
		this.isGetUrlSuccess = isGetUrlSuccess;
	}
	
	public int getCtgType() {
        return ctgType;
    }

    public void setCtgType(int ctgType) {
        this.ctgType = ctgType;
    }

    public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public String getDiyRingId() {
		return diyRingId;
	}

	public void setDiyRingId(String diyRingId) {
		this.diyRingId = diyRingId;
	}

	public void setDiyRingUrl(String diyRingUrl){
		this.diyRingUrl = diyRingUrl;
	}

	public void setOpenDiy(boolean isOpenDiy) {
		this.isOpenDiy = isOpenDiy;
	}


	public boolean isOpenDiy() {
		return isOpenDiy;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
