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

    public FileSegment(String path, boolean needHeader, long skipFromMs, long skipToMs, long startRecordMs) {
        this.path = path;
        this.needHeader = needHeader;
        this.skipFromMs = skipFromMs;
        this.skipToMs = skipToMs;
        this.startRecordMs = startRecordMs;
    }
}
