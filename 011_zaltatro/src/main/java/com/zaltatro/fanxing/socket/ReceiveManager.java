/*
 * Owns the reading thread. While SocketManager.running is true it reconnects when there is no
 * socket and forces a reconnect when nothing has arrived for five minutes. It then reads lines
 * until one is empty or reading fails, passing each line to SocketManager.enqueueReceived. Any
 * failure closes the socket so the next pass reconnects; when running turns false the loop ends,
 * the field is cleared and the socket is closed.
 */
package com.zaltatro.fanxing.socket;

import android.text.TextUtils;

import com.zaltatro.fanxing.util.FxLog;

public class ReceiveManager
{
	private Thread recvThread = null;
	private long lastRecvTime = 0;

	public void start()
	{
		FxLog.info("startRecvThread...");

		if(recvThread == null)
		{
			recvThread = createRecvThread();
			recvThread.start();
		}
	}

	public void stop()
	{
		try
		{
			FxLog.info("stopSocketService...");

			if(recvThread != null)
			{
				recvThread.interrupt();
			}
		} catch (Exception e)
		{
		}
	}

	protected String readMessage() throws Exception
	{
		// Blocks until a line arrives and returns null at end of stream, which the caller treats
		// as a lost connection.
		String msg = SocketManager.reader.readLine();
		return msg;
	}

	private Thread createRecvThread()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				FxLog.verbose("Socket", "recvThread start running");

				// The idle timer starts when the thread starts, so the first five-minute check is
				// measured from here.
				lastRecvTime = System.currentTimeMillis();

				while (SocketManager.running)
				{
					Object usedReader = null;

					try
					{
						// 长连接重连
						if(!SocketManager.isConnected())
						{
							SocketManager.connectSocket();
						}
						else
						{
							long currentTime = System.currentTimeMillis();
							
							// 超过5分钟间隔，主动重连
							if(currentTime - lastRecvTime > 5 * 60 * 1000)
							{
								// Reset before reconnecting, so the next forced reconnect waits
								// another full five minutes unless lines arrive.
								lastRecvTime = currentTime;
								SocketManager.connectSocket();
							}
						}

						if(SocketManager.isConnected())
						{
							// an empty or missing line means the connection is gone
							usedReader = SocketManager.reader;
							while (true)
							{
								String msg = readMessage();

								if(TextUtils.isEmpty(msg))
								{
									throw new Exception();
								} 
								else
								{
									SocketManager.enqueueReceived(msg);
									lastRecvTime = System.currentTimeMillis();
								}
							}
						}
						else
						{
							// Short pause after a failed connection attempt, so the loop does not
							// spin.
							sleep(100);
						}
					} catch (Exception e)
					{
						// Only close the connection this loop was reading from, not a newer one.
						if(usedReader == null || usedReader == SocketManager.reader)
						{
							SocketManager.closeSocket();
						}
					}
				}

				recvThread = null;
				SocketManager.closeSocket();

				FxLog.verbose("Socket", "recvThread stop running");
			}
		};

		return t;
	}
}
