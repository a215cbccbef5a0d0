package com.zaltatro.game.download;

/**
 * The states of a game download as the game centre stores them (the "state" column of its
 * download table and the "fileState" extra of its broadcasts). COMPLETED and the STATE_* names
 * are the same states under the names other callers use.
 */
public class DownloadState {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int STOPPED = 4;
    public static final int FAILED = 5;
    public static final int FINISHED = 6;

    public static final int COMPLETED = FINISHED;
    public static final int ERROR = FAILED;

    public static final int STATE_DEFAULT = NONE;
    public static final int STATE_UNKNOWN = NONE;
    public static final int STATE_PENDING = WAITING;
    public static final int STATE_DOWNLOADING = DOWNLOADING;
    public static final int STATE_PAUSED = PAUSED;
    public static final int STATE_CANCELED = STOPPED;
    public static final int STATE_FAILED = FAILED;
    public static final int STATE_DONE = FINISHED;

    /** The game state of a state of the host's file service. */
    public static int valueOf(com.zaltatro.common.filemanager.entity.DownloadState state) {
        if (state == null) {
            return NONE;
        }
        switch (state) {
            case WAITING:
                return WAITING;
            case DOWNLOADING:
                return DOWNLOADING;
            case PAUSED:
                return PAUSED;
            case STOPPED:
            case DELETED:
                return STOPPED;
            case FAILED:
                return FAILED;
            case FINISHED:
                return FINISHED;
            default:
                return NONE;
        }
    }
}
