/*
 * One photo record with its url, a long photoId and a photoName; SPhotoInfoModel keeps a list of
 * these, and the getters return the public fields unchanged.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class PhotoInfoModel implements PtcBaseEntity {
	public String url;
	public long photoId;
	public String photoName;
	
	public PhotoInfoModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public String getUrl(){
		return url;
	}
	
	public long getPhotoId(){
		return photoId;
	}
	
	public String getPhotoName(){
		return photoName;
	}

}
