package com.zaltatro.fanxing.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.fanxing.socket.entity.ChatMessageEntity;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The room's chat socket against a chat server on loopback: it enters the room, keeps the line
 * alive, hands received chat lines to the room as events and sends the user's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {

    private ServerSocket server;
    private SocketController controller;
    private final BlockingQueue<SocketMessageEvent> events = new LinkedBlockingQueue<SocketMessageEvent>();

    public void onEvent(SocketMessageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            controller.stop();
        }
        server.close();
    }

    /** The next line from the client that is not a heartbeat. */
    private static String nextMessage(BufferedReader in, boolean[] heartbeat) throws Exception {
        String line;
        while ((line = in.readLine()) != null && line.contains("HEARTBEAT_REQUEST")) {
            heartbeat[0] = true;
        }
        return line;
    }

    @Test
    public void entersTheRoomReceivesAChatLineAndSendsOne() throws Exception {
        EnterRoomMessageEntity room = new EnterRoomMessageEntity();
        room.socketIp = "127.0.0.1";
        room.socketPort = server.getLocalPort();
        room.roomid = "1001";
        controller = new SocketController(RuntimeEnvironment.getApplication(), room, 4);
        controller.start();

        Socket client = server.accept();
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        boolean[] heartbeat = new boolean[1];
        JSONObject enter = new JSONObject(nextMessage(in, heartbeat));
        assertEquals("1001", enter.getString("roomid"));

        OutputStream out = client.getOutputStream();
        out.write("{\"cmd\":501,\"content\":{\"chatmsg\":\"hello\"}}\n".getBytes("UTF-8"));
        out.flush();
        SocketMessageEvent event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("the chat line reaches the room", event);
        assertEquals(501, event.cmd);
        assertTrue(event.msg.contains("hello"));

        ChatMessageEntity chat = new ChatMessageEntity();
        chat.nickname = "me";
        chat.chatmsg = "hi all";
        controller.sendPubChatMessage(chat);
        JSONObject sent = new JSONObject(nextMessage(in, heartbeat));
        assertEquals(501, sent.getInt("cmd"));
        assertEquals("hi all", sent.getString("chatmsg"));
        assertEquals("0", sent.getString("receiverid"));
        assertTrue("the line is kept alive", heartbeat[0]);
        client.close();
    }
    /** An encoded room ext whose text holds a "%" went with the first chat only. */
    @Test
    public void everyChatCarriesTheRoomsExt() throws Exception {
        EnterRoomMessageEntity room = new EnterRoomMessageEntity();
        room.socketIp = "127.0.0.1";
        room.socketPort = server.getLocalPort();
        room.roomid = "1001";
        room.ext = java.net.URLEncoder.encode("{\"title\":\"100%\"}", "UTF-8");
        controller = new SocketController(RuntimeEnvironment.getApplication(), room, 4);
        controller.start();
        Socket client = server.accept();
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        boolean[] heartbeat = new boolean[1];
        nextMessage(in, heartbeat);
        for (String text : new String[] {"one", "two"}) {
            ChatMessageEntity chat = new ChatMessageEntity();
            chat.nickname = "me";
            chat.chatmsg = text;
            controller.sendPubChatMessage(chat);
            JSONObject sent = new JSONObject(nextMessage(in, heartbeat));
            assertEquals(text, "100%", sent.getJSONObject("ext").getString("title"));
        }
        client.close();
    }

    /** A chat sent while the chat server could not be reached was lost. */
    @Test
    public void aChatSentWhileTheServerIsDownGoesOutAfterTheEnterMessage() throws Exception {
        int port = server.getLocalPort();
        server.close();
        EnterRoomMessageEntity room = new EnterRoomMessageEntity();
        room.socketIp = "127.0.0.1";
        room.socketPort = port;
        room.roomid = "1001";
        controller = new SocketController(RuntimeEnvironment.getApplication(), room, 4);
        controller.start();
        ChatMessageEntity chat = new ChatMessageEntity();
        chat.nickname = "me";
        chat.chatmsg = "still there?";
        controller.sendPubChatMessage(chat);
        Thread.sleep(1000);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 1);
        server.setSoTimeout(10000);
        Socket client = server.accept();
        client.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        boolean[] heartbeat = new boolean[1];
        assertEquals("1001", new JSONObject(nextMessage(in, heartbeat)).getString("roomid"));
        assertEquals("still there?", new JSONObject(nextMessage(in, heartbeat)).getString("chatmsg"));
        client.close();
    }

    /** Starting a mobile room whose socket server is not known threw NullPointerException. */
    @Test
    public void aRoomWithNoSocketServerStartsAndStopsQuietly() {
        com.zaltatro.fanxing.mobilelive.viewer.state.RoomState.setSocketDataInfo(null);
        controller = new SocketController(RuntimeEnvironment.getApplication(), new EnterRoomMessageEntity(), 3);
        controller.start();
        controller.stop();
    }

    /** A mobile room whose socket data lists no server threw IndexOutOfBoundsException. */
    @Test
    public void aRoomWhoseSocketListIsEmptyStartsAndStopsQuietly() {
        com.zaltatro.fanxing.mobilelive.viewer.entity.SocketDataInfo data = new com.zaltatro.fanxing.mobilelive.viewer.entity.SocketDataInfo();
        data.socketInfo = new java.util.ArrayList<com.zaltatro.fanxing.mobilelive.viewer.entity.SocketDataInfo.SocketInfo>();
        com.zaltatro.fanxing.mobilelive.viewer.state.RoomState.setSocketDataInfo(data);
        controller = new SocketController(RuntimeEnvironment.getApplication(), new EnterRoomMessageEntity(), 3);
        controller.start();
        controller.stop();
        com.zaltatro.fanxing.mobilelive.viewer.state.RoomState.setSocketDataInfo(null);
    }
}
