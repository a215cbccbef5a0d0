/*
 * Wraps a ReentrantReadWriteLock behind acquire and release calls with a millisecond timeout. A
 * timeout or interrupt while waiting surfaces as an IllegalStateException, so callers must call
 * the matching release only after an acquire returned normally. Releases go through
 * ReentrantReadWriteLock, which requires the thread that holds the lock.
 */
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
                // A timeout of 0 tries once and fails at once if the lock is held by a writer.
                if (!this.readLock.tryLock(timeout, TimeUnit.MILLISECONDS)) {
                    throw new IllegalStateException("Timed out waiting for read lock");
                }
            }
        } catch (InterruptedException e) {
            DlnaLog.warnTrace("ReaderWriterLock", e);
            // The interrupt flag is set again so code further up still sees the interruption after
            // the exception.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted waiting for read lock", e);
        }
    }


    /**
     * Same timeout rules as acquireRead; the write lock waits until no reader or other writer
     * holds the lock.
     */
    public void acquireWrite(long timeout) {
        try {
            if (timeout < 0) {
                this.writeLock.lock();
            } else {
                if (!this.writeLock.tryLock(timeout, TimeUnit.MILLISECONDS)) {
                    throw new IllegalStateException("Timed out waiting for write lock");
                }
            }
        } catch (InterruptedException e) {
            DlnaLog.warnTrace("ReaderWriterLock", e);
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted waiting for write lock", e);
        }
    }


    /**
     * Must run on the thread that acquired the write lock, once per successful acquire.
     */
    public void releaseWrite() {
        this.writeLock.unlock();
    }


    public void releaseRead() {
        this.readLock.unlock();
    }
}
