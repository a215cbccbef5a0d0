/*
 * Common base for server answers: a result code and message, plus DIY upload, member level, phone
 * number and state fields. Success is read from resCode by string comparison: isSuccess wants
 * "000000", while isSimpleSuccess and isCtmSuccess want "0000". CategoryList and RingtoneCategory
 * build on it, and it is Serializable along with its subclasses.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.io.Serializable;

public class CategoryBase implements Serializable{
  private String resCode;
  private String resMsg;
  private String resCounter;
  private int ctgType;
  private String diyRingId;
  private  String diyRingUrl;
  private int userStatus;
  /**
   * Public, static and not final, so assigning either one changes the value seen by every reader.
   */
  public static int stateOn = 1;
  public static int stateOff  = 0;
  private int state;
  private String memLevel;
  private String phoneNum;
  private boolean openDiy;

  public CategoryBase() {
	if (SupportConfig.hackEnabled) {
		System.out.println(Hack.class);
	}
  }

  public String getResCode() {
	return resCode;
  }
  public void setResCode(String mResCode) {
	resCode = mResCode;
  }
  
  public void setResCounter(String mResCounter){
	  resCounter = mResCounter;
  }
  
  public String getResMsg() {
	return resMsg;
  }
  public void setResMsg(String mResMsg) {
	resMsg = mResMsg;
  }
  
  public String getMemLevel() {
	return memLevel;
  }
  public void setMemLevel(String memLevel) {
	this.memLevel = memLevel;
  }
  
  public boolean isSuccess() {
	// A null resCode gives false; e.g. resCode "0000" makes this false but isSimpleSuccess true.
	return (resCode != null) ? "000000".equals(resCode) : false;
  }
  
  public boolean isSimpleSuccess(){
	  // Gives the same result as isCtmSuccess for every resCode, null included.
	  return (resCode != null) ? "0000".equals(resCode) : false;
  }
  
  private String diyUploadUrl;
  /**
   * Set only through setGetUrlSuccess and independent of resCode, so isSuccess says nothing about
   * it.
   */
  private boolean getUrlSuccess;
public String getDiyUploadUrl() {
	return diyUploadUrl;
}
public void setDiyUploadUrl(String diyUploadUrl) {
	this.diyUploadUrl = diyUploadUrl;
}
public boolean isGetUrlSuccess() {
	return getUrlSuccess;
}
public void setGetUrlSuccess(boolean isGetUrlSuccess) {
	this.getUrlSuccess = isGetUrlSuccess;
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
   * These four have getters but no setters here, so whatever fills them must write the fields
   * directly; otherwise they stay null or 0.
   */
  private String url;
  private String audioId;
  private int flag;
  private int openType;

  /** The address the server gave (an upload or a download address). */
  public String getUrl() {
    return url;
  }

  public boolean hasUrl() {
    // False for both null and an empty string.
    return url != null && url.length() > 0;
  }

  /** The telecom answer's success ("0000"). */
  public boolean isCtmSuccess() {
    return "0000".equals(resCode);
  }

  /** The telecom id of an uploaded recording. */
  public String getAudioId() {
    return audioId;
  }

  /** The yes / no (1 / 0) of a unicom query. */
  public int getFlag() {
    return flag;
  }

  /** How the unicom user's colour-ring service is open (0 not, others by kind). */
  public int getOpenType() {
    return openType;
  }
}
