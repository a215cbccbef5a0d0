/*
 * Runs the socket's read loop. While the controller is running, it connects when needed, passes
 * each line read to the controller's dispatch, and reconnects after long silence. An empty or null
 * line is treated as a read failure, which closes the socket so the next pass reconnects. While
 * unconnected it retries every 100 ms, and when the loop ends it closes the socket.
 */
package com.zaltatro.fanxing.socket;

import android.text.TextUtils;

import com.zaltatro.fanxing.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;

public class SocketReceiver {

	/**
	 * Reset when the thread starts, so the silence timer counts from then and not from zero.
	 */
	private long lastRecvTime = 0L;
	private SocketController controller = null;
	private Thread thread = null;

	public SocketReceiver(SocketController controller) {
		this.controller = controller;
	}

	public void start() {
		Logger.info("startRecvThread...");
		if(this.thread == null) {
			this.thread = createThread();
			this.thread.start();
		}
	}

	public void stop() {
		try {
			Logger.info("stopSocketService...");
			if(this.thread != null) {
				this.thread.interrupt();
				this.thread = null;
			}
		} catch (Exception e) {
		}
	}

	private Thread createThread() {
		return new Thread("SocketReceiver") {
			@Override
			public void run() {
				Logger.debug("Socket", "recvThread start running");
				lastRecvTime = System.currentTimeMillis();
				while(controller.running) {
					BufferedReader reading = null;
					try {
						if(!controller.isSocketConnected()) {
							controller.connect();
						} else{
							long now = System.currentTimeMillis();
							// 超过5分钟未收到消息
							if((now - lastRecvTime) > 300000L) {
								lastRecvTime = now;
								controller.connect();
							}
						}
						if(controller.isSocketConnected()) {
							// Remembers the reader this pass uses, so the catch below can tell
							// whether it is still the current one.
							reading = controller.reader;
							while(true) {
								String msg = controller.readLine();
								if(TextUtils.isEmpty(msg)) {
									IOException e = new IOException();
									throw e;
								}
								controller.dispatchMessage(msg);
								lastRecvTime = System.currentTimeMillis();
							}
						} else {
							this.sleep(100);
						}
					} catch (InterruptedException e) {
						break;
					} catch (IOException e) {
						// Only the line this loop read from is closed: the send thread may have
						// opened a new one meanwhile, which closing here would drop again.
						synchronized (controller) {
							if(reading == null || reading == controller.reader) {
								controller.closeSocket();
							}
						}
					}
				}
				if(thread == this) {
					thread = null;
				}
				// Closes the socket whether the loop ended by interrupt or because the running
				// flag was cleared.
				controller.closeSocket();
				Logger.debug("Socket", "recvThread stop running");
			}
		};
	}
}
