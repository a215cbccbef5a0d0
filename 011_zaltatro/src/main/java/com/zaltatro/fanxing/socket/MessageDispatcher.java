/*
 * Sorts raw lines from the socket into three queues by their JSON "cmd" and drains them on a
 * worker thread every half second, handing each line to SocketManager.postSocketEvent. dispatch is
 * called from the receive thread while draining runs on this thread, so the queues are concurrent.
 * cmd 601 goes to the system queue, 501 to the chat queue and anything else to the unknown queue,
 * and each pass drains them in that order. Heartbeat lines and lines that fail to parse are
 * dropped.
 */
package com.zaltatro.fanxing.socket;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.util.FxLog;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class MessageDispatcher
{
	private ConcurrentLinkedQueue<String> unknownQueue = new ConcurrentLinkedQueue<String>();
	private ConcurrentLinkedQueue<String> systemQueue = new ConcurrentLinkedQueue<String>();
	private ConcurrentLinkedQueue<String> chatQueue = new ConcurrentLinkedQueue<String>();

	private Thread handleThread = null;

	public void start()
	{
		FxLog.info("startHandleThread...");

		if(handleThread == null)
		{
			handleThread = createHandleThread();
			handleThread.start();
		}
	}

	public void stop()
	{
		FxLog.info("stopHandleThread...");

		if(handleThread != null)
		{
			handleThread.interrupt();
		}

		unknownQueue.clear();
		systemQueue.clear();
		chatQueue.clear();
	}

	public void dispatch(String msg)
	{
		if(msg == null || msg.length() == 0)
		{
			return;
		}

		// Heartbeats are matched as a substring anywhere in the line, before any JSON parsing.
		if(msg.contains("HEARTBEAT_REQUEST") || msg.contains("HEARTBEAT_RESPONSE"))
		{
			return;
		}

		try
		{
			JSONObject json = new JSONObject(msg);
			// The cast needs an integer "cmd"; a string or missing value throws, and the catch
			// below drops the line.
			int cmd = (Integer) json.get("cmd");

			LogUtil.debug("SocketDispatch", cmd + " " + msg);

			// message filter
			if(cmd != 601 && cmd != 501)
			{
				cmd = -1;
			}

			switch (cmd)
			{
				case 601:
				    systemQueue.add(msg);
				    break;
				case 501:
				    chatQueue.add(msg);
				    break;
				default:
					unknownQueue.add(msg);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private Thread createHandleThread()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				while (SocketManager.running)
				{
					try
					{
						// 系统消息优先级最高
						drainQueue(systemQueue);
						drainQueue(chatQueue);
						drainQueue(unknownQueue);
						sleep(500);
					} catch (Exception e)
					{
					}
				}

				// Cleared when running turns false, so a later start() builds a fresh thread.
				handleThread = null;
			}
		};

		return t;
	}

	/**
	 * Each message is removed before it is posted, so a message posted on one pass is not posted
	 * again on the next.
	 */
	public void drainQueue(ConcurrentLinkedQueue<String> msgQueue)
	{
		if(msgQueue != null && msgQueue.size() > 0)
		{
			Iterator<String> iterator = msgQueue.iterator();
			while (iterator.hasNext())
			{
				String msg = iterator.next();

				iterator.remove();

				SocketManager.postSocketEvent(msg);
				FxLog.verbose("socket recv: " + msg);
			}
		}
	}
}
