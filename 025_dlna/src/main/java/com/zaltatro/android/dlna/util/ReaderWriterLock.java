/*
 * Wraps one ReentrantReadWriteLock so callers can take its read or write lock with a millisecond
 * timeout and release it later. Each acquire must be paired with the matching release on the same
 * thread.
 */
package com.zaltatro.android.dlna.util;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.log.DlnaLogger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 封装实现读写锁
 */
public class ReaderWriterLock {
	private ReentrantReadWriteLock lock = null;
	private ReentrantReadWriteLock.ReadLock readLock = null;
	private ReentrantReadWriteLock.WriteLock writeLock = null;

	/**
	 * 构造器
	 */
	public ReaderWriterLock() {
		System.out.println(Hack.class);
		lock = new ReentrantReadWriteLock();
		readLock = lock.readLock();
		writeLock = lock.writeLock();
	}

	/**
	 * 读锁加锁
	 * 
	 * @param timeout
	 *            加锁超时时间。<0，一直阻塞等待； = 0，立即返回结果； > 0，超时返回
	 */
	public void acquireRead(long timeout) {
		try {
			// A negative timeout blocks until the lock is taken; zero or more uses tryLock, so a
			// timeout of 0 fails at once on a busy lock and throws IllegalStateException instead
			// of returning.
			if (timeout < 0L) {
				readLock.lock();
			} else {
				if (!readLock.tryLock(timeout, TimeUnit.MILLISECONDS)) {
					throw new IllegalStateException("Timed out waiting for read lock");
				}
			}
		} catch (InterruptedException e) {
			// On interrupt the lock is not held; the interrupt flag is restored.
			DlnaLogger.error("ReaderWriterLock", e);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 写锁加锁
	 * 
	 * @param timeout
	 *            加锁超时时间。<0，一直阻塞等待； = 0，立即返回结果； > 0，超时返回
	 */
	public void acquireWrite(long timeout) {
		try {
			if (timeout < 0L) {
				writeLock.lock();
			} else {
				if (!writeLock.tryLock(timeout, TimeUnit.MILLISECONDS)) {
					throw new IllegalStateException("Timed out waiting for write lock");
				}
			}
		} catch (InterruptedException e) {
			// As in acquireRead, the lock is not held after an interrupt.
			DlnaLogger.error("ReaderWriterLock", e);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 释放写锁
	 */
	public void releaseWrite() {
		// Throws IllegalMonitorStateException if the current thread does not hold the write lock.
		writeLock.unlock();
	}

	/**
	 * 释放读锁
	 */
	public void releaseRead() {
		readLock.unlock();
	}
}
