/*
 * Holds all socket state in static fields shared by the worker classes in this package, and
 * coordinates those workers. The constructor reads the first socket config from LiveRoomInfo and
 * creates the builder and the four workers. start sets running and starts their threads; stop
 * queues an exit message, clears running, stops the workers and closes the socket. connectSocket
 * and closeSocket are synchronized because both the send and receive threads call them, and each
 * new connection queues an enter-room message ahead of normal traffic. Received lines pass through
 * the dispatcher and reach the main thread through postSocketEvent.
 */
package com.zaltatro.fanxing.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.socket.entity.ChatMessageEntity;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.proto.show.Froom;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

import org.json.JSONObject;

public class SocketManager
{
	static String serverIp = null;
	static int serverPort = 0;
	static Socket socket = null;
	static BufferedReader reader = null;

	protected static Context context = null;
	private static Handler mainHandler = null;

	/**
	 * Polled by each worker thread's loop; setting it to false ends all four loops.
	 */
	public static boolean running = false;
	/**
	 * Set to the parsed user id once an enter message is queued and reset to 0 on close; isEntered
	 * checks whether it is above 0.
	 */
	static long loggedInTime = 0;

	private static SendManager sender = null;
	private static ReceiveManager receiver = null;
	private static MessageDispatcher dispatcher = null;
	private static HeartBeatManager heartBeat = null;
	private static MessageBuilder messageBuilder = null;
	private static EnterRoomMessageEntity enterEntity = null;

	public SocketManager(Context appContext, EnterRoomMessageEntity entity)
	{
		context = appContext;
		enterEntity = entity;

		// With no socket config the workers stay null and start() does nothing.
		if(LiveRoomInfo.roomInfo.getSocketCount() == 0)
		{
			// 没有socket服务器信息
		} 
		else
		{
			Froom.SocketConfig socketConfig = LiveRoomInfo.roomInfo.getSocket(0);
			if(socketConfig != null)
			{
				serverIp = socketConfig.getIp();
				serverPort = socketConfig.getConnet();
			} else
			{
				serverIp = null;
				serverPort = 0;
			}

			mainHandler = new Handler(Looper.getMainLooper());

			messageBuilder = new MessageBuilder();

			sender = new SendManager();
			receiver = new ReceiveManager();
			dispatcher = new MessageDispatcher();
			heartBeat = new HeartBeatManager();
		}
	}

	public void start()
	{
		FxLog.info("startSocketService...");

		if(sender == null)
		{
			return;
		}

		running = true;

		sender.start();
		receiver.start();
		dispatcher.start();
		heartBeat.start();
	}

	public void stop()
	{
		FxLog.info("stopSocketService...");

		if(sender != null)
		{
			// The exit message is queued before running is cleared.
			sender.enqueuePriority(messageBuilder.buildExitRoomMessage());
		}

		running = false;

		if(sender != null)
		{
			sender.stop();
			receiver.stop();
			dispatcher.stop();
			heartBeat.stop();
		}

		// With the address cleared, SocketConnector refuses to connect until a new SocketManager
		// sets it again.
		serverIp = null;
		serverPort = 0;
		mainHandler = null;
		enterEntity = null;

		closeSocket();
	}

	public static synchronized boolean isConnected()
	{
		// Socket.isConnected stays true after a successful connect even if the peer is gone, so a
		// dead link is detected by the reader, which then calls closeSocket to null the socket.
		return socket != null && socket.isConnected();
	}

	public static synchronized boolean isEntered()
	{
		return loggedInTime > 0;
	}

	public static synchronized void connectSocket()
	{
		// Any existing connection is closed first, so callers can use this call to force a
		// reconnect.
		closeSocket();

		socket = SocketConnector.connect(context);

		if(isConnected() && sender != null)
		{
			try
			{
				InputStream inputStream = socket.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			if(sender != null && enterEntity != null)
			{
				// Queued as priority, so it goes out before any pending chat or heartbeat once the
				// send thread sees the connection.
				String enterMsg = messageBuilder.buildEnterRoomMessage(enterEntity);
				sender.enqueuePriority(enterMsg);
				// loggedInTime holds the parsed user id, not a time, so isEntered is true when
				// that id is positive.
				loggedInTime = NumberParser.parseLong(enterEntity.userid);
			}
		}
	}

	public static synchronized void closeSocket()
	{
		if(socket != null && !socket.isClosed())
		{
			try
			{
				// Reset before closing, so isEntered turns false even if close throws.
				loggedInTime = 0;
				socket.close();
				reader.close();
				reader = null;
			} catch (Exception e)
			{
			} finally
			{
				// Nulled in finally even when close fails, so isConnected reports false afterwards
				// and the next pass reconnects.
				socket = null;
			}
		}
	}

	public static void enqueueReceived(String msg)
	{
		if(dispatcher != null)
		{
			dispatcher.dispatch(msg);
		}
	}

	public static void postSocketEvent(final String msg)
	{
		// Parsing and EventBus.post run on the main thread; mainHandler is set only when the
		// constructor found a socket config, and stop clears it.
		mainHandler.post(new Runnable()
		{

			@Override
			public void run()
			{

				try
				{
					JSONObject json = new JSONObject(msg);
					// Non-numeric or missing "cmd" is dropped and logged by the catch.
					int cmd = json.getInt("cmd");

					SocketMessageEvent event = new SocketMessageEvent();
					event.cmd = cmd;
					event.msg = msg;

					EventBus.getDefault().post(event);
				} catch (Exception e)
				{
					FxLog.info("postSocketEvent failed: " + e);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Used by the heartbeat thread; the message goes to the normal queue, behind any priority
	 * message.
	 */
	public static void sendMessage(String msg)
	{
		if(sender != null)
		{
			sender.enqueueNormal(msg);
		}
	}

	/**
	 * Nothing is queued when no socket config was found, because sender is then null.
	 */
	public void sendChat(ChatMessageEntity entity)
	{
		if(sender != null)
		{
			if(entity != null)
			{
				String chatMsg = messageBuilder.buildChatMessage(entity);
				sender.enqueueNormal(chatMsg);
			}
		}
	}

	public void sendPublicChat(ChatMessageEntity entity)
	{
		if(sender != null)
		{
			if(entity != null)
			{
				String chatMsg = messageBuilder.buildPublicChatMessage(entity);
				sender.enqueueNormal(chatMsg);
			}
		}
	}
}
