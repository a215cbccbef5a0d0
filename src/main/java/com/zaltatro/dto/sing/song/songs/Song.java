package com.zaltatro.dto.sing.song.songs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An accompaniment (song) as the karaoke server lists it.
 */
public class Song implements Parcelable {

	private int songId;
	private String songName;
	private int singerId;
	private String singerName;
	private String singerImg;
	private String albumURL;
	private String hashKey;
	private String accKey;
	private String bestHash;
	private String composeHash;
	private String suitHash;
	private int krcId;
	private int scid;
	private int bitRate;
	private int fileSize;
	private int playTime;
	private int songTime;
	private int fromType;
	private int sourceType;
	private int hasOriginal;
	private int hasPitch;
	private int hasScore;
	private int isAccompany;
	private int isFavorite;
	private int isHQ;
	private int isTranKrc;
	private int isAdd;
	private String fileName;

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerImg() {
		return singerImg;
	}

	public void setSingerImg(String singerImg) {
		this.singerImg = singerImg;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public String getAccKey() {
		return accKey;
	}

	public void setAccKey(String accKey) {
		this.accKey = accKey;
	}

	public String getBestHash() {
		return bestHash;
	}

	public void setBestHash(String bestHash) {
		this.bestHash = bestHash;
	}

	public String getComposeHash() {
		return composeHash;
	}

	public void setComposeHash(String composeHash) {
		this.composeHash = composeHash;
	}

	public String getSuitHash() {
		return suitHash;
	}

	public void setSuitHash(String suitHash) {
		this.suitHash = suitHash;
	}

	public int getKrcId() {
		return krcId;
	}

	public void setKrcId(int krcId) {
		this.krcId = krcId;
	}

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public int getSongTime() {
		return songTime;
	}

	public void setSongTime(int songTime) {
		this.songTime = songTime;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getHasOriginal() {
		return hasOriginal;
	}

	public void setHasOriginal(int hasOriginal) {
		this.hasOriginal = hasOriginal;
	}

	public int getHasPitch() {
		return hasPitch;
	}

	public void setHasPitch(int hasPitch) {
		this.hasPitch = hasPitch;
	}

	public int getHasScore() {
		return hasScore;
	}

	public void setHasScore(int hasScore) {
		this.hasScore = hasScore;
	}

	public int getIsAccompany() {
		return isAccompany;
	}

	public void setIsAccompany(int isAccompany) {
		this.isAccompany = isAccompany;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getIsHQ() {
		return isHQ;
	}

	public void setIsHQ(int isHQ) {
		this.isHQ = isHQ;
	}

	public int getIsTranKrc() {
		return isTranKrc;
	}

	public void setIsTranKrc(int isTranKrc) {
		this.isTranKrc = isTranKrc;
	}

	public int getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** A song is handed to the song pages in their arguments. */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(songName);
		dest.writeString(singerName);
		dest.writeString(singerImg);
		dest.writeString(albumURL);
		dest.writeString(hashKey);
		dest.writeString(accKey);
		dest.writeString(bestHash);
		dest.writeString(composeHash);
		dest.writeString(suitHash);
		dest.writeString(fileName);
		dest.writeInt(songId);
		dest.writeInt(singerId);
		dest.writeInt(krcId);
		dest.writeInt(scid);
		dest.writeInt(bitRate);
		dest.writeInt(fileSize);
		dest.writeInt(playTime);
		dest.writeInt(songTime);
		dest.writeInt(fromType);
		dest.writeInt(sourceType);
		dest.writeInt(hasOriginal);
		dest.writeInt(hasPitch);
		dest.writeInt(hasScore);
		dest.writeInt(isAccompany);
		dest.writeInt(isFavorite);
		dest.writeInt(isHQ);
		dest.writeInt(isTranKrc);
		dest.writeInt(isAdd);
	}

	public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
		@Override
		public Song createFromParcel(Parcel in) {
			Song song = new Song();
			song.songName = in.readString();
			song.singerName = in.readString();
			song.singerImg = in.readString();
			song.albumURL = in.readString();
			song.hashKey = in.readString();
			song.accKey = in.readString();
			song.bestHash = in.readString();
			song.composeHash = in.readString();
			song.suitHash = in.readString();
			song.fileName = in.readString();
			song.songId = in.readInt();
			song.singerId = in.readInt();
			song.krcId = in.readInt();
			song.scid = in.readInt();
			song.bitRate = in.readInt();
			song.fileSize = in.readInt();
			song.playTime = in.readInt();
			song.songTime = in.readInt();
			song.fromType = in.readInt();
			song.sourceType = in.readInt();
			song.hasOriginal = in.readInt();
			song.hasPitch = in.readInt();
			song.hasScore = in.readInt();
			song.isAccompany = in.readInt();
			song.isFavorite = in.readInt();
			song.isHQ = in.readInt();
			song.isTranKrc = in.readInt();
			song.isAdd = in.readInt();
			return song;
		}

		@Override
		public Song[] newArray(int size) {
			return new Song[size];
		}
	};
}
