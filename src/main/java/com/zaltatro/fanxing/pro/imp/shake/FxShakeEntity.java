/*
 * Holds the shake activity configuration that FxShakeGetConfigProtocol parses and returns. Its
 * public fields are the data, and each getter returns one field unchanged.
 */
package com.zaltatro.fanxing.pro.imp.shake;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class FxShakeEntity implements PtcBaseEntity {

	public int id;
	public String groundUrl;
	public String intro;
	public String buttonUrl;
	/**
	 * Holds FxShakeGiftEntity items. Nothing here sets the list, so it stays null unless the reply
	 * fills it.
	 */
	public List<FxShakeGiftEntity> giftInfoList;
	public String groundDetailUrl;
	public String msg;
	public String specificationUrl;
	
	
	/**
	 * When SupportConfig.hackEnabled is set, the constructor prints the Hack class. It sets no
	 * field.
	 */
	public FxShakeEntity(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getId() {
		return id;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public List<FxShakeGiftEntity> getGiftInfoList() {
		return giftInfoList;
	}

	public String getGroundDetailUrl() {
		return groundDetailUrl;
	}

	public String getGroundUrl() {
		return groundUrl;
	}

	public String getIntro() {
		return intro;
	}

	public String getMsg() {
		return msg;
	}

	public String getSpecificationUrl() {
		return specificationUrl;
	}
	
	
}
