/*
 * Base for server response objects. It holds the response code, message and counter, plus account
 * and DIY fields, and judges success by comparing resCode with fixed code strings. isSuccess and
 * isShortSuccess each return false for a null resCode and otherwise need an exact match, so no
 * single code satisfies both.
 */
package com.zaltatro.ringtone.model;

import java.io.Serializable;

public class BaseResult implements Serializable {
	/** 000000: 成功 */
	private String resCode;

	/**
	 * These are not final, so any code can reassign them at runtime for every user of the class.
	 */
	public static int STATUS_ON = 1;
	public static int STATUS_OFF = 0;

	/** 响应计数 */
	private String resCounter;
	/** 响应码的文字说明 */
	private String resMsg;
	private String memLevel;

	private int state;
	
	private String phoneNum;
	
	/**是否获取成功*/
	private boolean getUrlSuccess;
	/**
	 * CategoryItem overrides getCtgType and setCtgType, so for such objects this field stays at
	 * its default.
	 */
	private int ctgType;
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
	 * An exact match is required, so a code with extra spaces or a different length counts as
	 * failure.
	 */
	public boolean isSuccess() {
		if (resCode != null) {
			return "000000".equals(resCode);
		} else {
			return false;
		}
	}

    /**
     * Accepts only the four-character "0000", so a six-character code that passes isSuccess fails
     * here, and the reverse also holds.
     */
    public boolean isShortSuccess() {
        if (resCode != null) {
            return "0000".equals(resCode);
        } else {
            return false;
        }
    }
	public String getDiyUploadUrl() {
		return diyUploadUrl;
	}
	public void setDiyUploadUrl(String diyUploadUrl) {
		this.diyUploadUrl = diyUploadUrl;
	}
	public boolean isGetUrlSuccess() {
		return getUrlSuccess;
	}
	public void setGetUrlSuccess(boolean getUrlSuccess) {
		this.getUrlSuccess = getUrlSuccess;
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
	public void setDiyRingUrl(String diyRingUrl) {
		this.diyRingUrl = diyRingUrl;
	}
	public void setOpenDiy(boolean openDiy) {
		this.openDiy = openDiy;
	}
	public boolean isOpenDiy() {
		return openDiy;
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

	/**
	 * These fields are declared after the accessors that use them, which Java allows, so their
	 * position has no effect.
	 */
	private int userStatus;
	private String diyRingUrl;
	private String diyRingId;
	private boolean openDiy; 
	
	/** DIY 上传地址 */
	private String diyUploadUrl;
	
	}
