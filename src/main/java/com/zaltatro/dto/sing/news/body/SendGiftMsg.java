/*
 * Message body for a gift notice on a work, holding the work's id, name, singer, hash, image, text
 * and gift count in public fields with no accessors or derived values.
 */
package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SendGiftMsg extends BaseBody {
	public int msgtype;
	public String alert;// 消息文案
	public long opusId;
	public String opusName;
	public String opusSinger;
	public String opusHash;
	public String imageUrl;// 作品图片
	public String content;
	public int giftCount;// 鼓励数量

	public SendGiftMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
