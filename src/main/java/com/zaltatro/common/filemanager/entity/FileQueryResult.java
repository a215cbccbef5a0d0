package com.zaltatro.common.filemanager.entity;

/**
 * What the file service knows about a file a player asks for: whether a whole copy is on disk
 * (then the player opens that), else whether it can be streamed from its url, with the stored
 * record of an earlier download of it (null when there is none).
 */
public class FileQueryResult {

    private final String localPath;
    private final String url;
    private final KGFileDownloadInfo downloadInfo;

    public FileQueryResult(String localPath, String url, KGFileDownloadInfo downloadInfo) {
        this.localPath = localPath;
        this.url = url;
        this.downloadInfo = downloadInfo;
    }

    /** True when a finished copy of the file is on disk. */
    public boolean isLocalFileExist() {
        return localPath != null;
    }

    public String getLocalPath() {
        return localPath;
    }

    /** True when the file has a url to stream from. */
    public boolean canStream() {
        return url != null && url.length() > 0;
    }

    public String getUrl() {
        return url;
    }

    public KGFileDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}
