/*
 * Wraps a list of MessageContentModel entries in msgContent; the list is null until assigned, and
 * getMsgContent returns the stored reference.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SMessageListModel implements PtcBaseEntity {
	public List<MessageContentModel> msgContent;

	public SMessageListModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<MessageContentModel> getMsgContent() {
		return msgContent;
	}
}
