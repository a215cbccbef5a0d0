/*
 * Sorts incoming socket text by its JSON cmd value into three queues, and one worker thread posts
 * the queued events to the default EventBus every half second. Heartbeat texts and text without a
 * readable cmd are dropped. Each pass first drains all cmd 601 events, then posts at most one chat
 * event, then drains the rest. The chat queue keeps only its newest ten entries. stop ends the
 * worker and clears all three queues, so pending events are lost.
 */
package com.zaltatro.fanxing.socket;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class MessageDispatcher {

	private SocketController controller = null;
	private Thread thread = null;
	private ConcurrentLinkedQueue<SocketMessageEvent> defaultQueue = new ConcurrentLinkedQueue<SocketMessageEvent>();
	private ConcurrentLinkedQueue<SocketMessageEvent> cmd601Queue = new ConcurrentLinkedQueue<SocketMessageEvent>();
	private ConcurrentLinkedQueue<SocketMessageEvent> chatQueue = new ConcurrentLinkedQueue<SocketMessageEvent>();

	public MessageDispatcher(SocketController controller) {
		this.controller = controller;
	}

	public void start() {
		Logger.info("startHandleThread...");
		if(this.thread == null) {
			this.thread = createThread();
			this.thread.start();
		}
	}

	public void stop() {
		Logger.info("stopHandleThread...");
		if(this.thread != null) {
			try{
				this.thread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.thread = null;
		}
		defaultQueue.clear();
		cmd601Queue.clear();
		chatQueue.clear();
	}

	public void enqueueMessage(String msg) {
		// Any text that contains either heartbeat keyword anywhere is skipped, even when it is
		// otherwise valid JSON.
		if(msg != null && msg.length() != 0  && !msg.contains("HEARTBEAT_REQUEST") && !msg.contains("HEARTBEAT_RESPONSE")) {
			try {
				// getInt throws when cmd is missing or not numeric, and the catch below then
				// discards the message.
				int cmd = new JSONObject(msg).getInt("cmd");
				LogUtil.info("SocketDispatch", cmd + " " + msg);
				SocketMessageEvent event = new SocketMessageEvent();
				event.cmd = cmd;
				event.msg = msg;
				switch (cmd) {
					case 501: // 聊天
						chatQueue.add(event);
						// Trimming right after the add drops the oldest entries: with 12 chats
						// queued, two polls leave the newest 10.
						trimQueue(chatQueue, 10);
						break;
					case 601:
						cmd601Queue.add(event);
						break;
					default:
						defaultQueue.add(event);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void trimQueue(ConcurrentLinkedQueue<SocketMessageEvent> queue, int limit) {
		while(queue != null && queue.size() > limit) {
			queue.poll();
		}
	}

	private Thread createThread() {
		return new Thread("SocketMsgHandler") {
			@Override
			public void run() {
				while(controller.running) {
					try {
						drainQueue(cmd601Queue);
						// Posting only one chat per 500 ms pass lets about two chats per second
						// reach subscribers, while the other queues are emptied fully.
						pollOne(chatQueue);
						drainQueue(defaultQueue);
						this.sleep(500L);
					} catch (InterruptedException e) {
						break;
					}
				}
				if(thread == this) {
					thread = null;
				}
			}
		};
	}
	
	public void drainQueue(ConcurrentLinkedQueue<SocketMessageEvent> queue){
		if(queue != null && queue.size() > 0){
			while(true){
				SocketMessageEvent event = queue.poll();
				if(event != null) {
					EventBus.getDefault().post(event);
				}else{
					break;
				}
			}
		}
	}
	
	public void pollOne(ConcurrentLinkedQueue<SocketMessageEvent> queue){
		if(queue != null && queue.size() > 0){
			final SocketMessageEvent event = queue.poll();
			if(event != null) {
				EventBus.getDefault().post(event);
			}
		}
	}

}
