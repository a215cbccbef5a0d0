package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A music video: its hash and name, singer, cover and the files of each quality.
 */
public class MV implements Serializable, Parcelable {

    /** An MV goes into a Bundle's play list (mv_quick_play_array) as its serialized form. */
    public static final Parcelable.Creator<MV> CREATOR = new Parcelable.Creator<MV>() {
        @Override
        public MV createFromParcel(Parcel in) {
            return (MV) in.readSerializable();
        }

        @Override
        public MV[] newArray(int size) {
            return new MV[size];
        }
    };

    private static final long serialVersionUID = 1L;

    /** The kind of list the MV is shown in (a category of the MV home). */
    public int categoryType;

    /** How the MV came to be recommended. */
    public int recType;

    private String addTime;
    private String downloadPath;
    private String mvName;
    private long fileSize;
    private String mvHash;
    private int hdBitrate;
    private String hdDownloadUrl;
    private long hdFileSize;
    private String hdHash;
    private String imageUrl;
    private String intro;
    private int leBitrate;
    private String leDownloadUrl;
    private long leFileSize;
    private String leHash;
    private int mvId;
    private int playCount;
    private int quality;
    private String remark;
    private int rowId;
    private int rqBitrate;
    private String rqDownloadUrl;
    private long rqFileSize;
    private String rqHash;
    private int sdBitrate;
    private String sdDownloadUrl;
    private long sdFileSize;
    private String sdHash;
    private String shareImgUrl;
    private String singerName;
    private String source;
    private int sqBitrate;
    private String sqDownloadUrl;
    private long sqFileSize;
    private String sqHash;
    private String topic;
    private int track;
    private int bitrate;
    private String countText;
    private String duration;
    private long fileId;
    private String mvUrl;
    private String sourceUrl;

    public int getBitrate() {
        return bitrate;
    }

    public String getCountText() {
        return countText;
    }

    public String getCoverUrl() {
        return imageUrl;
    }

    public String getDisplayName() {
        return mvName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getDuration() {
        return duration;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return mvName;
    }

    public String getHash() {
        return mvHash;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImgUrl() {
        return imageUrl;
    }

    public String getMvHash() {
        return mvHash;
    }

    public String getMvHashValue() {
        return mvHash;
    }

    public int getMvId() {
        return mvId;
    }

    public String getMvName() {
        return mvName;
    }

    /** The file that the player streams: standard quality first, else the first quality the server gave. */
    public String getPlayUrl() {
        String[] urls = {sdDownloadUrl, leDownloadUrl, hdDownloadUrl, sqDownloadUrl, rqDownloadUrl};
        for (String url : urls) {
            if (url != null && url.length() > 0) {
                return url;
            }
        }
        return null;
    }

    public String getMvUrl() {
        return mvUrl;
    }

    public String getName() {
        return mvName;
    }

    public int getPlayCount() {
        return playCount;
    }

    /** When the MV was put out: the add time its list parsers set. */
    public String getPublishTime() {
        return addTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getSinger() {
        return singerName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSource() {
        return source;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getThumbUrl() {
        return imageUrl;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setFileName(String mvName) {
        this.mvName = mvName;
    }

    public void setFilePath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setHash(String mvHash) {
        this.mvHash = mvHash;
    }

    public void setHdBitrate(int hdBitrate) {
        this.hdBitrate = hdBitrate;
    }

    public void setHdDownUrl(String hdDownloadUrl) {
        this.hdDownloadUrl = hdDownloadUrl;
    }

    public void setHdDownloadUrl(String hdDownloadUrl) {
        this.hdDownloadUrl = hdDownloadUrl;
    }

    public void setHdFileSize(long hdFileSize) {
        this.hdFileSize = hdFileSize;
    }

    public void setHdHash(String hdHash) {
        this.hdHash = hdHash;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLeBitrate(int leBitrate) {
        this.leBitrate = leBitrate;
    }

    public void setLeDownUrl(String leDownloadUrl) {
        this.leDownloadUrl = leDownloadUrl;
    }

    public void setLeDownloadUrl(String leDownloadUrl) {
        this.leDownloadUrl = leDownloadUrl;
    }

    public void setLeFileSize(long leFileSize) {
        this.leFileSize = leFileSize;
    }

    public void setLeHash(String leHash) {
        this.leHash = leHash;
    }

    public void setMvHash(String mvHash) {
        this.mvHash = mvHash;
    }

    public void setMvId(int mvId) {
        this.mvId = mvId;
    }

    public void setMvName(String mvName) {
        this.mvName = mvName;
    }

    public void setName(String mvName) {
        this.mvName = mvName;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setRqBitrate(int rqBitrate) {
        this.rqBitrate = rqBitrate;
    }

    public void setRqDownUrl(String rqDownloadUrl) {
        this.rqDownloadUrl = rqDownloadUrl;
    }

    public void setRqDownloadUrl(String rqDownloadUrl) {
        this.rqDownloadUrl = rqDownloadUrl;
    }

    public void setRqFileSize(long rqFileSize) {
        this.rqFileSize = rqFileSize;
    }

    public void setRqHash(String rqHash) {
        this.rqHash = rqHash;
    }

    public void setSdBitrate(int sdBitrate) {
        this.sdBitrate = sdBitrate;
    }

    public void setSdDownUrl(String sdDownloadUrl) {
        this.sdDownloadUrl = sdDownloadUrl;
    }

    public void setSdDownloadUrl(String sdDownloadUrl) {
        this.sdDownloadUrl = sdDownloadUrl;
    }

    public void setSdFileSize(long sdFileSize) {
        this.sdFileSize = sdFileSize;
    }

    public void setSdHash(String sdHash) {
        this.sdHash = sdHash;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public void setSinger(String singerName) {
        this.singerName = singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSqBitrate(int sqBitrate) {
        this.sqBitrate = sqBitrate;
    }

    public void setSqDownUrl(String sqDownloadUrl) {
        this.sqDownloadUrl = sqDownloadUrl;
    }

    public void setSqDownloadUrl(String sqDownloadUrl) {
        this.sqDownloadUrl = sqDownloadUrl;
    }

    public void setSqFileSize(long sqFileSize) {
        this.sqFileSize = sqFileSize;
    }

    public void setSqHash(String sqHash) {
        this.sqHash = sqHash;
    }

    public void setThumbUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public MV() {
    }

    public MV(String source) {
        this.source = source;
    }

    public boolean hasPlayCount() {
        return playCount > 0;
    }

    public void setDisplayName(String value) {
        this.mvName = value;
    }

    public void setMvHashValue(String value) {
        this.mvHash = value;
    }

    public void setSongName(String value) {
        this.mvName = value;
    }

    public void setTrackName(String value) {
        this.mvName = value;
    }

    public void setSourcePath(String value) {
        this.source = value;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public void setQuality(com.zaltatro.common.entity.VideoQuality quality) {
        setQuality(quality.getValue());
    }
}
