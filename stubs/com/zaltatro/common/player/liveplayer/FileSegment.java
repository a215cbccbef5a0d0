package com.zaltatro.common.player.liveplayer;

/**
 * Part of the native karaoke engine's Java side (see {@link PlayController}): one recorded or
 * accompaniment file that a merge joins, with the span it takes.
 */
public class FileSegment {

    public String path;
    public boolean needHeader;
    public long skipFromMs;
    public long skipToMs;
    public long startRecordMs;
    /** Where the recording of this segment stopped, in milliseconds. */
    public long endms;

    /** A voice segment that the engine records from its start. */
    public FileSegment(String path) {
        this.path = path;
    }

    /** An accompaniment span, without a recording offset. */
    public FileSegment(String path, boolean needHeader, long skipFromMs, long skipToMs) {
        this(path, needHeader, skipFromMs, skipToMs, 0);
    }

    public FileSegment(String path, boolean needHeader, long skipFromMs, long skipToMs, long startRecordMs) {
        this.path = path;
        this.needHeader = needHeader;
        this.skipFromMs = skipFromMs;
        this.skipToMs = skipToMs;
        this.startRecordMs = startRecordMs;
    }
}
