/*
 * Describes one song as plain fields and can be passed between Android components as a Parcelable.
 * writeToParcel writes all 19 fields in a fixed order and the private Parcel constructor reads
 * them back in exactly that order, with CREATOR as the entry point that calls it. getBestHash
 * picks one hash from three candidate fields by priority for callers that need a single key.
 */
package com.zaltatro.dto.sing.song.songs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SongInfo implements Parcelable{
	/**
	 * Ints such as hasScore, hasOriginal, isFavorite, isHQ and hasPitch are kept as raw ints, not
	 * booleans; nothing here limits them to 0 or 1.
	 */
	private int id;
	private String songName;
	private int singerId;
	private String singerName;
	private int playTime;
	private String hashKey;
	private int hasScore;
	private int hasOriginal;
	private String singerImg;
	private int krcId;
	private int isFavorite;
	private int fromType;
	private int fileSize;
	private String suitHash;
	private String composeHash;
	private int bitRate;
	private int isHQ;
	private int hasPitch;
	private String albumURL;
	
	/**
	 * Returns the first non-empty of composeHash, suitHash and hashKey, in that priority,
	 * lowercased; with composeHash null and suitHash "AB12" it returns "ab12". When all three are
	 * null or empty it returns "" rather than null, so callers can test the result with isEmpty.
	 */
	public String getBestHash(){
		String hash = "";
		if(!TextUtils.isEmpty(composeHash)){
			hash = composeHash.toLowerCase();
		}else if(!TextUtils.isEmpty(suitHash)){
			hash = suitHash.toLowerCase();
		}else if(!TextUtils.isEmpty(hashKey)){
			hash = hashKey.toLowerCase();
		}
		return hash;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}
	
	public void setHasScore(int hasScore) {
		this.hasScore = hasScore;
	}
	public void setHasOriginal(int hasOriginal) {
		this.hasOriginal = hasOriginal;
	}
	public void setSingerImg(String singerImg) {
		this.singerImg = singerImg;
	}
	public void setKrcId(int krcId) {
		this.krcId = krcId;
	}
	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getId() {
		return id;
	}
	public String getSongName() {
		return songName;
	}
	public int getSingerId() {
		return singerId;
	}
	public String getSingerName() {
		return singerName;
	}
	public int getPlayTime() {
		return playTime;
	}
	public String getHashKey() {
		return hashKey;
	}
	public int getHasScore() {
		return hasScore;
	}
	public int getHasOriginal() {
		return hasOriginal;
	}
	public String getSingerImg() {
		return singerImg;
	}
	public int getKrcId() {
		return krcId;
	}
	public int getIsFavorite() {
		return isFavorite;
	}
	public int getFromType() {
		return fromType;
	}
	public int getFileSize() {
		return fileSize;
	}
	
	public String getSuitHash() {
		return suitHash;
	}

	public void setSuitHash(String suitHash) {
		this.suitHash = suitHash;
	}

	public String getComposeHash() {
		return composeHash;
	}

	public void setComposeHash(String composeHash) {
		this.composeHash = composeHash;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public int getIsHQ() {
		return isHQ;
	}

	public void setIsHQ(int isHQ) {
		this.isHQ = isHQ;
	}

	public int getHasPitch() {
		return hasPitch;
	}

	public void setHasPitch(int hasPitch) {
		this.hasPitch = hasPitch;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(songName);
		dest.writeInt(singerId);
		dest.writeString(singerName);
		dest.writeInt(playTime);
		// writeString accepts null, so a null hashKey, suitHash or composeHash comes back as null,
		// and getBestHash then skips it.
		dest.writeString(hashKey);
		dest.writeInt(hasScore);
		dest.writeInt(hasOriginal);
		dest.writeString(singerImg);
		dest.writeInt(krcId);
		dest.writeInt(isFavorite);
		dest.writeInt(fromType);
		dest.writeInt(fileSize);
		dest.writeString(suitHash);
		dest.writeString(composeHash);
		dest.writeInt(bitRate);
		dest.writeInt(isHQ);
		dest.writeInt(hasPitch);
		dest.writeString(albumURL);
	}
	
	/**
	 * Only this constructor runs the Hack print; instances rebuilt from a Parcel skip it because
	 * they go through the private constructor.
	 */
	public SongInfo() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Private, so within the shown code a SongInfo is built from a Parcel only through
	 * CREATOR.createFromParcel.
	 */
	private SongInfo(Parcel in) {
		id =  in.readInt();
		songName = in.readString();
		singerId = in.readInt();
		singerName = in.readString();
		playTime = in.readInt();
		hashKey = in.readString();
		hasScore = in.readInt();
		hasOriginal = in.readInt();
		singerImg = in.readString();
		krcId = in.readInt();
		isFavorite = in.readInt();
		fromType = in.readInt();
		fileSize = in.readInt();
		suitHash = in.readString();
		composeHash = in.readString();
		bitRate = in.readInt();
		isHQ = in.readInt();
		hasPitch = in.readInt();
		albumURL = in.readString();
	}
	
	public static final Parcelable.Creator<SongInfo> CREATOR = new Parcelable.Creator<SongInfo>() {
		{
			// keeps a reference to Hack for hotfix patching
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public SongInfo createFromParcel(Parcel source) {
			return new SongInfo(source);
		}

		@Override
		public SongInfo[] newArray(int size) {
			return new SongInfo[size];
		}
	};
	
}
