/*
 * Holds one banner entry and builds its image URLs by appending size parameters. The size comes
 * from the screen width reported by RingtoneUtils, with a fixed fallback size when no Context is
 * given.
 */
package com.zaltatro.ringtone.model;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ringtone.util.RingtoneUtils;

import java.io.Serializable;

public class BannerItem implements Serializable{
	private int id; 
	private int position;
	private String bannerUrl;
	private int type;
	private String name;
	private String topicPhotoUrl;
	private int gotoId;
	private int cttype;
	public String getTopicPhotoUrl(Context context) {
		// Stays "" when topicPhotoUrl is empty or is the literal text "null", so callers get an
		// empty string rather than a broken URL.
		String str="";
		if(!TextUtils.isEmpty(topicPhotoUrl) && !TextUtils.equals(topicPhotoUrl, "null")){
		if(context != null){
			int mWidth = RingtoneUtils.getScreenWidth(context);
			// Multiplying by 720 and then dividing by 720 leaves the width unchanged, so the image
			// is square: a 1080-pixel screen gives w/1080/h/1080.
			int mHeight = mWidth * 720/720;
			str = topicPhotoUrl + "?m/1/w/" + mWidth + "/h/" + mHeight;
        } else {
        	// Without a Context the fallback is 480 by 181, which is not square, unlike the branch
        	// above.
        	str =  topicPhotoUrl + "?m/1/w/480/h/181";
        }
		}
		return str;
	}
	public int getGotoId() {
		return gotoId;
	}
	public void setGotoId(int gotoId) {
		this.gotoId = gotoId;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setTopicPhotoUrl(String topicphotourl) {
		this.topicPhotoUrl = topicphotourl;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Returns "" when bannerUrl is empty. Height is 28/72 of the screen
	 * width, multiplied first so that integer division truncates once: 1080 gives 420.
	 */
	public String getBannerUrl(Context context) {
		String str = "";
		if(TextUtils.isEmpty(bannerUrl)){
			return str;
		}
		if(context != null){
			int width = RingtoneUtils.getScreenWidth(context);
			int height = (width * 28) /72;
			str = bannerUrl + "?m/1/w/" + width + "/h/" + height;
        } else {
        	str =  bannerUrl + "?m/1/w/480/h/181";
        }
		return str;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

    public int getCttype() {
        return cttype;
    }

    public void setCttype(int cttype) {
        this.cttype = cttype;
    }
}
