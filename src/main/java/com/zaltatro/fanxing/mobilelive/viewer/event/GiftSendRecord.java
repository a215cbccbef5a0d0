/*
 * Mutable record of one gift send: the GiftList gift, its GiftTargetEntity target, how many were
 * sent and whether the send is private. The constructor takes the target first and the gift
 * second, the reverse of the field order.
 */
package com.zaltatro.fanxing.mobilelive.viewer.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftListInfo.GiftList;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftTargetEntity;

public class GiftSendRecord {
	public GiftList gift;
	public GiftTargetEntity target;
	public boolean isPrivate;
	public int count;

	public GiftSendRecord(GiftTargetEntity target, GiftList gift, int count, boolean isPrivate) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.target = target;
		this.gift = gift;
		this.count = count;
		this.isPrivate = isPrivate;
	}
}
