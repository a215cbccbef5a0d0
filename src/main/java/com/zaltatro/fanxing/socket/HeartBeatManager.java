/*
 * Runs one background thread that sends a heartbeat request through the controller every 25
 * seconds while the controller's running flag is set. start creates the thread only when none is
 * stored, and stop interrupts it so the sleep ends at once.
 */
package com.zaltatro.fanxing.socket;

import com.zaltatro.fanxing.util.Logger;

public class HeartBeatManager {

	private SocketController controller = null;
	private Thread thread = null;

	public HeartBeatManager(SocketController controller) {
		this.controller = controller;
	}

	public void start() {
		Logger.info("startHeartBeatThread...");
		if(this.thread == null) {
			this.thread = createThread();
			this.thread.start();
		}
	}

	public void stop() {
		Logger.info("stopHeartBeatThread...");
		if(this.thread != null) {
			this.thread.interrupt();
			this.thread = null;
		}
	}

	private Thread createThread() {
		return new Thread("SocketHeartBeat") {
			@Override
			public void run() {
				while(controller.running) {
					try {
						controller.sendMessage("HEARTBEAT_REQUEST");
						this.sleep(25000L);
					} catch (InterruptedException e) {
						break;
					}
				}
				// The field is cleared only if stop or a later start has not already replaced it,
				// so a newer thread is not forgotten.
				if(thread == this) {
					thread = null;
				}
			}
		};
	}

}
