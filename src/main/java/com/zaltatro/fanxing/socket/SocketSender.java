/*
 * Queues outgoing text lines and writes them through SocketController from one background thread.
 * Callers may enqueue from any thread. The thread polls the priority queue first and then the
 * ordinary one, writing at most one line per 100 ms pass, and it connects on demand whenever
 * either queue holds something. The loop runs only while connection.running is true, so start has
 * no lasting effect unless that flag is set. Stopping interrupts the thread and drops every queued
 * line, and the thread closes the socket as it exits.
 */
package com.zaltatro.fanxing.socket;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.util.Logger;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SocketSender {

    private SocketController connection;
    /**
     * ConcurrentLinkedQueue lets callers on any thread add lines without locking while the sender
     * thread polls them.
     */
    private ConcurrentLinkedQueue<String> messages = null;
    private ConcurrentLinkedQueue<String> priorityMessages = null;
    /**
     * This is non-null while a sender thread exists. The thread sets it back to null as it exits,
     * which lets start create a new one.
     */
    private Thread senderThread = null;

    public SocketSender(SocketController connection) {
        // References and prints Hack.class only when SupportConfig.hackEnabled is set; the queues
        // are created either way.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.connection = connection;
        messages = new ConcurrentLinkedQueue<String>();
        priorityMessages = new ConcurrentLinkedQueue<String>();
    }

    /**
     * A second call while senderThread is still set does nothing.
     */
    public void start() {
        Logger.debug("startSendThread..." + senderThread);
        if (senderThread == null) {
            senderThread = createSenderThread();
            senderThread.start();
        }
    }

    /**
     * Interrupting wakes the thread from its 100 ms sleep with InterruptedException, which ends
     * the loop. Clearing the queues drops every line not yet written, so none of them is sent
     * after a later restart.
     */
    public void stop() {
        Logger.debug("stopSendThread...");
        try {
            if (senderThread != null) {
                senderThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messages.clear();
        priorityMessages.clear();
    }

    /**
     * Null and empty strings are dropped, because TextUtils.isEmpty covers both cases.
     */
    public void enqueueMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messages.add(message);
        }
    }

    public void enqueuePriorityMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            priorityMessages.add(message);
        }
    }

    private Thread createSenderThread() {
        Thread t = new Thread("SocketSender") {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            public void run() {
                String messageText;
                Logger.log("Socket", "sendThread start running");
                // The loop ends when the connection's running flag turns false or when the thread
                // is interrupted.
                while (connection.running) {
                    try {
                        if (!connection.isSocketConnected()) {
                            // Connects lazily, only once there is a message to send. No message is
                            // taken before the line is up: one taken first was lost when the
                            // connect failed, and went out ahead of the enter message that the new
                            // connection queues, so the server refused it.
                            if (!priorityMessages.isEmpty() || !messages.isEmpty()) {
                                connection.connect();
                            }
                        } else {
                            // priority messages go out before ordinary ones
                            messageText = priorityMessages.poll();
                            if (TextUtils.isEmpty(messageText)) {
                                messageText = messages.poll();
                            }
                            if (!TextUtils.isEmpty(messageText)) {
                                connection.writeLine(messageText);
                            }
                        }
                        // This pause between passes is also where an interrupt from stop is
                        // normally caught.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    } catch (IOException e) {
                        // An IOException from connect or writeLine closes the socket, and the next
                        // pass reconnects if lines remain. A line whose write threw has already
                        // been polled and is not queued again.
                        connection.closeSocket();
                    }
                }
                // Cleared before the socket is closed, so a later start builds a fresh thread.
                senderThread = null;
                connection.closeSocket();
                Logger.log("Socket", "sendThread stop running");
            }
        };
        return t;
    }

}
