/*
 * Lets a caller check a rotating banner and move it to its next entry.
 */
package com.zaltatro.android.netmusic.discovery.viewholder;

public interface OperationSwitcher {
    public abstract boolean isEmpty();
    public abstract boolean isRunning();
    public abstract boolean hasNext();
    public abstract void animateNext();
}
