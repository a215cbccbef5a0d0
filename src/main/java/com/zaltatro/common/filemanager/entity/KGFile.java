package com.zaltatro.common.filemanager.entity;

import java.io.Serializable;

/**
 * A file that the file service knows: where it comes from (url), where it is kept (filePath), and
 * the song it holds. Callers of several app versions use different names for the same value (the
 * hash is also read as hash value, the name as title); those names share one field here.
 * Setters return the file so that callers can chain them.
 */
public class KGFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long fileId;
    private String url;
    private String filePath;
    private String sourcePath;
    private String fileName;
    private String extension;
    private long fileSize;
    private String fileKey;
    private String fileHash;
    private String musicHash;
    private String sourceHash;
    private int qualityType;
    private int bitrate;
    private long duration;
    private String songName;
    private String singerName;
    private String displayName;
    private long songId;
    private long recordId;
    private long mixId;
    private long albumId;
    private String mimeType;
    private int source;
    private long addedTime;

    public long getId() {
        return id;
    }

    public KGFile setId(long id) {
        this.id = id;
        return this;
    }

    public long getFileId() {
        return fileId;
    }

    public KGFile setFileId(long fileId) {
        this.fileId = fileId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadUrl() {
        return url;
    }

    public KGFile setUrl(String url) {
        this.url = url;
        return this;
    }

    public KGFile setDownloadUrl(String url) {
        this.url = url;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The folder the file lies in. */
    public String getParentPath() {
        return filePath == null ? null : new java.io.File(filePath).getParent();
    }

    public KGFile setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public KGFile setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return fileName;
    }

    public String getTitle() {
        return fileName;
    }

    public KGFile setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public KGFile setName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public KGFile setTitle(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getExtension() {
        return extension;
    }

    public String getExtName() {
        return extension;
    }

    public KGFile setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public KGFile setExtName(String extension) {
        this.extension = extension;
        return this;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getSize() {
        return fileSize;
    }

    /** The size as a list row shows it, in megabytes ("3.52M"). */
    public String getSizeText() {
        return String.format(java.util.Locale.US, "%.2fM", fileSize / 1024f / 1024f);
    }

    public KGFile setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getKey() {
        return fileKey;
    }

    public KGFile setFileKey(String fileKey) {
        this.fileKey = fileKey;
        return this;
    }

    public KGFile setKey(String fileKey) {
        this.fileKey = fileKey;
        return this;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getHash() {
        return fileHash;
    }

    public String getHashValue() {
        return fileHash;
    }

    public KGFile setFileHash(String fileHash) {
        this.fileHash = fileHash;
        return this;
    }

    public KGFile setHash(String fileHash) {
        this.fileHash = fileHash;
        return this;
    }

    public KGFile setHashValue(String fileHash) {
        this.fileHash = fileHash;
        return this;
    }

    public String getMusicHash() {
        return musicHash;
    }

    public String getSongHash() {
        return musicHash;
    }

    public KGFile setMusicHash(String musicHash) {
        this.musicHash = musicHash;
        return this;
    }

    public KGFile setSongHash(String musicHash) {
        this.musicHash = musicHash;
        return this;
    }

    public KGFile setSourceHash(String sourceHash) {
        this.sourceHash = sourceHash;
        return this;
    }

    public int getQualityType() {
        return qualityType;
    }

    public KGFile setQualityType(int qualityType) {
        this.qualityType = qualityType;
        return this;
    }

    public int getBitrate() {
        return bitrate;
    }

    public KGFile setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public KGFile setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public String getSongName() {
        return songName;
    }

    /** The name a song's row shows: its display name ("singer - song"), else its song name. */
    public String getMusicName() {
        return displayName != null ? displayName : songName;
    }

    public String getTrackName() {
        return songName;
    }

    public KGFile setSongName(String songName) {
        this.songName = songName;
        return this;
    }

    public KGFile setMusicName(String songName) {
        this.songName = songName;
        return this;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getArtistName() {
        return singerName;
    }

    public String getSinger() {
        return singerName;
    }

    public KGFile setSingerName(String singerName) {
        this.singerName = singerName;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public KGFile setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public long getSongId() {
        return songId;
    }

    public KGFile setSongId(long songId) {
        this.songId = songId;
        return this;
    }

    public long getRecordId() {
        return recordId;
    }

    public KGFile setRecordId(long recordId) {
        this.recordId = recordId;
        return this;
    }

    public long getMixId() {
        return mixId;
    }

    public KGFile setMixId(long mixId) {
        this.mixId = mixId;
        return this;
    }

    public long getAlbumId() {
        return albumId;
    }

    public KGFile setAlbumId(long albumId) {
        this.albumId = albumId;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public KGFile setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public int getSource() {
        return source;
    }

    public KGFile setSource(int source) {
        this.source = source;
        return this;
    }

    public KGFile setAddedTime(long addedTime) {
        this.addedTime = addedTime;
        return this;
    }

    /** The file name with its extension, as saved on disk. */
    public String getFullName() {
        String name = fileName == null ? "" : fileName;
        if (extension == null || extension.length() == 0) {
            return name;
        }
        return extension.startsWith(".") ? name + extension : name + "." + extension;
    }

    @Override
    public String toString() {
        return "KGFile{fileId=" + fileId + ", key=" + fileKey + ", path=" + filePath + ", url=" + url + "}";
    }

    /**
     * The pinyin of the display name as the local lists' search matches it: each Chinese
     * character's pinyin, letters and digits as they are (lower case), other characters left out.
     */
    public String getPinyinName() {
        return pinyin(false);
    }

    /** The first letter of each character's pinyin (letters and digits as they are). */
    public String getPinyinNameSimple() {
        return pinyin(true);
    }

    private String pinyin(boolean initials) {
        String name = getDisplayName();
        StringBuilder out = new StringBuilder();
        if (name == null) {
            return "";
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fbb') {
                String p = com.zaltatro.common.utils.PinyinUtils.toPinyin(String.valueOf(c));
                out.append(initials && p.length() > 0 ? p.substring(0, 1) : p);
            } else if (Character.isLetterOrDigit(c)) {
                out.append(Character.toLowerCase(c));
            }
        }
        return out.toString();
    }
}
