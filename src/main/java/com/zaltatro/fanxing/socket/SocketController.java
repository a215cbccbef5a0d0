/*
 * Holds one line-based socket session with a live-room chat server. The constructor takes host and
 * port from room state chosen by sourceType, then builds sender, receiver, dispatcher and
 * heartbeat workers, each given this controller. start sets running and starts them. connect opens
 * the socket, wraps its input in a UTF-8 reader and queues the enter-room message; writeLine and
 * readLine do newline-framed UTF-8 I/O on it. stop and shutdown clear running and the connection
 * fields. socket and reader are read and replaced under this object's monitor, while the flags are
 * volatile.
 */
package com.zaltatro.fanxing.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.enterroomprochange.SocketInfos;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SocketDataInfo;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.socket.entity.ChatMessageEntity;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import org.json.JSONObject;

public class SocketController {

	/**
	 * Picks where host and port come from: 0 and 1 use LiveRoomState.enterRoomInfo, 2 the
	 * kugoulive room info, 3 RoomState socket data, 4 the entity's own fields.
	 */
	private int sourceType = 0;
	public EnterRoomMessageEntity enterRoomEntity = null;
	String host = null;
	int port = 0;
	private Socket socket = null;
	BufferedReader reader = null;
	private volatile boolean connecting;
	/**
	 * Set true in connect once a socket is open; this is what isSessionReady reports.
	 */
	private volatile boolean connected;
	private Handler mainHandler = null;
	private SocketSender sendThread = null;
	private SocketReceiver receiveThread = null;
	private MessageDispatcher dispatcher = null;
	private HeartBeatManager heartBeat = null;
	private SocketMessageBuilder messageBuilder = null;


	/**
	 * Set by start and cleared by stop and shutdown before the workers are stopped.
	 */
	volatile boolean running;

	public SocketController(Context context, EnterRoomMessageEntity entity, int sourceType) {
		this.enterRoomEntity = entity;
		this.sourceType = sourceType;
		if (sourceType == 0  ||  sourceType == 1) {
			// Returning here leaves every worker field null, so start, stop and the send methods
			// must null-check them.
			if(ListUtils.size(LiveRoomState.enterRoomInfo.getSocketInfo()) == 0){
				return;
			}
			// Only the first listed server is used; later entries are ignored.
			SocketInfos.LiveroomSocketInfo liveroomSocketInfo  = LiveRoomState.enterRoomInfo.getSocketInfo().get(0);
			if (liveroomSocketInfo != null) {
				host = liveroomSocketInfo.getIp();
				port = liveroomSocketInfo.getPort();
			} else {
				host = null;
				port = 0;
			}
		} else if(sourceType == 2){
			if(ListUtils.size(com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomInfo.getSocketInfo()) == 0){
				return;
			}
			KugouLiveRoomInfo.SocketInfo liveroomSocketInfo = com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomInfo.getSocketInfo().get(0);
			if (liveroomSocketInfo != null) {
				host = liveroomSocketInfo.getIp();
				port = liveroomSocketInfo.getConnetPort();
			} else {
				host = null;
				port = 0;
			}
		} else if(4 == sourceType){
			host = entity.socketIp;
			port = entity.socketPort;
			// A missing port falls back to 8080, e.g. socketPort 0 or -1 becomes 8080.
			if(port <= 0){
				port = 8080;
			}
		} else if(3 == sourceType){
			if(RoomState.getSocketDataInfo() == null || ListUtils.size(RoomState.getSocketDataInfo().socketInfo) == 0){
				host = null;
				port = 0;
				return;
			}
			SocketDataInfo.SocketInfo socketInfo = RoomState.getSocketDataInfo().socketInfo.get(0);
			if (socketInfo != null) {
				host = socketInfo.getIp();
				port = socketInfo.getPort();
			} else {
				// Host and port keep their defaults (null, 0), yet the workers are still built;
				// openSocket will then return null on every connect.
				Logger.info("SocketController", "socketInfo is null");
			}
		}
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.messageBuilder = new SocketMessageBuilder();
		this.sendThread = new SocketSender(this);
		this.receiveThread = new SocketReceiver(this);
		this.dispatcher = new MessageDispatcher(this);
		this.heartBeat = new HeartBeatManager(this);
	}

	public void start() {
		Logger.info("SocketController", "startSocketService->startSocketService...");
		// A room that names no socket server leaves the workers unmade; there is nothing to start.
		if (sendThread == null) {
			return;
		}

		running = true;

		sendThread.start();
		receiveThread.start();
		dispatcher.start();
		heartBeat.start();
	}

	public void stop() {
		Logger.info("SocketController", "stopSocketService->stopSocketService...");

		running = false;

		if (sendThread != null) {
			sendThread.stop();
		}
		if (receiveThread != null) {
			receiveThread.stop();
		}
		if (dispatcher != null) {
			dispatcher.stop();
		}
		if (heartBeat != null) {
			heartBeat.stop();
		}

		// With host cleared, any later connect passes null to openSocket and gets no socket back.
		host = null;
		port = 0;
		mainHandler = null;
		enterRoomEntity = null;

		Logger.info("LiveRoomActivity", "start closeSocket");
		// Closed on a pool thread because closeSocket waits for this object's lock, which a
		// running connect can hold for up to the 10-second timeout.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				closeSocket();
			}
		});
		Logger.info("LiveRoomActivity", "end closeSocket");
	}

	public void shutdown() {
		Logger.info("SocketController", "stopSocketService->stopSocketService...");

		// The exit message is queued before running is cleared and the workers are stopped.
		if (sendThread != null && messageBuilder != null) {
			String exitMsg = messageBuilder.buildExitMessage();
			sendThread.enqueuePriorityMessage(exitMsg);
		}

		this.running = false;

		try {
			sendThread.stop();
			receiveThread.stop();
			dispatcher.stop();
			heartBeat.stop();
		} catch (Exception e) {
		}

		this.host = null;
		this.port = 0;
		this.mainHandler = null;
		this.enterRoomEntity = null;

		Logger.info("LiveRoomActivity", "start closeSocket");
		// Unlike stop, the close runs on the calling thread and may wait for a connect in
		// progress.
		closeSocket();
		Logger.info("LiveRoomActivity", "end closeSocket");
	}

	synchronized boolean isSocketConnected() {
		// Socket.isConnected stays true once connected, so this is true until closeSocket drops
		// the reference.
		return socket != null && socket.isConnected();
	}

	public boolean isSessionReady() {
		return connected;
	}

	public synchronized void connect() {
		if (connecting || isSocketConnected()) {
			return;
		}
		// Clears any leftover socket and reader before a fresh attempt.
		closeSocket();
		connecting = true;
		connected = false;
		// Blocks while holding the lock, up to the 10-second connect timeout.
		socket = SocketConnector.openSocket(host, port);
		connecting = false;
		if(isSocketConnected() && sendThread != null) {
			connected = true;
			try {
				InputStream is = socket.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			} catch (Exception e) {
				// The failure is only printed; connected is already true and the reader is not
				// replaced.
				e.printStackTrace();
			}
			if(sendThread != null && this.enterRoomEntity != null) {
				String enterMsg = messageBuilder.buildEnterRoomMessage(this.enterRoomEntity);
				// the enter message carries the user token, so it is not logged
				Logger.verbose("Socket", "sendThread start running enterMsg");
				// Queued on every successful connect while enterRoomEntity is set, so a reconnect
				// enters the room again.
				sendThread.enqueuePriorityMessage(enterMsg);
			}
		}
	}


	public synchronized void closeSocket() {
		try {
			if (socket != null && !socket.isClosed()) {
				socket.close();
				// If reader is null this throws; the catch swallows it and finally still clears
				// socket.
				reader.close();
				reader = null;
			}
		} catch (Exception e) {
		} finally {
			// Cleared even when close fails, so isSocketConnected turns false and connect can open
			// a new socket.
			socket = null;
		}
	}

	/**
	 * Messages are dropped silently when the workers were never created.
	 */
	public void dispatchMessage(String msg) {
		if(dispatcher != null) {
			dispatcher.enqueueMessage(msg);
		}
	}

	public void sendMessage(String msg) {
		if(sendThread != null) {
			sendThread.enqueueMessage(msg);
		}
	}

	/**
	 * 发送聊天信息
	 */
	public void sendChatMessage(ChatMessageEntity entity){
		Logger.info("SocketController", "sendChatMessage->entity->" + entity);
		if(sendThread != null && entity != null) {
			String chatMsg = messageBuilder.buildChatMessage(entity);
			sendThread.enqueueMessage(chatMsg);
		}
	}

	/**
	 * 发送公聊信息（群聊）
	 */
	public void sendPubChatMessage(ChatMessageEntity entity){
		Logger.info("SocketController", "sendPubChatMessage->entity->" + entity);
		if(sendThread != null && entity != null) {
			String chatMsg = messageBuilder.buildPubChatMessage(entity);
			sendThread.enqueueMessage(chatMsg);
		}
	}

	public void writeLine(String msg) throws IOException {
		if(TextUtils.isEmpty(msg)) {
			return;
		}
		boolean contains = false;
		// Parsed from the message before the newline is added, only to decide on reporting below.
		int cmd = parseCmd(msg);
		IOException exception = null;

		try {
			msg += "\n";

			OutputStream os = null;
			// The stream is fetched under the lock but written outside it, so a slow write does
			// not hold up connect or closeSocket.
			synchronized (this) {
				if (this.socket != null) {
					os = this.socket.getOutputStream();
				}
			}

			// With no socket nothing is written and nothing is thrown; contains stays false.
			if (os != null) {
				os.write(msg.getBytes("UTF-8"));
				os.flush();
				contains = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			exception = e;
		}

		// Only cmd 501 is reported, as event 100109: e.g. {"cmd":501} sent while socket is null
		// reports a failure and returns normally.
		if(cmd == 501){
			if(contains){
				Logger.info("Rinfon", "LIVEROOM:直播页公聊发送成功");
				EventReporter.reportSuccess(KGCommonApplication.getContext(), 100109);
			}else{
				Logger.info("Rinfon", "LIVEROOM:直播页公聊发送失败");
				EventReporter.reportFailure(KGCommonApplication.getContext(), 100109);
			}
		}

		// Rethrown only after reporting, so failed writes are still counted.
		if(exception != null){
			throw exception;
		}
	}

	/**
	 * Returns null at end of stream, as BufferedReader does.
	 */
	public String readLine() throws IOException {
		BufferedReader r = null;
		synchronized (this) {
			r = this.reader;
		}
		// A missing reader, before connect or after close, is reported as an IOException.
		if(r == null) {
			throw new IOException();
		}
		return r.readLine();
	}

	/**
	 * Yields 0 for text that is not JSON or lacks an integer cmd; e.g. {"cmd":"501"} fails the
	 * Integer cast and gives 0.
	 */
	private static int parseCmd(String msg) {
		JSONObject json;
		int cmd = 0;
		try {
			json = new JSONObject(msg);
			cmd = (Integer)json.get("cmd");
		} catch (Exception e) {
		}
		return cmd;
	}
}
