/*
 * Sorts incoming socket JSON text by its cmd number into three thread-safe queues and drains them
 * on one background thread. Each cycle posts every system message, at most one chat message and
 * every other message through SocketController.postToEventBus, then sleeps 500 ms. Chat messages
 * are capped at the newest 10, so bursts are thinned and delivered at most about two per second.
 * The thread runs while SocketController.running is true and clears its own reference on exit, so
 * start can create a fresh one.
 */
package com.zaltatro.fanxing.socket;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class SocketDispatcher {

    private ConcurrentLinkedQueue<SocketMessageEvent> defaultQueue;// 默认队列
    private ConcurrentLinkedQueue<SocketMessageEvent> systemQueue;// 系统消息队列
    private ConcurrentLinkedQueue<SocketMessageEvent> chatQueue;// 弹幕消息队列

    private Thread handleThread;// 消息处理线程

    public SocketDispatcher() {
	defaultQueue = new ConcurrentLinkedQueue<SocketMessageEvent>();
	systemQueue = new ConcurrentLinkedQueue<SocketMessageEvent>();
	chatQueue = new ConcurrentLinkedQueue<SocketMessageEvent>();
	handleThread = null;
    }

    /**
     * 开启消息处理线程
     */
    public void start() {
	Logger.debug("startHandleThread...");
	// Checking and assigning under the same lock the thread uses on exit keeps two handle threads
	// from being started.
	synchronized (this) {
	    if (handleThread == null) {
		handleThread = createHandleThread();
		handleThread.start();
	    }
	}
    }

    /**
     * 停止消息处理线程
     */
    public void stop() {
	Logger.debug("stopHandleThread...");
	if (handleThread != null) {
	    try {
		// An interrupt during sleep lands in the loop's catch. The loop then rechecks running and
		// exits once it is false.
		handleThread.interrupt();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	defaultQueue.clear();
	systemQueue.clear();
	chatQueue.clear();
    }

    /**
     * 将消息加入相应队列
     */
    public void enqueue(String msg) {
	// Empty text and any text containing the heartbeat markers never reach a queue.
	if (msg == null || msg.length() == 0 || msg.contains("HEARTBEAT_REQUEST") || msg.contains("HEARTBEAT_RESPONSE")){
		return;
	}
	try {
	    JSONObject jsonObj = new JSONObject(msg);
	    // A cmd that is not an int throws here, and the catch then drops the message.
	    int cmd = (Integer) jsonObj.get("cmd");
	    LogUtil.debug("SocketDispatch", cmd + " " + msg);
	    SocketMessageEvent event = new SocketMessageEvent();
	    event.cmd = cmd;
	    event.msg = msg;

	    switch (cmd) {
	    case 501:// 弹幕消息
		chatQueue.add(event);
		// Trimming after each add keeps the queue at 10. For example, 15 chats before one cycle
		// leave only the last 10.
		trimQueue(chatQueue, 10);// 只保留最新的10条消息
		break;
	    case 601:// 系统公告
		systemQueue.add(event);
		break;
	    default:
		defaultQueue.add(event);
		break;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * 裁剪队列，丢弃最早的消息直到不超过 max 条
     */
    private void trimQueue(ConcurrentLinkedQueue<SocketMessageEvent> queue, int max) {
	while (queue != null && queue.size() > max) {
	    queue.poll();
	}
    }

    /**
     * 创建消息处理线程
     */
    private Thread createHandleThread() {
	return new Thread() {
		public void run() {
		    while (true) {
			// The thread clears its own reference when it exits, so a later start() can create a
			// new one. The check and the clear are atomic with start().
			synchronized (SocketDispatcher.this) {
			    if (!SocketController.running) {
				if (handleThread == this) {
				    handleThread = null;
				}
				break;
			    }
			}
			try {
			    // The order gives priority. System messages all go first, then one chat, then the
			    // rest.
			    drainQueue(systemQueue);
			    dispatchNext(chatQueue);
			    drainQueue(defaultQueue);
			    sleep(500L);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
		}
	    };
    }

    /**
     * 从队列中消费数据并发送。
     * 
     * @param msgQueue {@link ConcurrentLinkedQueue}
     */
    public void drainQueue(ConcurrentLinkedQueue<SocketMessageEvent> msgQueue) {
	if (msgQueue != null && msgQueue.size() > 0) {
	    while (true) {
		SocketMessageEvent event = msgQueue.poll();
		if (event == null)
		    break;
		SocketController.postToEventBus(event);
	    }
	}
    }

    /**
     * Posts only the oldest event, which throttles chat to one per cycle.
     */
    public void dispatchNext(ConcurrentLinkedQueue<SocketMessageEvent> msgQueue) {
	if (msgQueue != null && msgQueue.size() > 0) {
	    SocketMessageEvent event = msgQueue.poll();
	    SocketController.postToEventBus(event);
	}
    }
}
