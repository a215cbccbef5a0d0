/*
 * Describes one song and can travel between Android components as a Parcelable. writeToParcel
 * writes the fields to a Parcel, and the private Parcel constructor, called through CREATOR, reads
 * them back in the same order. getBestHash picks which of the three hash fields to use.
 */
package com.zaltatro.dto.sing.song.songs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SongInfo implements Parcelable {

    private int id;

    private String songName;

    private int singerId;

    private String singerName;

    private int playTime;

    private String hashKey;

    /**
     * hasScore, hasOriginal and isFavorite are ints, not booleans, and are copied as they are with
     * no range check.
     */
    private int hasScore;

    private int hasOriginal;

    private String singerImg;

    private int krcId;

    private int isFavorite;

    private int fromType;

    private int fileSize;
    
    private String suitHash;
    
    private String composeHash;
    
    
    /**
     * Returns the first non-empty hash in the order composeHash, suitHash, hashKey, lowercased.
     * For example, composeHash "" and suitHash "AB12" give "ab12". With all three null or empty it
     * returns an empty string, never null. toLowerCase uses the default locale.
     */
    public String getBestHash() {
        //首先取composeHash
        if (!TextUtils.isEmpty(composeHash)) {
            return composeHash.toLowerCase();
        }
        //再取suitHash
        if (!TextUtils.isEmpty(suitHash)) {
            return suitHash.toLowerCase(); 
        }
        //最后取原来的hash
        if (!TextUtils.isEmpty(hashKey)) {
            return hashKey.toLowerCase();
        }
        return "";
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

    /**
     * No file descriptors are written, so the contents mask is zero.
     */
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
    }

    /**
     * Android finds this field by name to rebuild instances. The two framework methods delegate to
     * create and createArray, which build from the Parcel constructor and allocate a null-filled
     * array.
     */
    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {

        public SongInfo create(Parcel source) {
            return new SongInfo(source);
        }

        public SongInfo[] createArray(int size) {
            return new SongInfo[size];
        }

        @Override
        public SongInfo createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return createArray(size);
        }

    };

    /**
     * Reads in exactly the order writeToParcel wrote. writeString and readString carry null
     * strings through, so absent hashes stay null and getBestHash still falls back correctly.
     */
    private SongInfo(Parcel in) {
        this.id = in.readInt();
        this.songName = in.readString();
        this.singerId = in.readInt();
        this.singerName = in.readString();
        this.playTime = in.readInt();
        this.hashKey = in.readString();
        this.hasScore = in.readInt();
        this.hasOriginal = in.readInt();
        this.singerImg = in.readString();
        this.krcId = in.readInt();
        this.isFavorite = in.readInt();
        this.fromType = in.readInt();
        this.fileSize = in.readInt();
        this.suitHash = in.readString();
        this.composeHash = in.readString();
    }

    /**
     * Leaves every int at zero and every string null until the setters fill them; callers outside
     * the Parcel path use this constructor.
     */
    public SongInfo() {
    }

}
