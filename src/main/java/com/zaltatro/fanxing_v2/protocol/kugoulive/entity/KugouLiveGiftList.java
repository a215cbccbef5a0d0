/*
 * Wraps a list of gifts. The constructor creates an empty ArrayList, so getList does not start out
 * null, and getList returns that same list for callers to fill or read.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class KugouLiveGiftList implements PtcBaseEntity {

	public List<KugouLiveGift> list;

	public KugouLiveGiftList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		list = new ArrayList<KugouLiveGift>();
	}

	public List<KugouLiveGift> getList() {
		return list;
	}
}
