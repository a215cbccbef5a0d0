/*
 * Chat payload for an invitation to sing, holding an invite id, opus and singer names, a gift name
 * and a data source code. Unlike the news bodies, it does not extend BaseBody and carries no
 * player.
 */
package com.zaltatro.dto.sing.news.body.chatbody;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ChatInviteSingMsg {

	private long inviteId;
	private String opusName;
	private String singerName;

	private String giftName;
	private int dataSource;

	public ChatInviteSingMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getDataSource() {
		return dataSource;
	}

	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public String toString() {
		// Returns the same fixed text whatever the fields hold, so opus, singer and gift names
		// never appear in it.
		return "约你唱首歌";
	}

}
