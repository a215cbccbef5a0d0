/*
 * Owns the writing thread and two outgoing queues. Every 100 ms, while SocketManager.running is
 * true, it takes one message, from the priority queue if it has one and otherwise from the normal
 * queue, and writes it as a UTF-8 line to SocketManager.socket. With no connection it reconnects
 * only when something is waiting. A write failure closes the socket, and that message is not put
 * back. Writes with cmd 501 are reported to EventReporter as success or failure.
 */
package com.zaltatro.fanxing.socket;

import android.text.TextUtils;

import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.util.FxLog;

import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class SendManager
{
	private ConcurrentLinkedQueue<String> normalQueue = null;
	private ConcurrentLinkedQueue<String> priorityQueue = null;

	private Thread sendThread = null;

	public SendManager()
	{
		super();

		normalQueue = new ConcurrentLinkedQueue<String>();
		priorityQueue = new ConcurrentLinkedQueue<String>();
	}

	public void start()
	{
		FxLog.info("startSendThread...");

		if(sendThread == null)
		{
			sendThread = createSendThread();
			sendThread.start();
		}
	}

	public void stop()
	{
		FxLog.info("stopSendThread...");

		try
		{
			if(sendThread != null)
			{
				sendThread.interrupt();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		normalQueue.clear();
		priorityQueue.clear();
	}

	/**
	 * Null or empty strings are not queued; enqueuePriority follows the same rule.
	 */
	public void enqueueNormal(String msg)
	{
		if(!TextUtils.isEmpty(msg))
		{
			normalQueue.add(msg);
		}
	}

	public void enqueuePriority(String msg)
	{
		if(!TextUtils.isEmpty(msg))
		{
			priorityQueue.add(msg);
		}
	}

	private Thread createSendThread()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				FxLog.verbose("Socket", "sendThread start running");
				
				while (SocketManager.running)
				{
					try
					{
						if(!SocketManager.isConnected())
						{
							if(!priorityQueue.isEmpty() || !normalQueue.isEmpty())
							{
								// Pending messages with no connection trigger a reconnect, which also
								// queues a new enter message; they are sent once connected.
								SocketManager.connectSocket();
							}
						}
						else
						{
							// Only one message goes out per 100 ms pass, and priority messages go
							// first.
							String msg = priorityQueue.poll();
							if(TextUtils.isEmpty(msg))
							{
								msg = normalQueue.poll();
							}

							if(!TextUtils.isEmpty(msg))
							{
								writeMessage(msg);
							}
						}

						sleep(100);
					} catch (Exception e)
					{
						SocketManager.closeSocket();
					}
				}

				sendThread = null;

				SocketManager.closeSocket();
				
				FxLog.verbose("Socket", "sendThread stop running");
			}
		};

		return t;
	}

	/**
	 * Returns 0 when msg is not JSON or its "cmd" is missing or not an integer.
	 */
	public static int getCmd(String msg)
	{
		int cmd = 0;

		try
		{
			JSONObject jsobj = new JSONObject(msg);
			cmd = (Integer) jsobj.get("cmd");
		} catch (Exception e)
		{

		}

		return cmd;
	}

	protected void writeMessage(String msg) throws Exception
	{
		int cmd = SendManager.getCmd(msg);

		try
		{
			// Each message goes out as one newline-terminated line, the same framing the receive
			// side reads with readLine.
			msg = msg + "\n";

			OutputStream os = SocketManager.socket.getOutputStream();
			os.write(msg.getBytes("UTF-8"));
			os.flush();
			
			if(!msg.contains("HEARTBEAT_REQUEST"))
				FxLog.verbose("socket sennd: " + msg);

			if(cmd == 501)
			{
				FxLog.info("Rinfon", "LIVEROOM:直播页公聊发送成功");
				EventReporter.reportSuccess(SocketManager.context, 100109);
			}
		} catch (Exception e)
		{
			if(cmd == 501)
			{
				FxLog.info("Rinfon", "LIVEROOM:直播页公聊发送失败");
				EventReporter.reportFailure(SocketManager.context, 100109);
			}
			// Rethrown so the send loop's catch closes the socket.
			throw e;
		}
	}
}
