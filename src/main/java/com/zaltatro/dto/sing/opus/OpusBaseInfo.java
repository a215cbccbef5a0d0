package com.zaltatro.dto.sing.opus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * The base facts of a work (opus): its song, singer, hashes, type, score and the players who sang or invited it.
 * Pages hand it on in their arguments (parcelled as its JSON).
 */
public class OpusBaseInfo implements Parcelable {

	private long opusId;
	private String opusName;
	private String opusHash;
	private int opusType;
	private long opusParentId;
	private int songId;
	private String songHash;
	private int type;
	private int rtype;
	private int status;
	private int activityStatus;
	private int isSnippet;
	private String score;
	private String descr;
	private long createTime;
	private String rankContent;
	private long rankTime;
	private PlayerBase player;
	private PlayerBase chorusPlayer;
	private PlayerBase inviterPlayer;
	private InviteGift inviteGift;

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public int getOpusType() {
		return opusType;
	}

	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}

	public long getOpusParentId() {
		return opusParentId;
	}

	public void setOpusParentId(long opusParentId) {
		this.opusParentId = opusParentId;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRtype() {
		return rtype;
	}

	public void setRtype(int rtype) {
		this.rtype = rtype;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public int getIsSnippet() {
		return isSnippet;
	}

	public void setIsSnippet(int isSnippet) {
		this.isSnippet = isSnippet;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getRankContent() {
		return rankContent;
	}

	public void setRankContent(String rankContent) {
		this.rankContent = rankContent;
	}

	public long getRankTime() {
		return rankTime;
	}

	public void setRankTime(long rankTime) {
		this.rankTime = rankTime;
	}

	public PlayerBase getPlayer() {
		return player;
	}

	public void setPlayer(PlayerBase player) {
		this.player = player;
	}

	public PlayerBase getChorusPlayer() {
		return chorusPlayer;
	}

	public void setChorusPlayer(PlayerBase chorusPlayer) {
		this.chorusPlayer = chorusPlayer;
	}

	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}

	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}

	public InviteGift getInviteGift() {
		return inviteGift;
	}

	public void setInviteGift(InviteGift inviteGift) {
		this.inviteGift = inviteGift;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(new Gson().toJson(this));
	}

	public static final Parcelable.Creator<OpusBaseInfo> CREATOR = new Parcelable.Creator<OpusBaseInfo>() {
		@Override
		public OpusBaseInfo createFromParcel(Parcel in) {
			return new Gson().fromJson(in.readString(), OpusBaseInfo.class);
		}

		@Override
		public OpusBaseInfo[] newArray(int size) {
			return new OpusBaseInfo[size];
		}
	};
}
