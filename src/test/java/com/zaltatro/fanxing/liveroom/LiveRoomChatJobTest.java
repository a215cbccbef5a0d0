package com.zaltatro.fanxing.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import de.greenrobot.event.EventBus;
import com.zaltatro.android.R;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.pro.getstream.StreamConfig;
import com.zaltatro.fanxing.widget.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A live room entered from the hall: it enters through the local server in the settings, its chat
 * connects to the socket of the enter-room answer, shows the line the chat server sends and sends
 * the user's chat there (a new user's over-long chat is refused); a gift chosen in the room's gift
 * store is sent to the star and the server's answer closes the store. The room enters on mobile data
 * (the first two tests) as on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatJobTest {

    private HttpServer server;
    private volatile int chatPort;
    private final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private final java.util.List<String> sentGift = new java.util.concurrent.CopyOnWriteArrayList<String>();

    private volatile boolean roomFull;
    private volatile boolean offline;
    private volatile boolean noMv;
    private volatile boolean noWeekStar;
    private volatile boolean webGame;

    private String answer(String path) {
        if (roomFull && path.contains("/union/room")) {
            return "{\"status\":0,\"errorcode\":1116009,\"errormsg\":\"观众人数已满\"}";
        }
        if (path.contains("/union/room")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"userId\":\"77\",\"token\":\"t\","
                    + "\"socketInfo\":[{\"ip\":\"127.0.0.1\",\"port\":" + chatPort + "}]}}";
        }
        if (offline && path.contains("/normal/room")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"type\":0,\"normalRoomInfo\":{\"type\":0,\"userId\":501,\"kugouId\":601,\"nickName\":\"星光灿烂之夜\"}}}";
        }
        if (offline && path.contains("getInstantAddr")) {
            return "{\"responseCode\":0,\"data\":{\"stream\":\"s1001\",\"status\":0}}";
        }
        if (offline && noMv && path.contains("/fx/mv/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"total\":0,\"mvList\":[]}}";
        }
        if (offline && path.contains("/fx/mv/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"total\":1,\"mvList\":[{\"mvId\":7,\"title\":\"Rain\"}]}}";
        }
        if (offline && path.contains("/mv/detail")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"mvId\":7,\"title\":\"Rain\",\"playUrl\":\"http://127.0.0.1:1/7.mp4\"}}";
        }
        if (path.contains("/normal/room")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"type\":0,\"normalRoomInfo\":{\"type\":0,\"userId\":501,\"nickName\":\"星光\"}}}";
        }
        if (path.contains("/app/gift/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"appGiftList\":[{\"classId\":1,\"className\":\"热门\",\"giftList\":"
                    + "[{\"gifPic\":\"\",\"guardLevelLimit\":0,\"id\":31,\"image\":\"\",\"imageGrade\":\"\",\"imageTrans\":\"\","
                    + "\"name\":\"玫瑰\",\"price\":10,\"richLevelLimit\":0,\"vipLimit\":0,\"specialType\":0,\"week\":0,"
                    + "\"supe\":0,\"userIdLimit\":0}]}]}}";
        }
        if (noWeekStar && path.contains("/week/star/room/gift")) {
            return "{\"status\":1,\"servertime\":1,\"data\":null}";
        }
        if (path.contains("/room/fans/info")) {
            return "{\"status\":1,\"servertime\":1,\"data\":[{\"senderId\":9,\"nickName\":\"晚风\",\"total\":500}]}";
        }
        if (path.contains("/room/fans/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"fansType\":[2],\"roomFansList\":[{\"roomFansInfo\":"
                    + "[{\"senderId\":10,\"nickName\":\"夜雨\",\"total\":300}]}]}}";
        }
        if (webGame && path.contains("/live/room/game/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":[{\"gameName\":\"网页游戏\",\"type\":2,\"link\":\"http://127.0.0.1:1/g\"},"
                    + "{\"key\":\"dailyTask\",\"gameName\":\"每日任务\",\"type\":1}]}";
        }
        if (path.contains("/send/gift")) {
            return "{\"status\":1,\"servertime\":1,\"data\":\"ok\"}";
        }
        if (path.contains("getInstantAddr")) {
            return "{\"responseCode\":0,\"data\":{\"stream\":\"s1001\",\"status\":1,\"httpflv\":[\"http://127.0.0.1:1/s.flv\"]}}";
        }
        return null;
    }

    @Before
    public void startServer() throws Exception {
        // the room's taps pass a click throttle that keeps the last tap of the process, and
        // Robolectric's clock starts again with each test: a tap of an earlier test must not count
        java.lang.reflect.Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // Robolectric clears the main looper between tests: a delivery that the event bus's main-thread
        // poster had queued there before the clearing is dropped, and the poster, still marked busy,
        // never queues one again (the room's socket messages, e.g. the happy gift, would not arrive)
        Object poster = field(EventBus.getDefault(), "mainThreadPoster");
        java.lang.reflect.Field busy = poster.getClass().getDeclaredField("handlerActive");
        busy.setAccessible(true);
        busy.setBoolean(poster, false);
        server = serve(0);
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        // The module takes its stream host from the settings once a process (StreamConfig, also
        // loaded by the hall): the room's server answers on that port.
        int streamPort = java.net.URI.create(StreamConfig.getLiveStreamHost()).getPort();
        if (streamPort != server.getAddress().getPort()) {
            server.stop(0);
            server = serve(streamPort);
            System.setProperty("zaltatro.server", "127.0.0.1:" + streamPort);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private HttpServer serve(int port) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            if (exchange.getRequestURI().getPath().contains("/send/gift")) {
                sentGift.add(exchange.getRequestURI().getRawQuery() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            }
            String answer = answer(exchange.getRequestURI().toString());
            byte[] body = (answer == null ? "" : answer).getBytes("UTF-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        http.start();
        return http;
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
        GlobalUser.clearUserInfo();
        AccountManager.signOut();
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** A text view of the room's lists (rows below the screen included) whose text holds {@code text}. */
    private static boolean listShows(View view, String text) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (shows(adapter.getView(i, null, list), text)) {
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listShows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The next line from the room that is not a heartbeat. */
    private static String nextMessage(BufferedReader in) throws Exception {
        String line;
        while ((line = in.readLine()) != null && line.contains("HEARTBEAT_REQUEST")) {
            // the line is kept alive
        }
        return line;
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void signedOutTheRoomEntersAndStaysAndItsGiftAsksForTheSignIn() throws Exception {
        // on mobile data (the host's network as installed), not Wi-Fi-only
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        idle(30);
        room.pause().resume(); // back from another screen: the bar's onResume asks nothing of a guest
        idle(5);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(asked.toString(), asked.toString().contains("/union/room"));
        View bar = room.get().getSupportFragmentManager().findFragmentById(R.id.input_fragment).getView();
        bar.findViewById(R.id.liveroom_gift_text).performClick();
        idle(5);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        room.pause().stop().destroy();
        assertEquals("com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity", next.getComponent().getClassName());
    }

    /** A web game without a key, listed before the daily task, kept the room's games from loading. */
    @Test
    public void theRoomsGamesListAWebGameWithoutAKey() throws Exception {
        webGame = true;
        ServerSocket chat = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        chatPort = chat.getLocalPort();
        chat.setSoTimeout(200);
        onWifi();
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        Socket client = null;
        for (int i = 0; i < 100 && client == null; i++) {
            idle(1);
            try {
                client = chat.accept();
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        assertNotNull("the room's chat connects", client);
        idle(30); // the room's star is known (enter answer) and the tap throttle's second has passed
        View bar = room.get().getSupportFragmentManager().findFragmentById(R.id.input_fragment).getView();
        bar.findViewById(R.id.fx_bottom_tab_task).performClick();
        android.support.v7.widget.RecyclerView games = null;
        for (int i = 0; i < 100 && (games == null || games.getAdapter().getItemCount() < 2); i++) {
            idle(1);
            for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.getWindow().getDecorView().findViewById(R.id.fx_game_listview) != null) {
                    games = shown.getWindow().getDecorView().findViewById(R.id.fx_game_listview);
                }
            }
        }
        assertNotNull("the games show", games);
        assertEquals(asked.toString(), 2, games.getAdapter().getItemCount());
        room.pause().stop().destroy();
        client.close();
        chat.close();
    }

    /**
     * The title bar's 贡献榜, touched, opens the room's ranking (the hidden song-support panel took the touch): its
     * three tabs, the first the room's fans of {@code room/fans}.
     */
    @Test
    public void theTitleBarsContributionOpensTheRanking() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        idle(30);
        View window = room.get().getWindow().getDecorView();
        View contribution = findText(window, "贡献榜");
        int[] at = new int[2];
        contribution.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            long now = android.os.SystemClock.uptimeMillis();
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    at[0] + contribution.getWidth() / 2f, at[1] + contribution.getHeight() / 2f, 0));
        }
        View ranking = null;
        for (int i = 0; i < 100 && (ranking == null || !listShows(ranking, "夜雨")); i++) {
            idle(1);
            for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.getWindow().getDecorView().findViewById(R.id.fragment_rank_classic) != null) {
                    ranking = shown.getWindow().getDecorView();
                }
            }
        }
        assertNotNull("the ranking shows", ranking);
        for (String tab : new String[] {"粉丝", "礼物", "周星"}) {
            assertNotNull(tab, findText(ranking, tab));
        }
        assertTrue(asked.toString(), listShows(ranking, "晚风") && listShows(ranking, "夜雨"));
        room.pause().stop().destroy();
    }

    /** The ranking's 周星 tab, given no gifts (data null), stopped the app; it offers a retry. */
    @Test
    public void theRankingsWeekStarTabWithoutGiftsOffersARetry() throws Exception {
        noWeekStar = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        idle(30);
        View window = room.get().getWindow().getDecorView();
        View contribution = findText(window, "贡献榜");
        int[] at = new int[2];
        contribution.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            long now = android.os.SystemClock.uptimeMillis();
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    at[0] + contribution.getWidth() / 2f, at[1] + contribution.getHeight() / 2f, 0));
        }
        View ranking = null;
        for (int i = 0; i < 100 && ranking == null; i++) {
            idle(1);
            for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.getWindow().getDecorView().findViewById(R.id.fragment_rank_classic) != null) {
                    ranking = shown.getWindow().getDecorView();
                }
            }
        }
        View tab = findText(ranking, "周星");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        for (int i = 0; i < 100 && !asked.toString().contains("/week/star/room/gift"); i++) {
            idle(1);
        }
        idle(10);
        assertTrue(asked.toString(), asked.toString().contains("/week/star/room/gift"));
        assertTrue("the retry shows", ranking.findViewById(R.id.fx_weekstar_refresh_view).isShown());
        room.pause().stop().destroy();
    }

    @Test
    public void theRoomsChatShowsTheServersLineAndSendsOne() throws Exception {
        ServerSocket chat = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        chatPort = chat.getLocalPort();
        chat.setSoTimeout(200);
        // on mobile data, as the gift's test is on Wi-Fi
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        GlobalUser.updateUserInfo(me);

        // the room as the hall opens it (LiveHallJobTest)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        Socket client = null;
        for (int i = 0; i < 100 && client == null; i++) {
            idle(1);
            try {
                client = chat.accept();
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        assertNotNull("the room's chat connects", client);
        client.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        JSONObject enter = new JSONObject(nextMessage(in));
        assertEquals(201, enter.getInt("cmd"));
        assertEquals("1001", enter.getString("roomid"));

        OutputStream out = client.getOutputStream();
        out.write(("{\"cmd\":501,\"roomid\":\"1001\",\"senderid\":\"77\",\"content\":{\"sendername\":\"晚风\","
                + "\"senderid\":77,\"chatmsg\":\"今晚唱什么\"}}\n").getBytes("UTF-8"));
        out.flush();
        View root = room.get().getWindow().getDecorView();
        boolean shown = false;
        for (int i = 0; i < 100 && !shown; i++) {
            idle(1);
            shown = listShows(root, "今晚唱什么");
        }
        assertTrue("the chat shows the server's line", shown);

        // a happy gift of the chat server slides in and, after its prepare animation, counts down
        out.write(("{\"cmd\":601,\"roomid\":\"1001\",\"content\":{\"giftid\":99,\"sendername\":\"晚风\","
                + "\"receivername\":\"星光\"}}\n").getBytes("UTF-8"));
        out.flush();
        TextView countdown = (TextView) root.findViewById(R.id.fx_txt_time);
        for (int i = 0; i < 200 && !"8".equals(String.valueOf(countdown.getText())); i++) {
            idle(1);
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.fx_gift_layout).getVisibility());
        assertEquals("8", String.valueOf(countdown.getText()));

        View bar = room.get().getSupportFragmentManager().findFragmentById(R.id.input_fragment).getView();
        // a new user (rich level 0) says at most 7 characters: a longer chat is refused, not sent
        ((EditText) bar.findViewById(R.id.liveroom_chat_edittext)).setText("今晚的歌真好听呀朋友们");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        bar.findViewById(R.id.liveroom_chat_sendbtn).performClick();
        idle(5);
        assertEquals(room.get().getString(R.string.liveroom_chatmsg_length_limit),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) bar.findViewById(R.id.liveroom_chat_edittext)).setText("晚上好");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // typing takes a moment
        bar.findViewById(R.id.liveroom_chat_sendbtn).performClick();
        idle(5);
        JSONObject sent = new JSONObject(nextMessage(in));
        assertEquals(501, sent.getInt("cmd"));
        assertEquals("晚上好", sent.getString("chatmsg"));
        client.close();
        chat.close();
        room.pause().stop().destroy();
    }

    /** The song that the room plays, recognised by the server, is collected into the favourites (signed in). */
    @Test
    public void theRoomsSongIsCollectedIntoTheFavourites() throws Exception {
        ServerSocket chat = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        chatPort = chat.getLocalPort();
        chat.setSoTimeout(200);
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        GlobalUser.updateUserInfo(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        Socket client = null;
        for (int i = 0; i < 100 && client == null; i++) {
            idle(1);
            try {
                client = chat.accept();
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        assertNotNull("the room's chat connects", client);
        OutputStream out = client.getOutputStream();
        out.write(("{\"cmd\":315,\"roomid\":\"1001\",\"content\":{\"actionId\":0,\"data\":{\"songName\":\"Sea\","
                + "\"singerName\":\"Lin\",\"songHash\":\"h1\",\"songLength\":180000,\"from\":2}}}\n"
                + "{\"cmd\":616,\"roomid\":\"1001\",\"content\":{\"format\":128,\"songHash\":\"H128\",\"singerName\":\"Lin\","
                + "\"songName\":\"Sea\"}}\n").getBytes("UTF-8"));
        out.flush();
        View root = room.get().getWindow().getDecorView();
        View collect = root.findViewById(R.id.song_collect);
        for (int i = 0; i < 100 && !collect.isShown(); i++) {
            idle(1);
        }
        collect.performClick();
        idle(2);
        View keep = findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏");
        keep.performClick();
        idle(2);
        com.zaltatro.android.mymusic.LocalPlaylistHelper favourites =
                com.zaltatro.android.mymusic.LocalPlaylistHelper.getInstance(RuntimeEnvironment.getApplication());
        favourites.loadPlaylist();
        int kept = com.zaltatro.framework.database.PlaylistMusicDao.getMusicIdByHash((int) favourites.getPlaylistId(), "H128");
        client.close();
        chat.close();
        room.pause().stop().destroy();
        assertTrue("the song is in the favourites", kept > 0);
    }

    /** A view of the screen (list rows below it included) whose text is {@code text}. */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aGiftChosenInTheRoomsStoreIsSentToTheStar() throws Exception {
        ServerSocket chat = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        chatPort = chat.getLocalPort();
        chat.setSoTimeout(200);
        onWifi();
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        me.coin = 100;
        GlobalUser.updateUserInfo(me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        Socket client = null;
        for (int i = 0; i < 100 && client == null; i++) {
            idle(1);
            try {
                client = chat.accept();
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        assertNotNull("the room's chat connects", client);
        View root = room.get().getWindow().getDecorView();
        idle(30); // the room's star is known (enter answer) and the tap throttle's second has passed
        View bar = room.get().getSupportFragmentManager().findFragmentById(R.id.input_fragment).getView();
        bar.findViewById(R.id.liveroom_gift_text).performClick();
        View gift = null;
        for (int i = 0; i < 100 && gift == null; i++) {
            idle(1);
            gift = findText(root, "玫瑰");
        }
        assertNotNull(asked.toString(), gift);
        while (!(gift.getParent() instanceof android.widget.AdapterView)) {
            gift = (View) gift.getParent();
        }
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) gift.getParent();
        grid.performItemClick(gift, grid.getPositionForView(gift), 0);
        idle(5);
        root.findViewById(R.id.send_gift_btn).performClick();
        for (int i = 0; i < 100 && sentGift.isEmpty(); i++) {
            idle(1);
        }
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 1, sentGift.size());
        assertTrue(sentGift.get(0), sentGift.get(0).contains("giftId=31") && sentGift.get(0).contains("toId=501"));
        // the server's answer is taken as sent: the store closes without the failure's toast
        View store = root.findViewById(R.id.gift_layout);
        for (int i = 0; i < 100 && store.getVisibility() == View.VISIBLE; i++) {
            idle(1);
        }
        assertEquals(View.GONE, store.getVisibility());
        assertTrue(!"送礼物失败，请重试！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        client.close();
        chat.close();
        room.pause().stop().destroy();
    }

    /** A viewer holding ten million coins and more sends the gift too (the balance is no exponent text). */
    @Test
    public void aViewerWithTenMillionCoinsSendsTheGift() throws Exception {
        onWifi();
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        me.coin = 12345678;
        GlobalUser.updateUserInfo(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        for (int i = 0; i < 100 && !asked.toString().contains("/normal/room"); i++) {
            idle(1);
        }
        idle(30); // the room's star is known and the tap throttle's second has passed
        View root = room.get().getWindow().getDecorView();
        View bar = room.get().getSupportFragmentManager().findFragmentById(R.id.input_fragment).getView();
        bar.findViewById(R.id.liveroom_gift_text).performClick();
        View gift = null;
        for (int i = 0; i < 100 && gift == null; i++) {
            idle(1);
            gift = findText(root, "玫瑰");
        }
        assertNotNull(asked.toString(), gift);
        while (!(gift.getParent() instanceof android.widget.AdapterView)) {
            gift = (View) gift.getParent();
        }
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) gift.getParent();
        grid.performItemClick(gift, grid.getPositionForView(gift), 0);
        idle(5);
        root.findViewById(R.id.send_gift_btn).performClick();
        for (int i = 0; i < 100 && sentGift.isEmpty(); i++) {
            idle(1);
        }
        room.pause().stop().destroy();
        assertEquals("the rose is sent, no recharge asked", 1, sentGift.size());
    }

    /** All in chosen in the count picker, then the gift tapped (its count back to 1): one rose is sent, not the whole balance. */
    @Test
    public void aGiftTappedAfterAllInSendsOne() throws Exception {
        onWifi();
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        me.coin = 100;
        GlobalUser.updateUserInfo(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        for (int i = 0; i < 100 && !asked.toString().contains("/normal/room"); i++) {
            idle(1);
        }
        idle(30); // the room's star is known and the tap throttle's second has passed
        View root = room.get().getWindow().getDecorView();
        View bar = room.get().getSupportFragmentManager().findFragmentById(R.id.input_fragment).getView();
        bar.findViewById(R.id.liveroom_gift_text).performClick();
        View gift = null;
        for (int i = 0; i < 100 && gift == null; i++) {
            idle(1);
            gift = findText(root, "玫瑰");
        }
        assertNotNull(asked.toString(), gift);
        // the count picker's All in row, as its pick posts it
        EventBus.getDefault().post(new com.zaltatro.fanxing.liveroom.entity.GiftNumSelectedEvent(-1000));
        idle(2);
        while (!(gift.getParent() instanceof android.widget.AdapterView)) {
            gift = (View) gift.getParent();
        }
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) gift.getParent();
        grid.performItemClick(gift, grid.getPositionForView(gift), 0);
        idle(5);
        root.findViewById(R.id.send_gift_btn).performClick();
        for (int i = 0; i < 100 && sentGift.isEmpty(); i++) {
            idle(1);
        }
        room.pause().stop().destroy();
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 1, sentGift.size());
        assertTrue(sentGift.get(0), java.util.regex.Pattern.compile("\\bnum=1\\b").matcher(sentGift.get(0)).find());
    }

    /** A full room (1116009) is entered by members only: a signed-in viewer who is none is offered the membership. */
    @Test
    public void aFullRoomOffersTheMembershipAndDoesNotEnter() throws Exception {
        roomFull = true;
        onWifi();
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        View offer = null;
        for (int i = 0; i < 100 && offer == null; i++) {
            idle(1);
            for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && offer == null) {
                    offer = findText(shown.getWindow().getDecorView(), "开通会员");
                }
            }
        }
        assertNotNull("the membership is offered " + asked, offer);
        room.pause().stop().destroy();
    }

    /** Taps the view where it shows: a finger's touch down and up at its centre on the window. */
    private static void touch(View view) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            long now = android.os.SystemClock.uptimeMillis();
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    /**
     * An offline star's room (status 0) plays the star's MV in its offline part and asks its viewers and songs; a long
     * star name keeps the title bar to one row (name and room number shown), so the MV player's controls lie above
     * the room's input row: its sound button, tapped, shows the volume; its back, tapped, leaves the room.
     * (Text measured as on a phone: the bar's rows are those of the runner's screen.)
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anOfflineStarsRoomOpensItsMvPartAndAsksItsViewersAndSongs() throws Exception {
        offline = true;
        onWifi(); // the MV part loads its MV on Wi-Fi only
        // MvDetailProtocol takes its address from the settings once a process (an earlier test's server in a full
        // run): the room's server answers on that port too
        java.lang.reflect.Field detailUrl = com.zaltatro.fanxing.mv.MvDetailProtocol.class.getDeclaredField("configUrl");
        detailUrl.setAccessible(true);
        int detailPort = java.net.URI.create((String) detailUrl.get(null)).getPort();
        HttpServer detailServer = detailPort == server.getAddress().getPort() ? null : serve(detailPort);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1088"); // a room whose stream no other test cached
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        View mv = room.get().findViewById(R.id.outlinemv_layout);
        for (int i = 0; i < 500 && !(mv.isShown() && mv.getHeight() > 0 && asked.toString().contains("/mv/detail")); i++) {
            idle(1); // the room's answers, then the MV list's, then the MV's detail
        }
        View bar = room.get().getSupportFragmentManager().findFragmentById(R.id.starInfo_fragment).getView();
        TextView name = (TextView) bar.findViewById(R.id.starname_text), number = (TextView) bar.findViewById(R.id.roomid_text);
        boolean oneRow = name.isShown() && number.isShown() && name.getLineCount() == 1 && number.getLineCount() == 1
                && bar.getHeight() <= bar.findViewById(R.id.back_btn).getHeight() + 4;
        String barShows = name.getText() + " " + number.getText() + " in " + bar.getHeight() + "px";
        idle(30);
        boolean shown = mv.isShown() && mv.getHeight() > 0;
        View controls = mv.findViewById(R.id.video_controller);
        touch(controls.findViewById(R.id.sound_button));
        idle(1);
        boolean volume = controls.findViewById(R.id.sound_seek_layout).isShown();
        touch(controls.findViewById(R.id.back_btn));
        idle(1);
        boolean left = room.get().isFinishing();
        room.pause().stop().destroy();
        if (detailServer != null) {
            detailServer.stop(0);
        }
        assertTrue("the MV part shows " + asked, shown);
        assertTrue("the title bar keeps one row: " + barShows, oneRow);
        assertTrue("the MV player's sound button, tapped, shows the volume", volume);
        assertTrue("the MV player's back, tapped, leaves the room", left);
        for (String path : new String[] {"/mv/detail", "/room/viewer/list", "/song/name", "/star/songs"}) {
            assertTrue(path + " " + asked, asked.toString().contains(path));
        }
    }

    /** An offline star with no MV: the room says the star is not live instead of playing one. */
    @Test
    public void anOfflineStarWithoutMvsRoomSaysTheStarIsNotLive() throws Exception {
        offline = true;
        noMv = true;
        onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1089");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        View root = room.get().getWindow().getDecorView();
        String closed = room.get().getString(R.string.liveroom_player_closed);
        for (int i = 0; i < 300 && !(asked.toString().contains("/fx/mv/list") && shows(root, closed)); i++) {
            idle(1); // the room's answers, then the MV list's
        }
        boolean said = shows(root, closed);
        boolean mvShown = room.get().findViewById(R.id.outlinemv_layout).isShown();
        room.pause().stop().destroy();
        assertTrue("the MV list is asked " + asked, asked.toString().contains("/fx/mv/list"));
        assertTrue("the room says the star is not live", said);
        assertTrue("no MV part shows", !mvShown);
    }
}
