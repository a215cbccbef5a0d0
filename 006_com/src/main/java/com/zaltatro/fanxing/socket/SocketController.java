/*
 * Keeps one live-room chat socket and its worker helpers in static fields, so static methods share
 * whichever state the most recently built controller set. The constructor chooses the server
 * address from a room-type-specific source and builds the main-thread handler, the message builder
 * and the sender, receiver, dispatcher and heartbeat helpers. startSocketService raises the
 * running flag and starts the helpers. connect opens the socket and sends the enter-room message.
 * Incoming text goes through enqueueMessage to the dispatcher, which returns events through
 * postToEventBus to EventBus on the main thread. stopSocketService sends the leave message, lowers
 * the flag, stops the helpers and closes the socket.
 */
package com.zaltatro.fanxing.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SocketParam;
import com.zaltatro.fanxing.mobilelive.viewer.util.ViewerNumUtils;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.socket.entity.ChatMessageEntity;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomHolder;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * 
 *         直播间对外接口控制类
 */
public class SocketController {

    /**
     * The constructor fills socketIp and socketPort from the room-type source, and
     * stopSocketService resets them to null and 0.
     */
    static String socketIp = null;
    static int socketPort = 0;
    static Socket socket = null;
    static BufferedReader reader = null;
    protected static Context appContext = null;
    private static Handler mainHandler = null;

    /**
     * The SocketDispatcher thread reads this public flag on every cycle and exits once it is
     * false.
     */
    public static boolean running = false;
    /**
     * Zero means no user has entered. connect sets it from the enter entity, and closeSocket
     * resets it to 0.
     */
    static long userId = 0;

    private static SocketSender socketSender = null;// 发送
    private static SocketReceiver socketReceiver = null;// 读取
    private static SocketDispatcher dispatcher = null;// 分发
    private static SocketHeartbeat heartbeat = null;// 心跳

    private static SocketMessageBuilder messageBuilder = null;

    public static EnterRoomMessageEntity enterRoomEntity = null;

    /**
     * roomType is the only per-instance field. Every other field is static and is overwritten by
     * each new controller.
     */
    private int roomType = 0; // 房间类型，决定 socket 地址的来源

    public SocketController(Context c, EnterRoomMessageEntity entity, int roomType) {
        appContext = c;
        enterRoomEntity = entity;
        this.roomType = roomType;

        // Types 0 and 1 read LiveRoomState, type 2 reads LiveRoomHolder, type 4 reads the entity
        // and type 3 reads ViewerNumUtils. Any other value leaves the previous address in place.
        if (this.roomType == 0 || this.roomType == 1) {
            // With an empty socket list the constructor returns before building the handler or
            // helpers, so earlier static values stay in place.
            if (NumberParser.sizeOf(LiveRoomState.enterRoomInfo.getSocket()) == 0) {
                return;
            }
            // Only the first configured address is used. A null entry clears the address instead
            // of failing.
            SEnterRoomInfo.SocketConfig socketConfig = LiveRoomState.enterRoomInfo.getSocket().get(0);
            if (null != socketConfig) {
                socketIp = socketConfig.getIp();
                socketPort = socketConfig.getConnet();
            } else {
                socketIp = null;
                socketPort = 0;
            }
        } else if (this.roomType == 2) {
            if (NumberParser.sizeOf(LiveRoomHolder.roomInfo.getSocketInfo()) == 0) {
                return;
            }
            KugouLiveRoomInfo.SocketInfo socketConfig = LiveRoomHolder.roomInfo.getSocketInfo().get(0);
            if (null != socketConfig) {
                socketIp = socketConfig.getIp();
                socketPort = socketConfig.getConnetPort();
            } else {
                socketIp = null;
                socketPort = 0;
            }
        } else if (4 == this.roomType) {
            socketIp = entity.socketIp;
            socketPort = entity.socketPort;
            // A missing or non-positive port falls back to a default, for example 0 or -1 becomes
            // 8080.
            if (socketPort <= 0) {
                socketPort = 8080;
            }

        } else if (3 == this.roomType) {
            // A null parameter clears the address and returns early, as the empty-list case does.
            if (ViewerNumUtils.getSocketParam() == null) {
                socketIp = null;
                socketPort = 0;
                return;
            } else {
                SocketParam socketParam = ViewerNumUtils.getSocketParam();
                socketIp = socketParam.getSocketIp();
                socketPort = socketParam.getSocketPort();
            }

        }

        // The handler is bound to the main looper, so postToEventBus delivers events on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());

        messageBuilder = new SocketMessageBuilder();

        socketSender = new SocketSender();
        socketReceiver = new SocketReceiver();
        dispatcher = new SocketDispatcher();
        heartbeat = new SocketHeartbeat();

    }

    /**
     * 控制开启socket服务
     */
    public void startSocketService() {
        Logger.debug("SocketController", "startSocketService->startSocketService...");

        // running must be true before the dispatcher starts, because its loop exits as soon as it
        // sees the flag false.
        running = true;

        // These checks create any helper the constructor never reached, such as after an early
        // return.
        if (socketSender == null) {
            socketSender = new SocketSender();
        }
        if (socketReceiver == null) {
            socketReceiver = new SocketReceiver();
        }
        if (dispatcher == null) {
            dispatcher = new SocketDispatcher();
        }
        if (heartbeat == null) {
            heartbeat = new SocketHeartbeat();
        }

        socketSender.start();
        socketReceiver.start();
        dispatcher.start();
        heartbeat.start();
    }

    /**
     * 
     * 控制关闭socket服务
     * 
     */
    public void stopSocketService() {

        Logger.debug("SocketController", "stopSocketService->stopSocketService...");
        // 发送离开消息
        if (null != socketSender && null != messageBuilder) {
            String leaveMsg = messageBuilder.buildLeaveRoomMessage();
            socketSender.sendNow(leaveMsg);
        }

        running = false;

        try {
            // Each stop is called inside one try, and any exception is ignored.
            socketSender.stop();
            socketReceiver.stop();
            dispatcher.stop();
            heartbeat.stop();
        } catch (Exception e) {// 同时在停止消息可能会抛异常
        }
        // Clearing the static address and entity keeps a later connect from reusing this room's
        // data.
        socketIp = null;
        socketPort = 0;
        mainHandler = null;
        enterRoomEntity = null;
        Logger.debug("LiveRoomActivity", "start closeSocket");
        SocketController.closeSocket();
        Logger.debug("LiveRoomActivity", "end closeSocket");
    }

    /**
     * socket是否连接成功
     */
    public synchronized static boolean isConnected() {
        // The lock is the class, shared with connect, closeSocket and hasUserId.
        return socket != null && socket.isConnected();
    }

    public synchronized static boolean hasUserId() {
        return userId > 0;
    }

    public static void setUserId(long uid) {
        userId = uid;
    }

    /**
     * 连接Socket
     */
    public synchronized static void connect() {
        // Any earlier socket is closed first, so at most one is held at a time.
        closeSocket();

        socket = SocketConnector.connect(appContext);
        if (isConnected() && socketSender != null) {
            try {
                InputStream input = socket.getInputStream();
                // The reader decodes the socket input as UTF-8.
                reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (socketSender != null && enterRoomEntity != null) {
                // The enter message is sent right after connecting. Because the builder remembers
                // earlier sends, a reconnect produces the room-switch command.
                String enterMsg = messageBuilder.buildEnterRoomMessage(enterRoomEntity);
                Logger.info("Socket", "sendThread start running enterMsg:" + enterMsg);
                socketSender.sendNow(enterMsg);
                // For example, a userid of "12345" becomes 12345, and hasUserId then returns true.
                userId = NumberParser.parseLong(enterRoomEntity.userid);
            }
        }
    }

    /**
     * 主动断开Socket连接
     * 
     */
    public static synchronized void closeSocket() {
        try {
            if (socket != null && !socket.isClosed()) {
                // userId is reset before closing, so hasUserId is false once the socket goes away.
                userId = 0;
                socket.close();
                reader.close();
                reader = null;
            }
        } catch (Exception e) {
        } finally {
            // The field is nulled even if close throws, so isConnected reports false afterwards.
            socket = null;
        }
    }

    /**
     * 将收到的socket消息处理并加入队列
     */
    public static void enqueueMessage(String msgRet) {
        // Messages that arrive while there is no dispatcher are dropped silently.
        if (null != dispatcher) {
            dispatcher.enqueue(msgRet);
        }
    }

    /**
     * 发送给ui线程
     * 
     * @param event {@link SocketMessageEvent}
     */
    public static void postToEventBus(final SocketMessageEvent event) {
        // The Runnable hops to the main thread before posting, so subscribers run on the UI
        // thread.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    // An OutOfMemoryError raised while posting is caught, and a collection is
                    // requested rather than letting it propagate.
                    e.printStackTrace();
                    System.gc();
                }

            }
        });

    }

    /**
     * The text is passed to the sender unchanged, with no building step.
     */
    public static void sendRawMessage(String msg) {
        if (null != socketSender) {
            socketSender.send(msg);
        }
    }

    /**
     * 发送公聊消息
     */
    public void sendChatMessage(ChatMessageEntity entity) {
        Logger.debug("SocketController", "sendChatMessage->entity->" + entity);
        if (null != socketSender && null != entity) {
            // The ext field comes from the builder's stored value, which the last enter-room
            // message set.
            String enterMsg = messageBuilder.buildChatMessage(entity);
            socketSender.send(enterMsg);
        }
    }

    /**
     * 发送公聊消息（送给全体）
     */
    public void sendPublicChatMessage(ChatMessageEntity entity) {
        Logger.debug("SocketController", "sendPubChatMessage->entity->" + entity);
        if (null != socketSender && null != entity) {
            // Unlike sendChatMessage, this message targets receiver id 0 and carries no receiver
            // rich level.
            String enterMsg = messageBuilder.buildPublicChatMessage(entity);
            socketSender.send(enterMsg);
        }
    }
}
