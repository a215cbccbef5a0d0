/*
 * Runs one background thread that, while SocketManager.running is true, queues a HEARTBEAT_REQUEST
 * through SocketManager.sendMessage every ten minutes. stop() interrupts its sleep, and the thread
 * clears its own field once the loop ends so start() can create a new one.
 */
package com.zaltatro.fanxing.socket;

import com.zaltatro.fanxing.util.FxLog;

public class HeartBeatManager
{
	private Thread heartBeatThread = null;

	public void start()
	{
		FxLog.info("startHeartBeatThread...");

		if(heartBeatThread == null)
		{
			heartBeatThread = createHeartBeatThread();
			heartBeatThread.start();
		}
	}

	public void stop()
	{
		FxLog.info("stopHeartBeatThread...");

		if(heartBeatThread != null)
		{
			heartBeatThread.interrupt();
		}
	}

	private Thread createHeartBeatThread()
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
						SocketManager.sendMessage("HEARTBEAT_REQUEST");

						sleep(1000 * 60 * 10); //10分钟
					} catch (Exception e)
					{
					}
				}

				heartBeatThread = null;
			}
		};

		return t;
	}
}
