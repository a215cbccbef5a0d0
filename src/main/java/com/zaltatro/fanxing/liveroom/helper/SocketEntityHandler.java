/*
 * Buffers incoming SocketEntity objects in a shared queue and delivers them in batches to one
 * listener from a background worker thread. enqueueEntity adds an entity while the queue is below
 * the caller's limit and starts the worker if none exists; the worker takes up to five entities
 * per pass, hands them over, then sleeps for intervalMs. destroy stops the worker and drops the
 * queue and the listener, after which a later enqueueEntity builds a new queue and worker.
 */
package com.zaltatro.fanxing.liveroom.helper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SocketEntityHandler{

    private static SocketEntityHandler instance = null;
    private String tag = "LiveRoomSocketEntityHandler";
    private LinkedList<SocketEntity> messageQueue = null;
    private volatile boolean running = false;
    private volatile Thread handlerThread = null;
    private SocketEntity currentEntity = null;
    private int intervalMs = 1000;

    public SocketEntityHandler() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Creation is double-checked under the class lock. The queue is prepared only on the path
     * where the instance was null, so after destroy the queue is rebuilt by enqueueEntity instead.
     */
    public static SocketEntityHandler getInstance() {

        if (instance == null) {
            synchronized (SocketEntityHandler.class) {
                if (instance == null) {
                    instance = new SocketEntityHandler();
                }
            }
            instance.ensureMessageQueue();
        }
        return instance;
    }

    /**
     * The listener is called on the worker thread, not the caller's thread.
     */
    private volatile SocketEntityBatchListener batchListener = null;

    public interface SocketEntityBatchListener {

        void onEntitiesReceived(List<SocketEntity> dataList);

    }

    /**
     * Only the first listener is kept; later calls are ignored until destroy resets it to null.
     */
    public void setBatchListener(SocketEntityBatchListener batchListener) {
        if (this.batchListener == null) {
            this.batchListener = batchListener;
        }
    }

    private synchronized void ensureMessageQueue() {

        if (messageQueue == null) {
            messageQueue = new LinkedList<>();
        }
    }

    /**
     * Only called from the synchronized enqueueEntity, so the null check and thread creation
     * cannot race with another enqueue or destroy.
     */
    private void startHandlerThread() {

        running = true;
        if (handlerThread == null) {

            handlerThread = new Thread(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {

                    // The identity check lets destroy retire this worker by nulling handlerThread:
                    // if enqueueEntity then starts a replacement, the old loop exits even though
                    // running is true again.
                    while (running && handlerThread == Thread.currentThread()) {
                        try {

                            if (messageQueue != null && !messageQueue.isEmpty()) {

                                List<SocketEntity> dataList = new ArrayList<>();
                                synchronized (SocketEntityHandler.this) {
                                    // Rechecked under the lock so a retired worker takes nothing;
                                    // otherwise the batch is capped at five. For example, 12
                                    // queued entities are delivered as 5, 5 and 2 over three
                                    // passes about intervalMs apart.
                                    int count = handlerThread != Thread.currentThread() ? 0
                                            : messageQueue.size() > 5 ? 5 : messageQueue.size();
                                    for (int i = 0; i < count; i++) {

                                        // The LinkedList is shared with enqueueEntity, so queue
                                        // access is guarded by the handler's lock.
                                        currentEntity = messageQueue.removeFirst();
                                        if (currentEntity != null) {
                                            dataList.add(currentEntity);
                                        }
                                    }
                                }
                                Logger.info(tag, "initHandleReqTask->handler socketMessage->count : " + dataList.size());
                                if (batchListener != null && !dataList.isEmpty()) {
                                    batchListener.onEntitiesReceived(dataList);
                                }
                            }
                            // An interrupt during the sleep is caught like any other exception, so
                            // the loop stops only because running is false or this thread is
                            // no longer the current worker.
                            Thread.sleep(intervalMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            handlerThread.start();
        }

    }

    public synchronized int getQueueSize() {
        return messageQueue != null ? messageQueue.size() : 0;
    }

    /**
     * An entity arriving while the queue already holds maxQueueSize items is dropped without
     * notice; a maxQueueSize of zero or less drops every entity.
     */
    public synchronized void enqueueEntity(SocketEntity entity, int maxQueueSize) {

        try {
            ensureMessageQueue();
            if (getQueueSize() < maxQueueSize) {
                messageQueue.addLast(entity);
                Logger.info(tag, "starHandleReqThread->add SocketEntity to messageQueue..." + "size:" + getQueueSize());
                startHandlerThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void destroy() {

        try {
            currentEntity = null;
            running = false;
            if (messageQueue != null) {
                messageQueue.clear();
            }
            if (handlerThread != null && !handlerThread.isInterrupted()) {
                handlerThread.interrupt();
            }
            Logger.info(tag, "destory->" + "...:");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing handlerThread makes the old worker's loop condition fail, and a later
        // startHandlerThread creates a new thread rather than reusing the stopped one.
        handlerThread = null;
        this.messageQueue = null;
        batchListener = null;
        Logger.info(tag, "destory->回收handleReqThread->" + (handlerThread == null ? "handleReqThread" : handlerThread));
    }
}
