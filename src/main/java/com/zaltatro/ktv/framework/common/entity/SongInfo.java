/*
 * Holds one song's ids, names, hashes and flags, plus a download-info object that is created on
 * first use, and carries them through an Android Parcel. The private Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so the two must change together. Hash
 * getters lower-case their result. getBestHash picks among three hashes, and getStatistics builds
 * a '#'-joined string from that choice.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.framework.common.util.SpannyText;

/**
 * 歌曲 实体类
 *
 */
public class SongInfo implements Parcelable {
	/**
	 * songRecordTime and createTime are not written by writeToParcel. A SongInfo rebuilt from a
	 * Parcel has both at 0.
	 */
	private long songRecordTime;
	private long createTime;

    /**
     * Both factory methods hand off to the private Parcel constructor and a plain array
     * allocation.
     */
    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        public SongInfo createFromParcel(Parcel source) {
            return new SongInfo(source);
        }

        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };
    private int id;
    private String songName; // 歌名
    private String songAlias; // 别名

    private int songId;
    private int singerId;
    private String singerName;
    private int playTime; // 歌曲时长

    private String hashKey; // 歌曲hashkey

    private int isAccompany;  // 区分原唱或伴唱
    private int isFavorite;
    private int hasScore;
    // the song's best score text (a chorus star's), as ScoreHelper.parseScoreInfo reads it
    private String score;

    private int hasOriginal;
    private int fileSize;
    private int krcId;

    private int fileExist;   // 标示本地文件是否存在

    private String singerImg;

    private long downloadId;
    private int fromType;
    private String accKey; // 伴奏的key
    private String suitHash;
    private String composeHash;
    // 是否有音高线数据：1 有，0 没有
    private int hasPitch;
    // 来源：0 伴奏库的歌，其它为网络搜到的歌（P2P）
    private int sourceType;
    private int scid;
    private String albumURL;
    private int bitRate;
    private int isHQ;
    /**
     * Neither spanny text, nor bitRate or isHQ, goes into the Parcel. They come back null or 0
     * after a round trip.
     */
    private SpannyText songNameSpanny;
    private SpannyText singerNameSpanny;

    /**
     * Null until getDownloadInfo creates one or setDownloadInfo sets it. It is parceled as a
     * nested Parcelable and may be null there.
     */
    private KtvDownloadInfo downloadInfo;

    public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	/**
	 * Creates an empty KtvDownloadInfo on first call, so this never returns null. After
	 * setDownloadInfo(null), the next call creates a fresh empty one.
	 */
	public KtvDownloadInfo getDownloadInfo() {
        if (downloadInfo == null) {
            downloadInfo = new KtvDownloadInfo();
        }
        return downloadInfo;
    }

    /**
     * Reads the job id of the download info, creating an empty download info first if none is set.
     */
    public long getDownloadProgress() {
        return getDownloadInfo().getJobId();
    }

    public void setDownloadInfo(KtvDownloadInfo ktvDownloadInfo) {
        this.downloadInfo = ktvDownloadInfo;
    }

    /**
     * Goes through getDownloadInfo, so a download info is created if none existed before the state
     * is stored.
     */
    public void setFileDownloadState(KGFileDownloadInfo fileDownloadState) {
        getDownloadInfo().setFileDownloadInfo(fileDownloadState);
    }

    public void setId(int id) {
        this.id = id;
    }

	/**
	 * @return the songName
	 */
	public String getSongName() {
		return songName;
	}

	/**
	 * @param songName the songName to set
	 */
	/** When the song was downloaded or last used (ms), as the song table keeps it. */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/** How long the recording of this song lasts (ms), for its upload. */
	public long getSongRecordTime() {
		return songRecordTime;
	}

	public void setSongRecordTime(long songRecordTime) {
		this.songRecordTime = songRecordTime;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	/**
	 * @return the songId
	 */
	public int getSongId() {
		return songId;
	}

	/**
	 * @param songId the songId to set
	 */
	public void setSongId(int songId) {
		this.songId = songId;
	}

	/**
	 * @return the singerId
	 */
	public int getSingerId() {
		return singerId;
	}

	/**
	 * @param singerId the singerId to set
	 */
	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	/**
	 * @return the singerName
	 */
	public String getSingerName() {
		return singerName;
	}

	/**
	 * @param singerName the singerName to set
	 */
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	/**
	 * @return the krcId
	 */
	public int getKrcId() {
		return krcId;
	}

	/**
	 * @param krcId the krcId to set
	 */
	public void setKrcId(int krcId) {
		this.krcId = krcId;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getHashKey() {
		// Null or empty gives "". Otherwise the hash is lower-cased, e.g. "AB12" gives "ab12".
		return TextUtils.isEmpty(hashKey)? "" : hashKey.toLowerCase();
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getHasScore() {
		return hasScore;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setHasScore(int hasScore) {
		this.hasScore = hasScore;
	}

	public int getHasOriginal() {
		return hasOriginal;
	}

	public void setHasOriginal(int hasOriginal) {
		this.hasOriginal = hasOriginal;
	}

	public String getSingerImg() {
		return singerImg;
	}

	public void setSingerImg(String singerImg) {
		this.singerImg = singerImg;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public String getFileName() {
		// Built from the stored hashKey as set, without getHashKey's lower-casing. For example,
		// hashKey "AB12" gives "AB12.mp3".
		return hashKey+".mp3";
	}

	@Override public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in SongInfo(Parcel). Reordering or inserting a field
     * in only one of the two misaligns every later read.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.songName);
        dest.writeString(this.songAlias);
        dest.writeInt(this.songId);
        dest.writeInt(this.singerId);
        dest.writeString(this.singerName);
        dest.writeInt(this.playTime);
        dest.writeString(this.hashKey);
        dest.writeInt(this.isAccompany);
        dest.writeInt(this.isFavorite);
        dest.writeInt(this.hasScore);
        dest.writeInt(this.hasOriginal);
        dest.writeInt(this.fileSize);
        dest.writeInt(this.krcId);
        dest.writeInt(this.fileExist);
        dest.writeString(this.singerImg);

        dest.writeLong(this.downloadId);
        dest.writeInt(this.fromType);
        dest.writeString(this.accKey);
        dest.writeString(this.suitHash);
        dest.writeString(this.composeHash);
        dest.writeInt(this.hasPitch);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.scid);
        dest.writeString(this.albumURL);
        // downloadInfo may be null here. Parcel writes a null marker, and readParcelable returns
        // null for it.
        dest.writeParcelable(this.downloadInfo, 0);
    }

    /**
     * Leaves every field at its Java default: 0 for numbers, null for strings and objects.
     */
    public SongInfo() {
    }

    private SongInfo(Parcel in) {
        this.id = in.readInt();
        this.songName = in.readString();
        this.songAlias = in.readString();
        this.songId = in.readInt();
        this.singerId = in.readInt();
        this.singerName = in.readString();
        this.playTime = in.readInt();
        this.hashKey = in.readString();
        this.isAccompany = in.readInt();
        this.isFavorite = in.readInt();
        this.hasScore = in.readInt();
        this.hasOriginal = in.readInt();
        this.fileSize = in.readInt();
        this.krcId = in.readInt();
        this.fileExist = in.readInt();
        this.singerImg = in.readString();

        this.downloadId = in.readLong();
        this.fromType = in.readInt();
        this.accKey = in.readString();
        this.suitHash = in.readString();
        this.composeHash = in.readString();
        this.hasPitch = in.readInt();
        this.sourceType = in.readInt();
        this.scid = in.readInt();
        this.albumURL = in.readString();
        // Needs KtvDownloadInfo's own class loader so the nested Parcelable's class can be found
        // when unparceling.
        this.downloadInfo = in.readParcelable(KtvDownloadInfo.class.getClassLoader());
    }

	/** The accompaniment's hash to fetch: the composed one, else the suited one, else the song's; lower case. */
	public String getBestHash() {
		// For example, composeHash "" and suitHash "CD" give "cd". With both empty, the result
		// falls through to getHashKey, which is "" when hashKey is also empty.
		if (!TextUtils.isEmpty(composeHash)) {
			return composeHash.toLowerCase();
		} else if (!TextUtils.isEmpty(suitHash)) {
			return suitHash.toLowerCase();
		}
		return getHashKey();
	}

	public int getHasPitch() {
		return hasPitch;
	}

	public void setHasPitch(int hasPitch) {
		this.hasPitch = hasPitch;
	}

	/** A song found by the network search, not in the accompaniment library (source type not 0). */
	public boolean isP2pSong() {
		return sourceType != 0;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	/** The song as the lists report it when it is picked: "songId#songName#singerName#bestHash". */
	public String getStatistics() {
		// Plain string concatenation, so a null name shows up as "null". For example, songId 12,
		// song "A", singer "B" and best hash "cd" give "12#A#B#cd".
		return songId + "#" + songName + "#" + singerName + "#" + getBestHash();
	}

	/** The search hit's marked song and singer names. */
	public void setSongNameSpanny(SpannyText songNameSpanny) {
		this.songNameSpanny = songNameSpanny;
	}

	public void setSingerNameSpanny(SpannyText singerNameSpanny) {
		this.singerNameSpanny = singerNameSpanny;
	}

	public int getBitRate() {
		return bitRate;
	}

	public int getIsHQ() {
		return isHQ;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public void setIsHQ(int isHQ) {
		this.isHQ = isHQ;
	}

	public int getFileExist() {
		return fileExist;
	}

	public void setFileExist(int fileExist) {
		this.fileExist = fileExist;
	}

    public String getAccKey() {
        return accKey;
    }

    public void setAccKey(String accKey) {
        this.accKey = accKey;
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
}
