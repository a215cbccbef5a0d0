/*
 * Manages the live-room socket connection. The constructor takes the first configured server
 * address and builds the sender, receiver, dispatcher, heartbeat and message-builder helpers.
 * start() launches the four workers, and stop() queues an exit message, halts them and closes the
 * socket. All state is static, so every instance shares one connection. connect() queues the
 * enter-room message ahead of normal traffic; received text goes through enqueueReceived() to the
 * dispatcher, and postSocketEvent() republishes it on the main thread as an EventBus event.
 */
package com.zaltatro.fanxing.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.socket.entity.ChatMessageEntity;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

import org.json.JSONObject;

/**
 * socket自管理模块。<br/>
 * 作为直播间socket的管理者，对外提供的是直播间进出时统一调用的接口。<br/>
 * 在实现中会初始化不同的子模块。包括：
 * <p>
 * 1，负责消息发送的Sender模块：作为输出消息的发送者，负责维护本地socket的消息队列，保证发送消息时保持socket的长连接。<br/>
 * 2，负责消息接收的Receiver模块：作为输入消息的接收者，负责将服务端发来的字符串数据接收到本地。<br/>
 * 3，负责消息派发的Dispatcher模块：不同cmd的socket消息，会根据策略分为三种队列，以独立线程的方式向主线程post消息。<br/>
 * 4，负责检测在线状态的HeartBeat模块：发送心跳消息以保持在线状态
 */
public class SocketManager {
    
    /**
     * Address taken from the first socket config in the enter-room info; stop() resets it to null
     * and 0.
     */
    static String ip = null;
    static int port = 0;
    /**
     * The shared connection and its UTF-8 reader, replaced together by connect() and closed by
     * disconnect().
     */
    static Socket socket = null;
    static BufferedReader reader = null;
    
    protected static Context appContext = null;
    private static Handler mainHandler = null;
    public static boolean running = false;
    /**
     * Set from the entered user's id once the enter message is queued. isEntered() treats any
     * value above 0 as entered, and disconnect() resets it to 0.
     */
    static long enteredUserId = 0;
    
    private static SocketSender sendManager = null;
    private static SocketReceiver recvManager = null;
    private static MessageDispatcher dispatchManager = null;
    private static HeartBeatManager heartBeatManager = null;
    private static SocketMessageBuilder messageBuilder = null;
    

    public static EnterRoomMessageEntity enterRoomEntity = null;    

    public SocketManager(Context context, EnterRoomMessageEntity entity) {
        appContext = context;
        enterRoomEntity = entity; 
        
        // Without any socket config the constructor returns here, after saving the context and
        // entity but before mainHandler and messageBuilder are assigned; start() recreates only
        // the four worker modules.
        if(ListUtils.size(LiveRoomState.enterRoomInfo.getSocket()) == 0){
            return;
        }
        
        // Only the first config in the list is used.
        SEnterRoomInfo.SocketConfig config = (SEnterRoomInfo.SocketConfig) LiveRoomState.enterRoomInfo.getSocket().get(0);
        if (config != null) {
            ip = config.getIp();
            port = config.getConnet();
        } else {
            ip = null;
            port = 0;
        }

        mainHandler = new Handler(Looper.getMainLooper());
        messageBuilder = new SocketMessageBuilder();
        sendManager = new SocketSender();
        recvManager = new SocketReceiver();
        dispatchManager = new MessageDispatcher();
        heartBeatManager = new HeartBeatManager();       

    }

    public void start() {

        FxLog.info("startSocketService...");

        // The flag is raised before any worker starts, and the null checks recreate any worker
        // that is not set.
        running = true;
        if (sendManager == null) {
            sendManager = new SocketSender();
        }
        if (recvManager == null) {
            recvManager = new SocketReceiver();
        }
        if (dispatchManager == null) {
            dispatchManager = new MessageDispatcher();
        }
        if (heartBeatManager == null) {
            heartBeatManager = new HeartBeatManager();
        }
        sendManager.start();
        recvManager.start();
        dispatchManager.start();
        heartBeatManager.start();
    }

    public void stop() {

        FxLog.info("stopSocketService...");

        if (sendManager != null && messageBuilder != null) {
            // The exit-room message is queued at priority while the sender still runs, before the
            // workers stop and the socket closes.
            sendManager.enqueuePriority(messageBuilder.buildExitRoomMessage());
        }

        running = false;
        sendManager.stop();
        recvManager.stop();
        dispatchManager.stop();
        heartBeatManager.stop();

        ip = null;
        port = 0;
        mainHandler = null;
        enterRoomEntity = null;
        
        disconnect(); 
    }

    /**
     * Static synchronized methods lock the class, so this check cannot interleave with connect()
     * or disconnect().
     */
    public synchronized static boolean isConnected() {
        return (socket != null && socket.isConnected() == true);
    }

    public synchronized static boolean isEntered() {
        return (enteredUserId > 0);
    }

    public synchronized static void connect() {
        // Dropping the old socket and reader first means a reconnect leaves no earlier connection
        // open.
        disconnect();
        
        socket = SocketConnector.connect(appContext);
        
        if (isConnected() && sendManager != null) {
            try {
                InputStream inputStream = socket.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sendManager != null && enterRoomEntity != null) {
                String enterMsg = messageBuilder.buildEnterMessage(enterRoomEntity);
                sendManager.enqueuePriority(enterMsg); // 进入房间的msg优先级最高
                // Recorded as soon as the enter message is queued, not when the server replies.
                enteredUserId = ListUtils.toLong(enterRoomEntity.userid);
            }
        }
    }

    public synchronized static void disconnect() {
        if (socket != null && socket.isClosed() == false) {
            try {               
                // The entered state is cleared before closing. If either close throws, the method
                // returns with reader still set, but the finally block still clears socket.
                enteredUserId = 0;
                socket.close();
                reader.close();
                reader = null;
            } catch (Exception e) {
                return;
            } finally {
                socket = null;
            }
        }
    }

    public static void enqueueReceived(String msg) {
        if (dispatchManager != null) {
            dispatchManager.enqueueMessage(msg);
        }
    }

    public static void postSocketEvent(final String msg) {       
        // Parsing and the EventBus post both run on the main looper, so events are posted from the
        // UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsObj = new JSONObject(msg);
                    // getInt fails if "cmd" is not numeric, and the event is then dropped and
                    // logged.
                    int cmd = jsObj.getInt("cmd");

                    // The event carries the numeric cmd for routing together with the raw JSON
                    // string.
                    SocketMessageEvent event = new SocketMessageEvent();
                    event.cmd = cmd;
                    event.msg = msg;
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    FxLog.info("postSocketEvent failed: " + e);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Ordinary messages use the normal queue, behind anything queued with enqueuePriority.
     */
    public static void sendMessage(String msg) {
        if (sendManager != null) {
            sendManager.enqueue(msg);
        }
    }
    
    public void sendChat(ChatMessageEntity msgEntity) {        
        if (sendManager != null && msgEntity != null) {
            String enterMsg = messageBuilder.buildChatMessage(msgEntity);
            sendManager.enqueue(enterMsg);
        }
    }
    
    /**
     * Same path as sendChat, but the text is built in the broadcast format.
     */
    public void sendBroadcast(ChatMessageEntity msgEntity) {        
        if (sendManager != null && msgEntity != null) {
            String enterMsg = messageBuilder.buildBroadcastChatMessage(msgEntity);
            sendManager.enqueue(enterMsg);
        }
    }
}
