package com.zaltatro.framework.netmusic.search.entity;

import java.util.ArrayList;

/** One page of a lyric search: the songs whose lyrics match, with the server's status and related searches. */
public class LyricSearchResponse {
    private boolean lastPage;
    private boolean success;
    private LyricData data;
    private String requestInfo;
    private long costTime;
    private int status;
    private int errorCode;
    private String error;
    private ArrayList<RelativeSearchItem> relativeInfos = new ArrayList<RelativeSearchItem>();

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public LyricData getData() {
        return data;
    }

    public void setData(LyricData data) {
        this.data = data;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ArrayList<RelativeSearchItem> getRelativeInfos() {
        return relativeInfos;
    }

    public void setRelativeInfos(ArrayList<RelativeSearchItem> relativeInfos) {
        this.relativeInfos = relativeInfos;
    }

    public class LyricData {
        private int total;
        private long timestamp;
        private ArrayList<LyricInfo> lyricInfos = new ArrayList<LyricInfo>();

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public ArrayList<LyricInfo> getLyricInfos() {
            return lyricInfos;
        }

        public void setLyricInfos(ArrayList<LyricInfo> lyricInfos) {
            this.lyricInfos = lyricInfos;
        }
    }

    public class LyricInfo {
        private String hash;
        private int songId;
        private String fileName;
        private int fileSize;
        private String songName;
        private String singerName;
        private String albumName;
        private long duration;
        private int bitrate;
        private int mvType;
        private String mvHash;
        private String extName;
        private String source;
        private int m4aFileSize;
        private String hash320;
        private int fileSize320;
        private String sqHash;
        private int sqFileSize;
        private int ownerCount;
        private String lyric;

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        /** The lyric line the server found the word in (the parser's {@code lyric}). */
        public String getLyricContent() {
            return lyric;
        }

        public int getSongId() {
            return songId;
        }

        public void setSongId(int songId) {
            this.songId = songId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        /** The song's name; the answer gives it only inside the file name "singer - song". */
        public String getSongName() {
            if (songName == null && fileName != null) {
                int dash = fileName.indexOf(" - ");
                return dash > 0 ? fileName.substring(dash + 3) : fileName;
            }
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public String getSingerName() {
            return singerName;
        }

        public void setSingerName(String singerName) {
            this.singerName = singerName;
        }

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getMvType() {
            return mvType;
        }

        public void setMvType(int mvType) {
            this.mvType = mvType;
        }

        public String getMvHash() {
            return mvHash;
        }

        public void setMvHash(String mvHash) {
            this.mvHash = mvHash;
        }

        public String getExtName() {
            return extName;
        }

        public void setExtName(String extName) {
            this.extName = extName;
        }

        /** The file's extension (the parser's {@code extname}). */
        public String getSuffix() {
            return extName;
        }

        /** The whole file name, "singer - song" (the parser's {@code filename}). */
        public String getFullFileName() {
            return fileName;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getM4aFileSize() {
            return m4aFileSize;
        }

        public void setM4aFileSize(int m4aFileSize) {
            this.m4aFileSize = m4aFileSize;
        }

        public String getHash320() {
            return hash320;
        }

        public void setHash320(String hash320) {
            this.hash320 = hash320;
        }

        public int getFileSize320() {
            return fileSize320;
        }

        public void setFileSize320(int fileSize320) {
            this.fileSize320 = fileSize320;
        }

        public String getSqHash() {
            return sqHash;
        }

        public void setSqHash(String sqHash) {
            this.sqHash = sqHash;
        }

        public int getSqFileSize() {
            return sqFileSize;
        }

        public void setSqFileSize(int sqFileSize) {
            this.sqFileSize = sqFileSize;
        }

        public int getOwnerCount() {
            return ownerCount;
        }

        public void setOwnerCount(int ownerCount) {
            this.ownerCount = ownerCount;
        }

        public String getLyric() {
            return lyric;
        }

        public void setLyric(String lyric) {
            this.lyric = lyric;
        }

        private int privilege;
        private int privilege320;
        private int privilegeSq;

        /** The privileges of the standard, 320 kbit/s and lossless files. */
        public void setPrivileges(int privilege, int privilege320, int privilegeSq) {
            this.privilege = privilege;
            this.privilege320 = privilege320;
            this.privilegeSq = privilegeSq;
        }
    }
}
