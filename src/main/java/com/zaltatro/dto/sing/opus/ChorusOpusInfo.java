/*
 * Describes one chorus work and the song it joins, with counters, the two players involved and
 * hash strings. As a Parcelable it can move between Android components. writeToParcel and the
 * Parcel constructor must handle the fields in the same order and with the same types, and CREATOR
 * ties that constructor to the framework. equals and hashCode work on the normalized hashes rather
 * than on opusId, so entries differing only in case or id collapse together in sets and lists.
 */
package com.zaltatro.dto.sing.opus;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class ChorusOpusInfo implements Parcelable {
	private long opusId; // 本次合唱作品ID
	private String songHash; // 被合唱的歌曲hash
	private String opusName; // 被合唱的歌曲歌名
	private String opusHash; // 本次合唱作品ID hash
	private long createTime; // 本次合唱作品创建时间
	private int status;
	private String opusDesc; // 作品描述
	private int opusType;
	// 作品类型:0是普通作品,1是歌王争霸赛，2是接唱作品,3清唱,4男女对唱作品,5旧版无处安放模板,6捞月模板,7宝丽金,8甜心玩偶,9麦霸第一波,10猴年快乐,11新版无处安放MV 12是拇指playing'13二重唱
	private int songId; // 被合唱的歌曲id
	private int commentNum; // 评论数
	private int praiseNum; // 赞数
	private int forwardNum; // 转发数
	private int listenNum; // 收听数
	private int chorusNum; // 接唱数
	private int giftNum; // 礼物数
	private long opusParentId; // 作品父ID,如果是接唱,属于接唱作品的ID
	private PlayerBase player; // 合唱用户
	private int chorusPeopleNum; // 该合唱人数
	private String pitch;// 音高
	private int top; // 是否置顶 0:不置顶 1:置顶

	private PlayerBase chorusPlayer;// 被合唱用户
	private String vocalOpusHash;// 被合唱的歌曲清唱分离hash
	private int vocalOpusSize;// 被合唱的歌曲清唱分离歌曲大小
	private String score;

	public int getChorusNum() {
		return chorusNum;
	}

	public void setChorusNum(int chorusNum) {
		this.chorusNum = chorusNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public String getOpusDesc() {
		return opusDesc;
	}

	public void setOpusDesc(String opusDesc) {
		this.opusDesc = opusDesc;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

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

	public int getOpusType() {
		return opusType;
	}

	public void setOpusType(int opusType) {
		this.opusType = opusType;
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

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getSongHash() {
		// Lowercases on every read, so callers need no null check. The raw value stays in the
		// field and is what writeToParcel and toString use; for example, stored "A1B2" reads as
		// "a1b2".
		return songHash != null ? songHash.toLowerCase() : "";
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getOpusParentId() {
		return opusParentId;
	}

	public void setOpusParentId(long opusParentId) {
		this.opusParentId = opusParentId;
	}

	public int getChorusPeopleNum() {
		return chorusPeopleNum;
	}

	public void setChorusPeopleNum(int chorusPeopleNum) {
		this.chorusPeopleNum = chorusPeopleNum;
	}

	public String getPitch() {
		return pitch;
	}

	public void setPitch(String pitch) {
		this.pitch = pitch;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public String getVocalOpusHash() {
		// Applies the same normalization as getSongHash: null becomes an empty string and any
		// other value is lowercased.
		return vocalOpusHash != null ? vocalOpusHash.toLowerCase() : "";
	}

	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}

	public int getVocalOpusSize() {
		return vocalOpusSize;
	}

	public void setVocalOpusSize(int vocalOpusSize) {
		this.vocalOpusSize = vocalOpusSize;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order and types here must match the Parcel constructor read for read. Adding,
		// removing or reordering a field on only one side shifts every later read and corrupts the
		// object. The raw hashes are written, so their original case survives the round trip.
		dest.writeLong(this.opusId);
		dest.writeString(this.songHash);
		dest.writeString(this.opusName);
		dest.writeString(this.opusHash);
		dest.writeLong(this.createTime);
		dest.writeInt(this.status);
		dest.writeString(this.opusDesc);
		dest.writeInt(this.opusType);
		dest.writeInt(this.songId);
		dest.writeInt(this.commentNum);
		dest.writeInt(this.praiseNum);
		dest.writeInt(this.forwardNum);
		dest.writeInt(this.listenNum);
		dest.writeInt(this.chorusNum);
		dest.writeInt(this.giftNum);
		dest.writeLong(this.opusParentId);
		dest.writeInt(this.chorusPeopleNum);
		dest.writeInt(this.top);
		dest.writeString(this.vocalOpusHash);
		dest.writeInt(this.vocalOpusSize);
		dest.writeString(this.pitch);
		// Both players are nested Parcelables, and writeParcelable records their class name so the
		// reader can rebuild them. PlayerBase therefore has to implement Parcelable.
		dest.writeParcelable(this.player, 0);
		dest.writeParcelable(this.chorusPlayer, 0);
		dest.writeString(this.score);
	}

	public ChorusOpusInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Rebuilds an instance in exactly the order writeToParcel used. Unlike the public constructor,
	 * it performs no Hack check.
	 */
	protected ChorusOpusInfo(Parcel in) {
		this.opusId = in.readLong();
		this.songHash = in.readString();
		this.opusName = in.readString();
		this.opusHash = in.readString();
		this.createTime = in.readLong();
		this.status = in.readInt();
		this.opusDesc = in.readString();
		this.opusType = in.readInt();
		this.songId = in.readInt();
		this.commentNum = in.readInt();
		this.praiseNum = in.readInt();
		this.forwardNum = in.readInt();
		this.listenNum = in.readInt();
		this.chorusNum = in.readInt();
		this.giftNum = in.readInt();
		this.opusParentId = in.readLong();
		this.chorusPeopleNum = in.readInt();
		this.top = in.readInt();
		this.vocalOpusHash = in.readString();
		this.vocalOpusSize = in.readInt();
		this.pitch=in.readString();
		// Passes the PlayerBase class loader so the nested player class resolves when the parcel
		// is read in another component.
		this.player=in.readParcelable(PlayerBase.class.getClassLoader());
		this.chorusPlayer=in.readParcelable(PlayerBase.class.getClassLoader());
		this.score=in.readString();
	}

	/**
	 * The framework looks up this public static CREATOR field to unparcel instances.
	 * createFromParcel and newArray delegate to the readOpus and opusArray helpers, which call the
	 * Parcel constructor and allocate an array.
	 */
	public static final Parcelable.Creator<ChorusOpusInfo> CREATOR = new Parcelable.Creator<ChorusOpusInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public ChorusOpusInfo readOpus(Parcel source) {
			return new ChorusOpusInfo(source);
		}

		public ChorusOpusInfo[] opusArray(int size) {
			return new ChorusOpusInfo[size];
		}

		@Override
		public ChorusOpusInfo createFromParcel(Parcel source) {
			return readOpus(source);
		}

		@Override
		public ChorusOpusInfo[] newArray(int size) {
			// Returns an array of the given size with every slot null, for the framework to fill.
			return opusArray(size);
		}
	};

	/**
	 * Equality uses only songHash and vocalOpusHash, normalized to lowercase with null read as "".
	 * Two entries with different opusId but the same hashes are equal. Null or another type is
	 * never equal. hashCode uses the same normalized hashes.
	 */
	@Override
	public boolean equals(Object o) {
		// The flag starts false and turns true only when both normalized hashes match; opusId,
		// counters and players play no part.
		boolean isEquals=false;
		if (!(o instanceof ChorusOpusInfo)) {
			return false;
		}
		// Example: this has songHash "AB" and a null vocal hash, and the other has "ab" and "".
		// After normalization both pairs match, so the result is true.
		if(TextUtils.equals(this.getSongHash(), ((ChorusOpusInfo) o).getSongHash())
				&& TextUtils.equals(this.getVocalOpusHash(), ((ChorusOpusInfo) o).getVocalOpusHash())){
			isEquals=true;
		}
		return isEquals;

	};

	@Override
	public int hashCode() {
		// The factor 31 weights the song hash, so swapping the two values usually changes the
		// code. Because the hashes are the key, changing songHash or vocalOpusHash while the
		// object sits in a HashSet or HashMap leaves it in the wrong bucket.
		return 31 * getSongHash().hashCode() + getVocalOpusHash().hashCode();
	}

	@Override
	public String toString() {
		// Uses the raw fields rather than the normalized getters, so case is kept and null prints
		// as "null": songHash "AB" with no vocal hash gives "AB&null".
		StringBuffer stringBuffer=new StringBuffer();
		stringBuffer.append(this.songHash).append("&").append(this.vocalOpusHash);
		return stringBuffer.toString();
	};


}
