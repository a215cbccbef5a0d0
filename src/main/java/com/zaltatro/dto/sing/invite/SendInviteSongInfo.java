/*
 * Carries one song invitation record: its song, invite and record ids, status, gift, reward,
 * rejection and location fields, and the PlayerBase it concerns. The constructor stamps showTime
 * with the current clock, and getTimeInterval measures the milliseconds elapsed since then, so an
 * entry can be aged from when it was built. Every other member is a plain getter or setter over
 * one field. The inner PlayerBaseInfo class is a separate holder of player profile fields.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SendInviteSongInfo {
	/**
	 * Public, and also exposed through getPlayerBase and setPlayerBase, so it can be read or
	 * replaced either way; it stays null until assigned.
	 */
	public PlayerBase playerBase;
	
	private long showTime;
	
	public SendInviteSongInfo() {
		// When the shared SupportConfig flag is on, printing Hack.class makes construction refer
		// to the Hack class; with the flag off, the constructor only records the start time.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// showTime has no setter, so this construction time is the only base getTimeInterval ever
		// uses.
		this.showTime = System.currentTimeMillis();
	}
	
	/**
	 * Returns wall-clock milliseconds since construction; for example, built at 1000 and called at
	 * 4500 it gives 3500. It can be negative if the system clock is set back in between.
	 */
	public long getTimeInterval() {
		return System.currentTimeMillis() - showTime;
	}

	private String singerName;

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	private long recordId;
	private int songId;
	private long inviteId;
	private int status;
	private long createTime;
	private String opusName;
	private String giftName;
	private String giftIcon;
	private int latitude;
	private int longitude;
	private int remainingTime;
	private String reason;
	private int evilRejectTimes;
	private int kbAward;
	private String content;

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public int getStatus() {
		return status;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getOpusName() {
		return opusName;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftIcon() {
		return giftIcon;
	}

	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public int getRemainingTime() {
		return remainingTime;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getRecordId() {
		return recordId;
	}

	/**
	 * An int argument selects this overload and is widened into the long recordId, so an id above
	 * Integer.MAX_VALUE has to go through setRecordId(long).
	 */
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	private long opusId;

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getEvilRejectTimes() {
		return evilRejectTimes;
	}

	public String getContent() {
		return content;
	}

	public int getKbAward() {
		return kbAward;
	}

	public void setEvilRejectTimes(int evilRejectTimes) {
		this.evilRejectTimes = evilRejectTimes;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setKbAward(int kbAward) {
		this.kbAward = kbAward;
	}

	/**
	 * An inner, non-static class, so creating one needs an enclosing SendInviteSongInfo instance;
	 * nothing in the outer class stores or returns one.
	 */
	public class PlayerBaseInfo {
		private int playerId;
		private String nickname;
		private String headimg;
		private int sex;
		private int isStar;
		private int isFx;
		private int showFxIcon;
		private String authExplain;

		public PlayerBaseInfo() {
			// Same SupportConfig-gated reference to Hack as the outer constructor; the fields
			// otherwise keep Java defaults of 0 and null.
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public int getPlayerId() {
			return playerId;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadimg() {
			return headimg;
		}

		public int getSex() {
			return sex;
		}

		public int getIsStar() {
			return isStar;
		}

		public int getIsFx() {
			return isFx;
		}

		public int getShowFxIcon() {
			return showFxIcon;
		}

		public String getAuthExplain() {
			return authExplain;
		}

		public void setPlayerId(int playerId) {
			this.playerId = playerId;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public void setIsStar(int isStar) {
			this.isStar = isStar;
		}

		public void setIsFx(int isFx) {
			this.isFx = isFx;
		}

		public void setShowFxIcon(int showFxIcon) {
			this.showFxIcon = showFxIcon;
		}

		public void setAuthExplain(String authExplain) {
			this.authExplain = authExplain;
		}
	}

}
