package com.zaltatro.common.network.callback;

/**
 * Counts the bytes of a streamed response as a handler reads them.
 */
public class DownloadProgress {

    private final long total;

    private long bytes;

    public DownloadProgress(long total) {
        this.total = total;
    }

    public synchronized void addBytes(int count) {
        bytes += count;
    }

    public synchronized long getBytes() {
        return bytes;
    }

    /** The length the server announced, or -1 when it named none. */
    public long getTotal() {
        return total;
    }
}
