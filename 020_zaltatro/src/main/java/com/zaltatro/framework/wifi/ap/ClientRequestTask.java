/*
 * Handles one received client request on its own thread: the raw bytes are parsed into a Message2,
 * the TaskFactory picks a Task for it, and that task gets the server and the message before it
 * responds on the channel.
 */
package com.zaltatro.framework.wifi.ap;

import com.zaltatro.framework.pctransfer.task.Task;
import com.zaltatro.framework.pctransfer.task.TaskFactory;
import com.zaltatro.framework.pctransfer.protocol.Message2;

import java.io.IOException;
import java.nio.channels.SocketChannel;

public class ClientRequestTask implements Runnable {

	private final static String TAG = ClientRequestTask.class.getSimpleName();

	private SocketChannel channel;

	private byte[] message;

	private TaskFactory decoder;

	private SocketServer server;

	public ClientRequestTask(byte[] msg, SocketChannel sc, TaskFactory mDecoder, SocketServer server) {
		message = msg;
		decoder = mDecoder;
		channel = sc;
		this.server = server;
	}

	@Override
	public void run() {
		try {
			Message2 mProtocol = Message2.parse(message);
			Task task = decoder.createTask(mProtocol);
			if (task != null) {
				task.setServer(server);
				task.setMessage(mProtocol);
				task.doRespond(channel);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs after success, after a null task and after an IOException, so every
			// request ends with its channel closed here; errors from close are ignored.
			if (channel != null) {
				try {
					channel.close();
				} catch (Exception e) {

				}
			}

		}
	}

}
