/*
 * Holds a page of PhotoInfoModel entries together with a count. Both fields are public, null and 0
 * until assigned, and read back through their getters.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SPhotoInfoModel implements PtcBaseEntity {
	public List<PhotoInfoModel> photoInfo;
	public int count;
	
	public SPhotoInfoModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<PhotoInfoModel> getPhotoInfo(){
		return photoInfo;
	}
	
	public int getCount(){
		return count;
	}

}
