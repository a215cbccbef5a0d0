package com.zaltatro.fanxing_v2.common.base.videoview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Handler wrapper whose queued runnables reach the caller's Runnable only weakly. The strong
 * reference lives in runnableList until the runnable runs or is removed, which is what lets
 * removeCallbacks find it.
 */
public class VideoHandler {

	private final CallbackHandler   handler;
    /**
     * Kept as a strong field so the WeakReference handed to CallbackHandler stays set while this
     * VideoHandler is reachable.
     */
    private final Handler.Callback callback;
    /**
     * One lock is shared by the head and every node, so all list edits are serialized.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Sentinel head with a null runnable. New nodes are linked right after it, so the list runs
     * newest first.
     */
    final CallbackNode              runnableList = new CallbackNode(lock, null);

    /**
     * Default constructor associates this handler with the {@link android.os.Looper} for the current thread.
     * <p/>
     * If this thread does not have a looper, this handler won't be able to receive messages so an exception is thrown.
     */
    public VideoHandler() {
        callback = null;
        // With no callback, handleMessage ignores every message sent here; only posted runnables
        // do work.
        handler = new CallbackHandler();
    }

    /**
     * Constructor associates this handler with the {@link android.os.Looper} for the current thread and takes a
     * callback interface in which you can handle messages. If this thread does not have a looper, this handler won't be
     * able to receive messages so an exception is thrown.
     */
    public VideoHandler(Handler.Callback pCallback) {
        callback = pCallback;
        handler = new CallbackHandler(new WeakReference<Handler.Callback>(pCallback));
    }

    /**
     * See {@link Handler#post(Runnable)}.
     */
    public final boolean post(Runnable r) {
        return handler.post(wrapRunnable(r));
    }

    /**
     * See {@link Handler#postDelayed(Runnable, long)}.
     */
    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapRunnable(r), delayMillis);
    }

    /**
     * See {@link Handler#removeCallbacks(Runnable)}.
     */
    public final void removeCallbacks(final Runnable r) {
        // Remove the node from the linked list and get the weak reference
        // (may be null if not found)
        final WeakRunnable wr = runnableList.removeRunnable(r);
        // If we found the linked list node, we need remove the callback from
        // the handler queue
        if (wr != null) {
            // The queue holds the WeakRunnable, not r, so removal must pass wr.
            handler.removeCallbacks(wr);
        }
    }

    /**
     * See {@link Handler#sendMessage(android.os.Message)}.
     */
    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    /**
     * See {@link Handler#sendMessageDelayed(android.os.Message, long)}.
     */
    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Wraps the passed in runnable in a WeakRunnable. Keeps a record of this runnable on an internal list to allow
     * removing the underlying callback from the handler, if needed.
     */
    private WeakRunnable wrapRunnable(final Runnable r) {
        // Rejecting null keeps the head as the only node with a null runnable, which
        // removeRunnable relies on.
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        // The node keeps r strongly reachable from runnableList; the returned runner is what
        // enters the handler queue.
        final CallbackNode hardRef = new CallbackNode(lock, r);
        runnableList.insert(hardRef);
        return hardRef.runner;
    }

    /**
     * Used internally for the handler to flag when messages are dispatched. Internally we just use the handler's
     * message queue, retrieved from its parent class.
     */
    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        CallbackHandler() {
            callbackRef = null;
        }

        CallbackHandler(WeakReference<Callback> ref) {
            callbackRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            // callbackRef is null after the default constructor, and its referent may be cleared;
            // either way the message is dropped.
            if (callbackRef != null) {
                Callback callback = callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(msg);
                }
            }
        }
    }

    /**
     * A Runnable class with a weak reference to the delegate runnable, a handle to the linked list node holding this
     * runnable, and calls {@link VideoHandler.CallbackNode#detach()} when run to remove the references so the weak Runnable
     * can be garbage collected.
     * <p/>
     * Calls run() on the delegate when the weak reference to the delegate is still valid.
     */
    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable>     delegateRef;
        private final WeakReference<CallbackNode> nodeRef;

        WeakRunnable(final WeakReference<Runnable> pDelegate, final WeakReference<CallbackNode> pNodeRef) {
            delegateRef = pDelegate;
            nodeRef = pNodeRef;
        }

        @Override
        public void run() {
            // Read the delegate into a local before detach drops the node's strong reference, so
            // it cannot be collected before it runs.
            final Runnable delegate = delegateRef.get();
            final CallbackNode reference = nodeRef.get();
            // Unlinking before the delegate runs keeps the list clean even if the delegate throws.
            if (reference != null) {
            	reference.detach();
            }
            if (delegate != null) {
                delegate.run();
            }
        }
    }

    /**
     * Implements a doubly-linked list for bookkeeping purposes, with a hold reference to the runnable (used to compare
     * future runnables for removal) and a weak reference to the Runnable we submit to the internal handler.
     */
    static class CallbackNode {
        final Runnable     runnable;
        Lock lock = null;
        final WeakRunnable runner;
        CallbackNode       next;
        CallbackNode       prev;

        public CallbackNode(Lock l, Runnable pRunnable) {
            runnable = pRunnable;
            lock = l;
            runner = new WeakRunnable(new WeakReference<Runnable>(runnable), new WeakReference<CallbackNode>(this));
        }

        /**
         * Remove this node from the list, return the wrapped runner
         */
        public WeakRunnable detach() {
            // The lock is reentrant, so removeRunnable can call this while already holding it. On
            // a node already detached, prev and next are null and nothing changes.
            this.lock.lock();
            try{
            	if (prev != null)
                    prev.next = next;
                if (next != null)
                    next.prev = prev;
                prev = next = null;
                return runner;
            } finally {
            	this.lock.unlock();
            }
        }

        /**
         * Links the given node in right after this one.
         */
        public void insert(CallbackNode prev) {
        	// The node passed as prev becomes this node's next and the old next follows it, e.g.
        	// head->A becomes head->prev->A.
        	this.lock.lock();
        	try {
	            if (next != null)
	                next.prev = prev;
	            prev.next = next;
	            next = prev;
	            prev.prev = this;
        	} finally {
        		this.lock.unlock();
        	}
        }
        /**
         * This class is the head of the linked list and should never contain
         * a non-null runnable
         *
         * @return the WeakRunnable of the node that holds this Runnable, or null
         */
        public WeakRunnable removeRunnable(final Runnable pRunnable) {
        	lock.lock();
        	try {
        		// Matches by identity and stops at the first hit, i.e. the latest post of
        		// pRunnable; earlier posts of the same instance stay queued. A null pRunnable
        		// matches nothing.
        		for (CallbackNode curr = next; curr != null; curr = curr.next) {
                    if (curr.runnable == pRunnable)
                        return curr.detach();
                }
                return null;
        	} finally {
        		lock.unlock();
        	}
        }
    }

}
