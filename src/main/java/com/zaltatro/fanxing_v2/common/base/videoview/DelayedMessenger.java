/*
 * Wraps a Handler so that posted runnables can be cancelled by their original reference, and so
 * that the message callback is held only weakly. Each post wraps the runnable in a RunnableNode,
 * inserts it right after a sentinel head in a doubly linked list guarded by one lock, and posts
 * the node's NodeRunnable. When a NodeRunnable runs, it unlinks its node before running the task.
 * removeCallbacks finds the node by identity, unlinks it and removes its NodeRunnable from the
 * handler. Messages go straight to the handler, which passes them to the callback only while the
 * weak reference still resolves.
 */
package com.zaltatro.fanxing_v2.common.base.videoview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 线程安全的延迟消息传递
 * Thread-safe delayed messenger
 */
public class DelayedMessenger {
    /**
     * One lock is shared by the head and every node, so all list changes are serialized.
     */
    private Lock lock ;
    // sentinel head of the list of runnables still pending on the handler
    final RunnableNode head;
    private final Handler.Callback callback;
    private final WeakCallbackHandler handler;

    public DelayedMessenger() {
        lock = new ReentrantLock();
        head = new RunnableNode(lock,null);
        callback = null;
        // The no-argument Handler constructor binds to the Looper of the thread that builds the
        // messenger.
        handler = new WeakCallbackHandler();
    }

    public DelayedMessenger(Handler.Callback callback) {
        lock = new ReentrantLock();
        head = new RunnableNode(lock,null);
        this.callback = callback;
        // The callback field also holds the callback strongly, so it stays reachable as long as
        // this messenger does.
        handler = new WeakCallbackHandler(new WeakReference<>(callback));
    }

    public final boolean post(Runnable r) {
        return handler.post(wrapRunnable(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapRunnable(r), delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        // New nodes go in right after the head, and the search starts there, so the newest
        // matching post is cancelled. Example: post r twice, and removeCallbacks(r) cancels the
        // second post while the first still runs.
        NodeRunnable nodeRunnable = head.findNode(r);
        if (nodeRunnable != null) {
            handler.removeCallbacks(nodeRunnable);
        }
    }

    public final boolean sendMessage(Message msg) {
        // Messages bypass the node list, so this class cannot cancel them.
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis)
    {
        return handler.sendMessageDelayed(msg, delayMillis);
    }



    private NodeRunnable wrapRunnable(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        RunnableNode node = new RunnableNode(this.lock,r);
        head.insertAfter(node);
        return node.task;
    }

    /**
     * A linked node holds its runnable strongly, so a pending task stays reachable from the head
     * until its node is unlinked.
     */
    static class RunnableNode {
        final Runnable runnable;
        final NodeRunnable task;
        RunnableNode next;
        RunnableNode prev;
        Lock lock;
        public RunnableNode(Lock lock,Runnable r) {
            runnable = r;
            this.lock = lock;
            task = new NodeRunnable(new WeakReference<>(r), new WeakReference<>(this));
        }

        /**
         * Calling unlink again finds prev and next already null and changes nothing.
         */
        public NodeRunnable unlink() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                next = prev = null;
            } finally {
                lock.unlock();
            }
            return task;
        }

        /**
         * The inserted node becomes the first node after this one.
         */
        public void insertAfter(RunnableNode runnableNode) {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = runnableNode;
                }
                runnableNode.next = next;
                next = runnableNode;
                runnableNode.prev = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Matches by identity, not equals. Because the lock is reentrant, unlink can take it again
         * while this method holds it.
         */
        public NodeRunnable findNode(Runnable r) {
            lock.lock();
            try {
                RunnableNode p = next;
                while (p != null) {
                    if (p.runnable == r) {
                        return p.unlink();
                    }
                    p = p.next;
                }
            } finally {
                lock.unlock();
            }
            return null;
        }
    }

    // holds the task and its node weakly so that posted runnables do not keep them alive
    static class NodeRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<RunnableNode> nodeRef;

        NodeRunnable(WeakReference<Runnable> runnableRef,  WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable task = runnableRef.get();
            RunnableNode node = nodeRef.get();
            // The node is unlinked before the task runs, so removeCallbacks called from inside the
            // task no longer finds it.
            if (node != null) {
                node.unlink();
            }
            if (task != null) {
                task.run();
            }
        }
    }

    private static class WeakCallbackHandler  extends Handler {
        private final WeakReference<Callback> callbackRef;

        WeakCallbackHandler() {
            super();
            callbackRef = null;
        }

        WeakCallbackHandler(WeakReference<Callback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is dropped when no callback was given or it has been collected.
            if (callbackRef != null) {
                Callback callback = callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(msg);
                }
            }
        }
    }

}
