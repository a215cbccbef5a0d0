package com.zaltatro.common.filemanager.entity;

/**
 * The state of a download. The file service moves a job through WAITING, DOWNLOADING and then
 * FINISHED or FAILED (STOPPED when stopped, DELETED when removed). NONE is a file that was never
 * downloaded; CHORUS and CHORUS_SUCCEEDED are the states that the karaoke song buttons show for a
 * chorus song.
 */
public enum DownloadState {
    NONE,
    WAITING,
    DOWNLOADING,
    PAUSED,
    STOPPED,
    FAILED,
    FINISHED,
    DELETED,
    CHORUS,
    CHORUS_SUCCEEDED;

    /** True for the states after which the job does no more work. */
    public boolean isFinal() {
        return this == FINISHED || this == FAILED || this == STOPPED || this == DELETED;
    }
}
