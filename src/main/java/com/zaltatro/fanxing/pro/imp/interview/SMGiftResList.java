/*
 * Wraps the decoded list of MGiftRes entries for the gift resource request; the list stays null
 * until assigned, and the getter returns it as is.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SMGiftResList implements PtcBaseEntity{
	public List<MGiftRes> mGiftResList;

    public SMGiftResList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<MGiftRes> getmGiftResList() {
		return mGiftResList;
	}
}
