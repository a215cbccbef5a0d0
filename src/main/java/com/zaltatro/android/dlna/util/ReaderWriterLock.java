package com.zaltatro.android.dlna.util;

import com.zaltatro.android.dlna.logging.DlnaLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReaderWriterLock {
    private ReentrantReadWriteLock lock = null;
    private ReentrantReadWriteLock.ReadLock readLock = null;
    private ReentrantReadWriteLock.WriteLock writeLock = null;

    public ReaderWriterLock() {
        this.lock = new ReentrantReadWriteLock();
        this.readLock = this.lock.readLock();
        this.writeLock = lock.writeLock();
    }

    // A negative timeout waits without limit
    public void acquireRead(long timeout) {
        try {
            if (timeout < 0) {
                this.readLock.lock();
            } else {
                this.readLock.tryLock(timeout, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            DlnaLog.warnTrace("ReaderWriterLock", e);
        }
    }


    public void acquireWrite(long timeout) {
        try {
            if (timeout < 0) {
                this.writeLock.lock();
            } else {
                this.writeLock.tryLock(timeout, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            DlnaLog.warnTrace("ReaderWriterLock", e);
        }
    }


    /**
     * Throws IllegalMonitorStateException if the calling thread does not hold the write lock.
     */
    public void releaseWrite() {
        this.writeLock.unlock();
    }


    public void releaseRead() {
        this.readLock.unlock();
    }
}
