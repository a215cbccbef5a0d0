/*
 * Receives progress as a current count, a total and a whole-number percentage.
 */
package com.zaltatro.framework.stream.copy;

public interface ProgressListener {
    public void onProgress(long current, long total, int percent);
}
