/*
 * Buffers byte arrays handed to write on the caller's thread and appends them to a file from a
 * dedicated HandlerThread. Callers enqueue copies into a shared queue, and the background loop
 * wakes when the queue reaches maxPending entries or when close queues a quit entry. It then
 * concatenates everything queued and writes it in one call, holding the per-path lock object from
 * a static map when one is registered. An IOException from a background write is kept and rethrown
 * by the next write call. Closing is asynchronous: the file is closed and the looper quit only
 * after the remaining data is written and the close listener is called.
 */
package com.zaltatro.framework.filecache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.ByteArrayBuffer;

public class AsyncFileWriter implements Closeable {

	private RandomAccessFile file;
	private Queue<WriteEntry> queue;
	private HandlerThread handlerThread;
	private WriteHandler handler;
	private CloseCallback closeListener;
	private boolean flushRequested = false;
	/**
	 * Lock objects shared by every writer opened on the same absolute path, so their file writes
	 * and closes do not interleave; an entry stays until releaseLock removes it.
	 */
	private static ConcurrentHashMap<String, Object> fileLocks = new ConcurrentHashMap<String, Object>();
	private String filePath = null;
	private boolean closed = false;
	/**
	 * Set by the writer thread on an IOException and read by callers of write, hence volatile;
	 * once set it is never cleared, so every later write throws it.
	 */
	private volatile IOException writeError = null;

	private static class WriteEntry {
		int type;// 1 for write;0 for quit;
		byte[] data;

		public WriteEntry() {
			this.type = 1;
		}
	}

	/**
	 * Queue length at which write blocks the caller until the writer thread has drained the queue;
	 * fewer entries are written only once this count is reached or close is called.
	 */
	private int maxPending = 30;

	public AsyncFileWriter(File file) {
		super();
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			filePath = file.getAbsolutePath();
			this.file = new RandomAccessFile(this.filePath, "rwd");
			if (!fileLocks.containsKey(filePath)) {
				fileLocks.put(file.getAbsolutePath(), new Object());
			}
			queue = new LinkedList<WriteEntry>();

			this.handlerThread = new HandlerThread(
					AsyncFileWriter.class.getSimpleName()
							+ "$FileAccessHandler");
			handlerThread.start();
			this.handler = new WriteHandler(this.handlerThread.getLooper());
			// Message 0 starts the long-running drain loop on the handler thread; it occupies that
			// looper until a quit entry is processed.
			this.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

	}

	public void setCloseListener(CloseCallback accessListener) {
		this.closeListener = accessListener;
	}

	public void releaseLock() {
		fileLocks.remove(filePath);
	}

	public void write(byte[] buffer, int byteOffset, int byteCount)
			throws IOException, InterruptedException {
		if (writeError != null) {
			throw writeError;
		}

		byte[] data = new byte[byteCount];
		// Copies the slice so the caller may reuse its buffer at once; a slice outside the
		// buffer's bounds throws here before anything is queued.
		System.arraycopy(buffer, byteOffset, data, 0, byteCount);

		synchronized (queue) {

			WriteEntry entity = new WriteEntry();
			entity.data = data;
			queue.offer(entity);
			// when the queue is full, wake the writer thread and wait until it has drained it
			if (queue.size() == maxPending) {
				flushRequested = true;
				queue.notify();
				// Released by the writer thread's notify after it drains the queue; the error
				// check then reports a failure from that drain to this caller.
				queue.wait();
				if (writeError != null) {
					throw writeError;
				}
			}

		}
	}

	@Override
	public void close() {
		if (queue != null) {
			synchronized (queue) {
				WriteEntry entity = new WriteEntry();
				entity.type = 0;
				queue.offer(entity);
				queue.notify();
				closed = true;
			}
		}

		LogUtil.debug("WifiAp", "Close.");
	}

	private class WriteHandler extends Handler {

		WriteHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				boolean quit = false;
				while (true) {
					ByteArrayBuffer mTest = new ByteArrayBuffer(1024 * 1024);
					synchronized (queue) {
						try {
							// Waits only when nothing forces a drain; after close the loop keeps
							// draining without waiting until it reaches the quit entry.
							if (!closed && !flushRequested) {
								queue.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						while (true) {
							WriteEntry data = queue.poll();
							if (data == null) {
								break;
							} else {
								if (data.type != 0) {
									mTest.append(data.data, 0, data.data.length);
								} else {
									LogUtil.debug("WifiAp", "Quit");
									quit = true;
									// Entries queued after the quit entry are left in the queue
									// and never written.
									break;
								}
							}
						}
						if (flushRequested) {
							flushRequested = false;
							queue.notify();
						}
					}

					try {
						if (!mTest.isEmpty()) {
							Object lock = fileLocks.get(filePath);
							if (lock != null) {
								synchronized (lock) {
									file.write(mTest.toByteArray());
							}
							} else {
								file.write(mTest.toByteArray());
							}
						}
						mTest.clear();
						if (quit) {
							if (closeListener != null) {
								closeListener.onFinished();
							}
							// Closing is posted as message 1 rather than done here, so it runs
							// after this handleMessage call returns.
							handler.sendEmptyMessage(1);
							return;
						}
					} catch (IOException e) {
						e.printStackTrace();
						writeError = e;
					}
				}
			} else if (msg.what == 1) {
				Object lock = fileLocks.get(filePath);
				if (lock != null) {
					synchronized (lock) {
					try {
						file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					}
				} else {
					try {
						file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				handlerThread.getLooper().quit();
			}
		}

	}

	public static interface CloseCallback {
		public abstract void onFinished();
	}
}
