package com.zaltatro.android.common.entity;

import java.io.Serializable;

/**
 * A song of the music core: an online song from a list, or a local file (file id set).
 */
public class KGSong implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String accompanimentHash;
    private long accompanimentTime;
    private int hasAccompany;
    private String albumId;
    private String albumName;
    private String sqHash;
    private String singerName;
    private int bitrate;
    private String channel;
    private int cloudDownloadState;
    private int copyrightState;
    private String imageUrl;
    private String displayName;
    private int downloadPriority;
    private int downloadType;
    private long duration;
    private String fromType;
    private String extHash;
    private String extName;
    private int extSize;
    private int feeType;
    private long fileId;
    private String fileName;
    private long fileSize;
    private long hqFileSize;
    private long sqFileSize;
    private boolean firstPublish;
    private String freeVote;
    private String hqHash;
    private boolean hasLocalFile;
    private String hash;
    private String m4aHash;
    private int hashType;
    private int inCopyrightList;
    private int inList;
    private int isNew;
    private int itemFlag;
    private int itemType;
    private int listMark;
    private int locationType;
    private String lyric;
    private long m4aFileSize;
    private int mediaType;
    private int mode;
    private String mvHash;
    private long mvTime;
    private int mvType;
    private boolean netSong;
    private int onlineFlag;
    private long ownerCount;
    private String playUrl;
    private int playUrlSize;
    private int qualityLevel;
    private int qualityFlags;
    private int qualityType;
    private int singerId;
    private long songId;
    private String songName;
    private String songSource;
    private int songType;
    private String source;
    private String sourceCode;
    private String sourceFlag;
    private long sourceId;
    private String sourceTag;
    private int sourceType;
    private int storeType;
    private int tid;
    private String times;
    private String topic;
    private int track;
    private int trackType;
    private int typeCode;
    private int vip;
    private long audioId;
    private int downloadFlag;
    private int downloadStatus;
    private int expireStatus;
    private long expireTime;
    private int expireType;
    private int fanVotes;
    private String feeHash;
    private int feeInfo;
    private String filePath;
    private int iconType;
    private long id;
    private String imageName;
    private int listType;
    private int menuType;
    private long mixId;
    private int optionFlag;
    private int passerbyVotes;
    private int privilege;
    private int qualityFlag;
    private String remark;
    private String subtitle;
    private int tagType;
    private String thirdSongSource;
    private boolean showBuyIcon;
    private boolean vipSong;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getApeHash() {
        return sqHash;
    }

    public String getArtistName() {
        return singerName;
    }

    public long getAudioId() {
        return audioId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getCloudDownloadState() {
        return cloudDownloadState;
    }

    public int getCopyrightState() {
        return copyrightState;
    }

    /** Where the row's song is: 0 on the phone, 1 on the net (the song type). */
    public int getDataType() {
        return songType;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public long getDuration() {
        return duration;
    }

    public int getExpireStatus() {
        return expireStatus;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getExpireType() {
        return expireType;
    }

    public String getExtName() {
        return extName;
    }

    public int getFanVotes() {
        return fanVotes;
    }

    public String getFeeHash() {
        return feeHash;
    }

    public int getFeeInfo() {
        return feeInfo;
    }

    public int getFeeType() {
        return feeType;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getHash() {
        return hash;
    }

    public String getHash320() {
        return hqHash;
    }

    public String getHashValue() {
        return hash;
    }

    public String getHqHash() {
        return hqHash;
    }

    public int getIconType() {
        return iconType;
    }

    public long getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getInCopyrightList() {
        return inCopyrightList;
    }

    public int getInList() {
        return inList;
    }

    public int getItemType() {
        return itemType;
    }

    public int getListType() {
        return listType;
    }

    public int getMenuType() {
        return menuType;
    }

    public long getMixId() {
        return mixId;
    }

    public String getMvHash() {
        return mvHash;
    }

    public int getMvType() {
        return mvType;
    }

    public int getOptionFlag() {
        return optionFlag;
    }

    public int getPasserbyVotes() {
        return passerbyVotes;
    }

    public int getPrivilege() {
        return privilege;
    }

    public int getQualityFlag() {
        return qualityFlag;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public String getRemark() {
        return remark;
    }

    /** The row's kind in a result list: 1 to 3 are section titles (the item type). */
    public int getResultType() {
        return itemType;
    }

    public String getSingerName() {
        return singerName;
    }

    public long getSize() {
        return fileSize;
    }

    public long getSongId() {
        return songId;
    }

    /** The song's name; the singer page's parser gives it as the file name (singer apart). */
    public String getSongName() {
        return songName != null ? songName : fileName;
    }

    public int getSongType() {
        return songType;
    }

    public String getSource() {
        return source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSqHash() {
        return sqHash;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTagType() {
        return tagType;
    }

    public String getThirdSongSource() {
        return thirdSongSource;
    }

    public String getTrackName() {
        return getSongName();
    }

    /** The song type under its other name: 0 on the phone, 1 on the net. */
    public int getType() {
        return songType;
    }

    public boolean hasLocalFile() {
        return hasLocalFile;
    }

    public boolean isShowBuyIcon() {
        return showBuyIcon;
    }

    public boolean isVipSong() {
        return vipSong;
    }

    public void setAccompanimentHash(String accompanimentHash) {
        this.accompanimentHash = accompanimentHash;
    }

    public void setAccompanimentTime(long accompanimentTime) {
        this.accompanimentTime = accompanimentTime;
    }

    public void setAccompany(int hasAccompany) {
        this.hasAccompany = hasAccompany;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = String.valueOf(albumId);
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setApeHash(String sqHash) {
        this.sqHash = sqHash;
    }

    public void setAuthor(String singerName) {
        this.singerName = singerName;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCloudDownloadState(int cloudDownloadState) {
        this.cloudDownloadState = cloudDownloadState;
    }

    public void setCopyrightState(int copyrightState) {
        this.copyrightState = copyrightState;
    }

    public void setCover(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDownloadPriority(int downloadPriority) {
        this.downloadPriority = downloadPriority;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnterFrom(int fromType) {
        this.fromType = String.valueOf(fromType);
    }

    public void setExtHash(String extHash) {
        this.extHash = extHash;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public void setExtSize(int extSize) {
        this.extSize = extSize;
    }

    public void setExtension(String extName) {
        this.extName = extName;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileSize320(int hqFileSize) {
        this.hqFileSize = hqFileSize;
    }

    public void setFileSizeApe(int sqFileSize) {
        this.sqFileSize = sqFileSize;
    }

    public void setFirstPublish(boolean firstPublish) {
        this.firstPublish = firstPublish;
    }

    public void setFirstRelease(boolean firstPublish) {
        this.firstPublish = firstPublish;
    }

    public void setFreeVote(String freeVote) {
        this.freeVote = freeVote;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = String.valueOf(fromType);
    }

    public void setHQFileSize(int hqFileSize) {
        this.hqFileSize = hqFileSize;
    }

    public void setHQHash(String hqHash) {
        this.hqHash = hqHash;
    }

    public void setHasAccompany(int hasAccompany) {
        this.hasAccompany = hasAccompany;
    }

    public void setHasLocalFile(boolean hasLocalFile) {
        this.hasLocalFile = hasLocalFile;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHash320(String hqHash) {
        this.hqHash = hqHash;
    }

    public void setHashApe(String sqHash) {
        this.sqHash = sqHash;
    }

    public void setHashM4a(String m4aHash) {
        this.m4aHash = m4aHash;
    }

    public void setHashType(int hashType) {
        this.hashType = hashType;
    }

    public void setHashValue(String hash) {
        this.hash = hash;
    }

    public void setHighQualityFileSize(int hqFileSize) {
        this.hqFileSize = hqFileSize;
    }

    public void setHighQualityHash(String hqHash) {
        this.hqHash = hqHash;
    }

    public void setHqFileSize(int hqFileSize) {
        this.hqFileSize = hqFileSize;
    }

    public void setHqHash(String hqHash) {
        this.hqHash = hqHash;
    }

    public void setHqSize(int hqFileSize) {
        this.hqFileSize = hqFileSize;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInCopyrightList(int inCopyrightList) {
        this.inCopyrightList = inCopyrightList;
    }

    public void setInList(int inList) {
        this.inList = inList;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setItemFlag(int itemFlag) {
        this.itemFlag = itemFlag;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setListMark(int listMark) {
        this.listMark = listMark;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setM4aFileSize(int m4aFileSize) {
        this.m4aFileSize = m4aFileSize;
    }

    public void setM4aHash(String m4aHash) {
        this.m4aHash = m4aHash;
    }

    public void setM4aSize(int m4aFileSize) {
        this.m4aFileSize = m4aFileSize;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMvHash(String mvHash) {
        this.mvHash = mvHash;
    }

    public void setMvTime(long mvTime) {
        this.mvTime = mvTime;
    }

    public void setMvType(int mvType) {
        this.mvType = mvType;
    }

    public void setNetSong(boolean netSong) {
        this.netSong = netSong;
    }

    public void setOnlineFlag(int onlineFlag) {
        this.onlineFlag = onlineFlag;
    }

    public void setOwnerCount(int ownerCount) {
        this.ownerCount = ownerCount;
    }

    public void setOwnerCount(long ownerCount) {
        this.ownerCount = ownerCount;
    }

    public void setPic(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPicUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPlayUrlSize(int playUrlSize) {
        this.playUrlSize = playUrlSize;
    }

    public void setQuality(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setQualityFlags(int qualityFlags) {
        this.qualityFlags = qualityFlags;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setQualityType(int qualityType) {
        this.qualityType = qualityType;
    }

    public void setSQFileSize(int sqFileSize) {
        this.sqFileSize = sqFileSize;
    }

    public void setSQHash(String sqHash) {
        this.sqHash = sqHash;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setSize320(int hqFileSize) {
        this.hqFileSize = hqFileSize;
    }

    public void setSizeApe(int sqFileSize) {
        this.sqFileSize = sqFileSize;
    }

    public void setSizeM4a(int m4aFileSize) {
        this.m4aFileSize = m4aFileSize;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSongSource(String songSource) {
        this.songSource = songSource;
    }

    public void setSongSource(int songSource) {
        this.songSource = String.valueOf(songSource);
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSourceCode(int sourceCode) {
        this.sourceCode = String.valueOf(sourceCode);
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public void setSourceFlag(int sourceFlag) {
        this.sourceFlag = String.valueOf(sourceFlag);
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = parseInt(sourceType);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSqFileSize(int sqFileSize) {
        this.sqFileSize = sqFileSize;
    }

    public void setSqHash(String sqHash) {
        this.sqHash = sqHash;
    }

    public void setSqSize(int sqFileSize) {
        this.sqFileSize = sqFileSize;
    }

    public void setSrcType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public void setSuperQualityFileSize(int sqFileSize) {
        this.sqFileSize = sqFileSize;
    }

    public void setSuperQualityHash(String sqHash) {
        this.sqHash = sqHash;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTrac(int track) {
        this.track = track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public void setType(int type) {
        this.songType = type;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    private String privilegeLevels;

    public KGSong() {
    }

    /** A song from the list with that source (the page path the song was found on). */
    public KGSong(String source) {
        this.source = source;
    }

    public void setPrivileges(int privilege, int hqPrivilege, int sqPrivilege) {
        this.privilege = privilege;
        this.privilegeLevels = privilege + "," + hqPrivilege + "," + sqPrivilege;
    }

    /** Whether the song has a file on this device. */
    public boolean isLocal() {
        return fileId > 0 || hasLocalFile;
    }

    public boolean isLocalFile() {
        return isLocal();
    }

    public boolean isDownloaded() {
        return isLocal();
    }

    public boolean needsDownload() {
        return !isLocal();
    }

    /** "singer - song", the name a file of the song gets. */
    public String getDisplayName() {
        if (displayName != null && displayName.length() > 0) {
            return displayName;
        }
        // the singer page's parser gives the song's name as its file name (singer apart)
        String name = songName != null ? songName : fileName;
        if (singerName != null && singerName.length() > 0) {
            return singerName + " - " + name;
        }
        return name;
    }

    public String getFullName() {
        return getDisplayName();
    }

    public String getName() {
        return getDisplayName();
    }

    public String getFileName() {
        return fileName != null ? fileName : getDisplayName();
    }

    public String getDisplayNameWithExt() {
        return getDisplayName() + (extName != null && extName.length() > 0 ? "." + extName : "");
    }

    public KGSong copy() {
        try {
            return (KGSong) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public KGMusic toKGMusic() {
        KGMusic music = new KGMusic();
        music.setHash(hash);
        music.setSongName(getSongName());
        music.setSingerName(singerName);
        music.setDisplayName(getDisplayName());
        music.setFileSize(fileSize);
        music.setDuration(duration);
        music.setMvHash(mvHash);
        music.setSongId(songId);
        music.setSource(source);
        music.setSourceType(sourceType);
        return music;
    }

    public KGMusic toMusic() {
        return toKGMusic();
    }

    public KGMusic getKGMusic() {
        return toKGMusic();
    }

    public static KGSong fromKGMusic(KGMusic music) {
        KGSong song = new KGSong(music.getSource());
        song.setHash(music.getHash());
        song.setSongName(music.getSongName());
        song.setSingerName(music.getSingerName());
        song.setDisplayName(music.getDisplayName());
        song.setFileSize(music.getFileSize());
        song.setDuration(music.getDuration());
        song.setSourceType(music.getSourceType());
        song.setMvHash(music.getMvHash());
        song.setSongId(music.getSongId());
        return song;
    }

    /** The song as a row of the playlist, with the playlist's source. */
    public PlaylistMusic toPlaylistMusic(String source) {
        KGMusic music = toKGMusic();
        music.setSource(source);
        return new PlaylistMusic(music);
    }

    public void setFilePath(String value) {
        this.filePath = value;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int albumFeeType;

    public void setMixId(long mixId) {
        this.mixId = mixId;
    }

    public String getM4aHash() {
        return m4aHash;
    }

    public int getM4aSize() {
        return (int) m4aFileSize;
    }

    public String getHQHash() {
        return hqHash;
    }

    public int getHQSize() {
        return (int) hqFileSize;
    }

    public String getSQHash() {
        return sqHash;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    /** The fee type of the song's album (0: none). */
    public int getAlbumFeeType() {
        return albumFeeType;
    }
}
