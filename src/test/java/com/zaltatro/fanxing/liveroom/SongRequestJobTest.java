package com.zaltatro.fanxing.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.StartRunner;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A song request in the live room: the room's song button opens the star's song list, loaded from
 * the server in the settings; a preset song is requested and the request goes to the server, unless
 * the user's coins are too few. A listed song's 支持 sends a gift for that song.
 */
@RunWith(RobolectricTestRunner.class)
public class SongRequestJobTest {

    private HttpServer server;
    private volatile int chatPort;
    private final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private final java.util.List<String> requested = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private final java.util.List<String> supported = new java.util.concurrent.CopyOnWriteArrayList<String>();

    private volatile boolean roomFull;
    private volatile boolean presetWithoutSinger;
    private volatile boolean presetsHaveMorePages;

    private String answer(String path) {
        if (roomFull && path.contains("/union/room")) {
            return "{\"status\":0,\"errorcode\":1116009,\"errormsg\":\"观众人数已满\"}";
        }
        if (path.contains("/union/room")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"userId\":\"77\",\"token\":\"t\","
                    + "\"socketInfo\":[{\"ip\":\"127.0.0.1\",\"port\":" + chatPort + "}]}}";
        }
        if (path.contains("/normal/room")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"type\":0,\"normalRoomInfo\":{\"type\":0,\"userId\":501,\"kugouId\":601,\"nickName\":\"星光\"}}}";
        }
        if (path.contains("/app/gift/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"appGiftList\":[{\"classId\":1,\"className\":\"热门\",\"giftList\":"
                    + "[{\"gifPic\":\"\",\"guardLevelLimit\":0,\"id\":31,\"image\":\"\",\"imageGrade\":\"\",\"imageTrans\":\"\","
                    + "\"name\":\"玫瑰\",\"price\":10,\"richLevelLimit\":0,\"vipLimit\":0,\"specialType\":0,\"week\":0,"
                    + "\"supe\":0,\"userIdLimit\":0}]}]}}";
        }
        if (path.contains("/star/songs")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"totalNum\":\"12\",\"subjectName\":\"\",\"lists\":"
                    + "[{\"id\":7,\"songName\":\"晴天\",\"singerName\":\"周\",\"hash\":\"h7\",\"status\":2}]}}";
        }
        if (path.contains("/preseted/song/list") && presetWithoutSinger) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"count\":1,\"price\":50,\"presetedSong\":"
                    + "[{\"songId\":9,\"userId\":501,\"songName\":\"小幸运\",\"songHash\":\"h9\"}]}}";
        }
        if (path.contains("/preseted/song/list") && presetsHaveMorePages) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"count\":25,\"price\":50,\"presetedSong\":"
                    + "[{\"songId\":9,\"userId\":501,\"songName\":\"小幸运\",\"singerName\":\"田\",\"songHash\":\"h9\"}]}}";
        }
        if (path.contains("/search/song")) {
            return "{\"status\":1,\"data\":{\"info\":[{\"filename\":\"周 - 夜曲\",\"filesize\":1,\"hash\":\"h3\",\"bitrate\":128,"
                    + "\"extname\":\"mp3\",\"duration\":200,\"m4afilesize\":0,\"mvhash\":\"\",\"320hash\":\"\",\"320filesize\":0}]}}";
        }
        if (path.contains("/preseted/song/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"count\":1,\"price\":50,\"presetedSong\":"
                    + "[{\"songId\":9,\"userId\":501,\"songName\":\"小幸运\",\"singerName\":\"田\",\"songHash\":\"h9\"}]}}";
        }
        if (path.contains("/request/play/song")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"reqResult\":0}}";
        }
        if (path.contains("/recharge/state")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"hasRecharge\":1}}";
        }
        if (path.contains("/send/gift") || path.contains("/send/song/gift")) {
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
            if (exchange.getRequestURI().getPath().contains("/send/song/gift")) {
                supported.add(exchange.getRequestURI().getRawQuery() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            }
            if (exchange.getRequestURI().getPath().contains("/request/play/song")) {
                requested.add(exchange.getRequestURI().getRawQuery() + " "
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

    /** A row of the room's lists (rows below the screen included) that shows {@code text}. */
    private static View listRow(View view, String text) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                if (shows(row, text)) {
                    return row;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = listRow(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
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

    private ServerSocket chat;
    private Socket client;
    private ActivityController<LiveRoomActivity> room;

    /** Signed in with {@code coins}, the room's song list is opened: the room's window, the star's song 晴天 listed. */
    private View openTheSongList(int coins) throws Exception {
        chat = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        chatPort = chat.getLocalPort();
        chat.setSoTimeout(200);
        // the phone on mobile data, as installed
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        me.coin = coins;
        GlobalUser.updateUserInfo(me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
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
        idle(30);
        View bar = room.get().getSupportFragmentManager().findFragmentById(R.id.input_fragment).getView();
        bar.findViewById(R.id.liveroom_demond_song).performClick();
        boolean listed = false;
        for (int i = 0; i < 100 && !listed; i++) {
            idle(1);
            listed = listRow(root, "晴天") != null;
        }
        assertTrue("the star's song list shows " + asked, listed);
        return root;
    }

    /** Signed in with {@code coins}, the room's song list is opened and its preset songs shown: the row of 小幸运. */
    private View presetSongRow(int coins) throws Exception {
        View root = openTheSongList(coins);
        root.findViewById(R.id.fx_liveroom_songlist_demond_song_btn).performClick();
        View song = null;
        for (int i = 0; i < 100 && song == null; i++) {
            idle(1);
            for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && song == null) {
                    song = listRow(shown.getWindow().getDecorView(), "小幸运");
                }
            }
        }
        assertNotNull("the preset songs show " + asked, song);
        return song;
    }

    /** Signed in with {@code coins}, the room's song list is opened and a preset song's request offered: its confirm button. */
    private View offerAPresetSong(int coins) throws Exception {
        View song = presetSongRow(coins);
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        song.findViewById(R.id.fx_song_preset_item_btn).performClick();
        View confirm = null;
        for (int i = 0; i < 100 && confirm == null; i++) {
            idle(1); // the song card check answers first (none here)
            if (org.robolectric.shadows.ShadowDialog.getShownDialogs().size() > dialogs) { // the request dialog
                confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.fx_btn_confirm);
            }
        }
        assertNotNull("the request is offered " + asked, confirm);
        return confirm;
    }

    @After
    public void leaveTheRoom() throws Exception {
        if (client != null) {
            client.close();
        }
        if (chat != null) {
            chat.close();
        }
        if (room != null) {
            room.pause().stop().destroy();
        }
    }

    @Test
    public void aSongIsRequestedFromTheRoomsSongList() throws Exception {
        offerAPresetSong(100).performClick();
        for (int i = 0; i < 100 && requested.isEmpty(); i++) {
            idle(1);
        }
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 1, requested.size());
        assertTrue(requested.get(0), requested.get(0).contains("h9"));
    }

    /** A listed song's 支持, tapped as a finger does, opens the gift panel; the gift sent there supports that song. */
    @Test
    public void aSongsSupportSendsTheGiftForThatSong() throws Exception {
        View root = openTheSongList(100);
        View support = StartRunner.find(root, "支持");
        assertNotNull("the song's row shows its 支持", support);
        int[] at = new int[2];
        support.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    at[0] + support.getWidth() / 2f, at[1] + support.getHeight() / 2f, 0));
        }
        View gift = null;
        for (int i = 0; i < 100 && gift == null; i++) {
            idle(1);
            gift = StartRunner.find(root, "玫瑰");
        }
        assertNotNull("the gift panel opens " + asked, gift);
        while (!(gift.getParent() instanceof android.widget.AdapterView)) {
            gift = (View) gift.getParent();
        }
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) gift.getParent();
        grid.performItemClick(gift, grid.getPositionForView(gift), 0);
        idle(5);
        root.findViewById(R.id.send_gift_btn).performClick();
        for (int i = 0; i < 100 && supported.isEmpty(); i++) {
            idle(1);
        }
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 1, supported.size());
        assertTrue(supported.get(0), supported.get(0).contains("songId=7") && supported.get(0).contains("giftId=31"));
    }

    /**
     * Back from a search with one page of results (the search box's cancel), the preset songs, of
     * which the server has more pages, can be pulled up for the next page again (the list
     * kept the search's pull-down-only mode).
     */
    @Test
    public void backFromASearchThePresetsPageAgain() throws Exception {
        presetsHaveMorePages = true;
        presetSongRow(100);
        View page = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.fx_live_search_et) != null) {
                page = shown.getWindow().getDecorView();
            }
        }
        assertNotNull("the preset page shows its search box", page);
        ((EditText) page.findViewById(R.id.fx_live_search_et)).setText("夜曲");
        for (int i = 0; i < 100 && listRow(page, "夜曲") == null; i++) {
            idle(1);
        }
        assertNotNull("the search's song shows " + asked, listRow(page, "夜曲"));
        page.findViewById(R.id.fx_live_search_text).performClick();
        idle(5);
        assertNotNull("the presets show again", listRow(page, "小幸运"));
        assertEquals(com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode.BOTH,
                ((com.zaltatro.common.widget.listview.extra.PullToRefreshBase<?>) page.findViewById(R.id.fx_song_listview)).getMode());
    }

    /** Send pressed with an empty search box searches nothing: the presets stay listed. */
    @Test
    public void anEmptySearchKeepsThePresets() throws Exception {
        presetSongRow(100);
        View page = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.fx_live_search_et) != null) {
                page = shown.getWindow().getDecorView();
            }
        }
        assertNotNull("the preset page shows its search box", page);
        Thread.sleep(1100); // past the panel's one-second hold on searches (the wall clock's)
        ((EditText) page.findViewById(R.id.fx_live_search_et)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        idle(20);
        assertTrue(asked.toString(), !asked.toString().contains("/search/song"));
        assertNotNull("the presets stay", listRow(page, "小幸运"));
    }

    /** A preset song that the server lists without a singer shows its name alone. */
    @Test
    public void aPresetSongWithoutSingerShowsItsNameAlone() throws Exception {
        presetWithoutSinger = true;
        View song = presetSongRow(100);
        assertEquals("小幸运",
                ((TextView) song.findViewById(R.id.fx_song_preset_item_songname)).getText().toString());
    }

    /** A song dearer (50) than the user's coins (10) is not requested: the recharge is offered instead. */
    @Test
    public void tooFewCoinsOfferTheRechargeAndRequestNothing() throws Exception {
        offerAPresetSong(10).performClick();
        idle(10);
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue("the recharge is offered", shows(offer.getWindow().getDecorView(), "星币不足，请先充值"));
        assertTrue(requested.toString(), requested.isEmpty());
    }
}
