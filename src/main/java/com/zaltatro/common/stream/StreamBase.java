package com.zaltatro.common.stream;

import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * A song that the player reads while the file service downloads it: its file and download job,
 * and how reading ended ({@link #isEof()}: 0 while reading, then the job's result) with the
 * job's error code.
 */
public class StreamBase {
    private final KGFile file;
    private final KGDownloadJob job;
    private int eof;
    private int errorCode;

    public StreamBase(KGFile file, KGDownloadJob job) {
        this.file = file;
        this.job = job;
    }

    public KGFile getFile() {
        return file;
    }

    public KGDownloadJob getJob() {
        return job;
    }

    /** 0 while the stream is read; otherwise how it ended. */
    public int isEof() {
        return eof;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The reader reached the end of the stream, or stopped with an error. */
    public void setEof(int eof, int errorCode) {
        this.eof = eof;
        this.errorCode = errorCode;
    }
}
