package com.zaltatro.fanxing_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.fanxing.util.ConcertRouter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.KugouLiveChatRoomActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import java.nio.charset.StandardCharsets;

/**
 * A concert opened through the router enters its chat room from the server in the settings; the
 * room's chat connects to the socket that the room answer names and shows the line it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcertChatRoomTest {

    private HttpServer server;
    private ServerSocket chat;
    /** The concert is for VIP members only (its stream's switch) and the user is none. */
    private volatile boolean vipOnly;
    /** Holds the room's answer until the test opens it. */
    private final java.util.concurrent.CountDownLatch roomHeld = new java.util.concurrent.CountDownLatch(1);
    private volatile boolean holdRoom;
    /** The room's answer fails, and the user's phone is asked for. */
    private volatile boolean noRoom;
    private volatile boolean phoneAsked;

    @Before
    public void start() throws Exception {
        chat = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        chat.setSoTimeout(200);
        final String room = "{\"status\":1,\"data\":{\"roomId\":1001,\"concertId\":7,\"concertType\":1,"
                + "\"title\":\"Encore\",\"socketIp\":\"127.0.0.1\",\"socketPort\":\"" + chat.getLocalPort() + "\"}}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                if (holdRoom && path.endsWith("/concert/room")) {
                    roomHeld.await(10, java.util.concurrent.TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            phoneAsked |= path.endsWith("/concert/user/status");
            String answer = path.endsWith("/concert/room") ? (noRoom ? null : room)
                    : path.endsWith("/concert/user/status") ? "{\"status\":1,\"data\":{\"phoneNum\":\"13800000000\"}}"
                    : path.endsWith("/kugoulive/enter") ? "{\"status\":1,\"data\":\"\"}"
                    : vipOnly && path.endsWith("/kugoulive/stream") ? "{\"status\":1,\"data\":{\"roomId\":1001,\"vipSwitch\":1}}"
                    : vipOnly && path.endsWith("/kugoulive/vip/check") ? "{\"status\":0,\"errorcode\":1104002}"
                    : path.endsWith("/concert/audience") ? "{\"status\":1,\"data\":{\"count\":1,\"list\":[{\"giftId\":3,"
                            + "\"concertId\":7,\"giftName\":\"荧光棒\",\"giftPrice\":10}]}}" : null;
            byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        chat.close();
        System.clearProperty("zaltatro.server");
    }

    private static void idle() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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

    @Test
    public void theConcertsChatShowsTheServersLine() throws Exception {
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KugouLiveChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<KugouLiveChatRoomActivity> room =
                Robolectric.buildActivity(KugouLiveChatRoomActivity.class, intent).setup();
        Socket client = null;
        for (int i = 0; i < 150 && client == null; i++) {
            idle();
            try {
                client = chat.accept();
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        assertNotNull("the room's chat connects", client);
        client.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        JSONObject enter = new JSONObject(in.readLine());
        assertEquals("1001", enter.getString("roomid"));

        OutputStream out = client.getOutputStream();
        out.write(("{\"cmd\":501,\"roomid\":\"1001\",\"senderid\":\"77\",\"content\":{\"sendername\":\"晚风\","
                + "\"senderid\":77,\"chatmsg\":\"安可\"}}\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        View root = room.get().getWindow().getDecorView();
        boolean shown = false;
        for (int i = 0; i < 100 && !shown; i++) {
            idle();
            shown = shows(root, "安可");
        }
        client.close();
        room.pause().stop().destroy();
        assertTrue("the chat shows the server's line", shown);
    }

    /** A line said to another user reads "对 小雨说：安可", with one separator. */
    @Test
    public void aLineToAnotherUserShowsOneSeparator() throws Exception {
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        ActivityController<KugouLiveChatRoomActivity> room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Socket client = null;
        for (int i = 0; i < 150 && client == null; i++) {
            idle();
            try {
                client = chat.accept();
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        assertNotNull("the room's chat connects", client);
        client.setSoTimeout(10000);
        new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine(); // the room's enter line
        client.getOutputStream().write(("{\"cmd\":501,\"roomid\":\"1001\",\"senderid\":\"77\",\"content\":{\"sendername\":\"晚风\","
                + "\"senderid\":77,\"receivername\":\"小雨\",\"receiverid\":88,\"chatmsg\":\"安可\"}}\n").getBytes(StandardCharsets.UTF_8));
        client.getOutputStream().flush();
        View root = room.get().getWindow().getDecorView();
        for (int i = 0; i < 100 && !shows(root, "安可"); i++) {
            idle();
        }
        boolean once = shows(root, "小雨说：安可");
        client.close();
        room.pause().stop().destroy();
        assertTrue("the line reads 对 小雨说：安可", once);
    }

    /** A room closed before the server's room answer arrives connects no chat. */
    @Test
    public void aRoomClosedBeforeItsAnswerConnectsNoChat() throws Exception {
        holdRoom = true;
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        ActivityController<KugouLiveChatRoomActivity> room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        room.pause().stop().destroy();
        roomHeld.countDown();
        Socket client = null;
        for (int i = 0; i < 50 && client == null; i++) {
            idle();
            try {
                client = chat.accept();
            } catch (SocketTimeoutException e) {
                // none
            }
        }
        if (client != null) {
            client.close();
        }
        assertTrue("the closed room connects no chat", client == null);
    }

    /** A signed-in user's 预约 in a room whose answer failed sends nothing, and the room stays. */
    @Test
    public void subscribingBeforeTheRoomHasLoadedLeavesTheRoomOpen() throws Exception {
        noRoom = true;
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        com.zaltatro.common.account.AccountManager.signIn(5, "u", "n", "t", "");
        try {
            ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
            ActivityController<KugouLiveChatRoomActivity> room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            for (int i = 0; i < 50; i++) {
                idle();
            }
            room.get().findViewById(com.zaltatro.android.R.id.tab_subscribe).performClick();
            for (int i = 0; i < 50; i++) {
                idle();
            }
            boolean open = !room.get().isFinishing();
            room.pause().stop().destroy();
            assertTrue("the tap asks for the phone", phoneAsked);
            assertTrue("the room stays open", open);
        } finally {
            com.zaltatro.common.account.AccountManager.signOut();
        }
    }

    /** A subscribed user's 已预约 asks 确定要取消吗？ before cancelling; its 取消 closes the question. */
    @Test
    public void theSubscribedTabAsksBeforeCancelling() throws Exception {
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        server.createContext("/listen/fanxing/concert/type/info", exchange -> {
            byte[] body = "{\"status\":1,\"data\":{\"isSubscribe\":1}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        com.zaltatro.common.account.AccountManager.signIn(5, "u", "n", "t", "");
        ActivityController<KugouLiveChatRoomActivity> room = null;
        try {
            ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
            room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            View tab = room.get().findViewById(com.zaltatro.android.R.id.tab_subscribe);
            for (int i = 0; i < 150 && !shows(tab, "已预约"); i++) {
                idle();
            }
            for (int i = 0; i < 20; i++) {
                idle(); // a second later, past the tab's repeat guard
            }
            tab.performClick();
            idle();
            android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("the tab asks before cancelling", ask != null && ask.isShowing()
                    && shows(ask.getWindow().getDecorView(), "确定要取消吗？"));
            find(ask.getWindow().getDecorView(), "取消").performClick();
            idle();
            assertTrue("取消 closes the question", !ask.isShowing());
        } finally {
            if (room != null) {
                room.pause().stop().destroy();
            }
            com.zaltatro.common.account.AccountManager.signOut();
        }
    }

    /** In full screen, the video's 发消息 opens the input with its text field and 发送. */
    @Test
    public void theFullScreensMessageButtonOpensTheInput() throws Exception {
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        ActivityController<KugouLiveChatRoomActivity> room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        try {
            room.get().findViewById(com.zaltatro.android.R.id.scale_btn).performClick();
            View send = room.get().findViewById(com.zaltatro.android.R.id.videoSendMsg);
            for (int i = 0; i < 40 || i < 100 && !send.isShown(); i++) {
                idle();
            }
            assertTrue("full screen shows 发消息", send.isShown());
            send.performClick();
            idle();
            android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("发消息 opens the input", input != null && input.isShowing()
                    && input.findViewById(com.zaltatro.android.R.id.input_edit).isShown()
                    && shows(input.getWindow().getDecorView(), "发送"));
        } finally {
            room.pause().stop().destroy();
        }
    }

    /** A concert for VIP members only asks a user who is none to upgrade: its 开通会员 opens the VIP page. */
    @Test
    public void theUpgradeOfAVipConcertOpensTheVipPage() throws Exception {
        vipOnly = true;
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        ActivityController<KugouLiveChatRoomActivity> room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        android.app.Dialog prompt = null;
        for (int i = 0; i < 150 && prompt == null; i++) {
            idle();
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            prompt = shown != null && shown.isShowing() && shows(shown.getWindow().getDecorView(), "开通会员") ? shown : null;
        }
        assertNotNull("the room asks for the upgrade", prompt);
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        prompt.getWindow().getDecorView().findViewsWithText(found, "开通会员", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        room.pause().stop().destroy();
        assertEquals("com.zaltatro.android.useraccount.VIPInfoFragment", next == null ? null : next.getComponent().getClassName());
    }

    /** The input bar's gift button opens the gift panel with the gifts the room asked at its entry. */
    @Test
    public void theGiftButtonOpensThePanelWithTheServersGifts() throws Exception {
        // the button passes the process-wide tap throttle, whose last tap may be an earlier test's
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // and the event bus's main-thread poster, left busy when Robolectric cleared the looper of an earlier test
        java.lang.reflect.Field poster = de.greenrobot.event.EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        java.lang.reflect.Field busy = poster.get(de.greenrobot.event.EventBus.getDefault()).getClass().getDeclaredField("handlerActive");
        busy.setAccessible(true);
        busy.setBoolean(poster.get(de.greenrobot.event.EventBus.getDefault()), false);
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<KugouLiveChatRoomActivity> room =
                Robolectric.buildActivity(KugouLiveChatRoomActivity.class, intent).setup();
        for (int i = 0; i < 100; i++) {
            idle();
        }
        View root = room.get().getWindow().getDecorView();
        root.findViewById(com.zaltatro.android.R.id.gift_btn).performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        View panel = root.findViewById(com.zaltatro.android.R.id.vertical_personal_gift_fragment);
        boolean shown = panel != null && panel.isShown() && shows(panel, "荧光棒")
                && panel.findViewById(com.zaltatro.android.R.id.gift_name).getWidth() > 0; // the gift cell is drawn
        room.pause().stop().destroy();
        assertTrue("the gift panel shows the server's gift " + (panel == null ? null : panel.isShown())
                + root.findViewById(com.zaltatro.android.R.id.land_person_gift_fragment).isShown()
                + root.findViewById(com.zaltatro.android.R.id.gift_btn).isShown() + " " + lastClick.getLong(null) + " " + android.os.SystemClock.elapsedRealtime(), shown);
    }

    /** A finger's tap at (x, y) of the view, sent to its window. */
    private static void tap(View view, float x, float y) throws Exception {
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
        }
        idle();
    }

    /** The count tab the gift panel shows as chosen, or null while the panel is not shown. */
    private static String chosenCount(View panel) {
        ViewGroup counts = (ViewGroup) panel.findViewById(com.zaltatro.android.R.id.gift_num_tabbar);
        for (int i = 0; counts != null && counts.isShown() && i < counts.getChildCount(); i++) {
            if (counts.getChildAt(i).isSelected() && counts.getChildAt(i).getWidth() > 0) {
                return String.valueOf(((TextView) counts.getChildAt(i)).getText());
            }
        }
        return null;
    }

    /** The count chosen on the gift panel is chosen again when the panel, closed by a tap beside it, opens again. */
    @Test
    public void theChosenGiftCountStandsWhenThePanelOpensAgain() throws Exception {
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        ActivityController<KugouLiveChatRoomActivity> room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View root = room.get().getWindow().getDecorView();
        View button = root.findViewById(com.zaltatro.android.R.id.gift_btn);
        View panel = root.findViewById(com.zaltatro.android.R.id.vertical_personal_gift_fragment);
        for (int i = 0; i < 100; i++) {
            idle();
        }
        tap(button, button.getWidth() / 2f, button.getHeight() / 2f);
        for (int i = 0; i < 100 && !"1".equals(chosenCount(panel)); i++) {
            idle();
        }
        assertEquals("the panel opens on the count 1", "1", chosenCount(panel));
        View hundred = ((ViewGroup) panel.findViewById(com.zaltatro.android.R.id.gift_num_tabbar)).getChildAt(2);
        tap(hundred, hundred.getWidth() / 2f, hundred.getHeight() / 2f);
        assertEquals("100", chosenCount(panel));
        tap(panel, 20, 20); // beside the panel, which stands at the bottom
        for (int i = 0; i < 100 && panel.isShown(); i++) {
            idle();
        }
        assertTrue("a tap beside the panel closes it", !panel.isShown());
        lastClick.setLong(null, 0);
        tap(button, button.getWidth() / 2f, button.getHeight() / 2f);
        String chosen = null;
        for (int i = 0; i < 100 && !"100".equals(chosen); i++) {
            idle();
            chosen = chosenCount(panel);
        }
        room.pause().stop().destroy();
        assertEquals("the count chosen before stands", "100", chosen);
    }

    /** A count picked on the count page (更多) closes that page back to the gift panel, which shows it chosen. */
    @Test
    public void aCountPickedOnTheCountPageIsChosenOnThePanel() throws Exception {
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        ActivityController<KugouLiveChatRoomActivity> room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View root = room.get().getWindow().getDecorView();
        View button = root.findViewById(com.zaltatro.android.R.id.gift_btn);
        View panel = root.findViewById(com.zaltatro.android.R.id.vertical_personal_gift_fragment);
        for (int i = 0; i < 100; i++) {
            idle();
        }
        tap(button, button.getWidth() / 2f, button.getHeight() / 2f);
        for (int i = 0; i < 100 && !"1".equals(chosenCount(panel)); i++) {
            idle();
        }
        View more = ((ViewGroup) panel.findViewById(com.zaltatro.android.R.id.gift_num_tabbar)).getChildAt(4);
        assertEquals("更多", String.valueOf(((TextView) more).getText()));
        tap(more, more.getWidth() / 2f, more.getHeight() / 2f);
        View count = null;
        for (int i = 0; i < 100 && count == null; i++) {
            idle();
            View grid = panel.findViewById(com.zaltatro.android.R.id.gridlayout);
            count = grid == null ? null : grid.findViewWithTag(520);
            count = count != null && count.isShown() && count.getWidth() > 0 ? count : null;
        }
        assertNotNull("the count page shows the count 520", count);
        lastClick.setLong(null, 0);
        tap(count, count.getWidth() / 2f, count.getHeight() / 2f);
        String chosen = null;
        for (int i = 0; i < 100 && !("520".equals(chosen) && !count.isShown()); i++) {
            idle();
            chosen = chosenCount(panel);
        }
        boolean pageShown = count.isShown();
        room.pause().stop().destroy();
        assertEquals("the panel shows the count picked", "520", chosen);
        assertTrue("the count page is closed", !pageShown);
    }

    /** 全部 picked on the count page is chosen on the gift panel, and stands when the panel, closed by a tap beside it, opens again. */
    @Test
    public void anAllInCountStandsWhenThePanelOpensAgain() throws Exception {
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        ActivityController<KugouLiveChatRoomActivity> room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View root = room.get().getWindow().getDecorView();
        View button = root.findViewById(com.zaltatro.android.R.id.gift_btn);
        View panel = root.findViewById(com.zaltatro.android.R.id.vertical_personal_gift_fragment);
        for (int i = 0; i < 100; i++) {
            idle();
        }
        tap(button, button.getWidth() / 2f, button.getHeight() / 2f);
        for (int i = 0; i < 100 && !"1".equals(chosenCount(panel)); i++) {
            idle();
        }
        View more = ((ViewGroup) panel.findViewById(com.zaltatro.android.R.id.gift_num_tabbar)).getChildAt(4);
        tap(more, more.getWidth() / 2f, more.getHeight() / 2f);
        View all = null;
        for (int i = 0; i < 100 && all == null; i++) {
            idle();
            View grid = panel.findViewById(com.zaltatro.android.R.id.gridlayout);
            all = grid == null ? null : grid.findViewWithTag(-1);
            all = all != null && all.isShown() && all.getWidth() > 0 ? all : null;
        }
        assertNotNull("the count page offers 全部", all);
        lastClick.setLong(null, 0);
        tap(all, all.getWidth() / 2f, all.getHeight() / 2f);
        String chosen = null;
        for (int i = 0; i < 100 && !("全部".equals(chosen) && !all.isShown()); i++) {
            idle();
            chosen = chosenCount(panel);
        }
        assertEquals("the panel shows 全部 chosen", "全部", chosen);
        tap(panel, 20, 20); // beside the panel, which stands at the bottom
        for (int i = 0; i < 100 && panel.isShown(); i++) {
            idle();
        }
        assertTrue("a tap beside the panel closes it", !panel.isShown());
        lastClick.setLong(null, 0);
        tap(button, button.getWidth() / 2f, button.getHeight() / 2f);
        chosen = null;
        for (int i = 0; i < 100 && !"全部".equals(chosen); i++) {
            idle();
            chosen = chosenCount(panel);
        }
        room.pause().stop().destroy();
        assertEquals("全部 stands when the panel opens again", "全部", chosen);
    }

    /** A vote shown while the answer to the vote sent before is on its way stays on screen when that answer comes. */
    @Test
    public void aVoteShownWhileTheAnswerToTheLastVoteComesStays() throws Exception {
        java.lang.reflect.Field poster = de.greenrobot.event.EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        java.lang.reflect.Field busy = poster.get(de.greenrobot.event.EventBus.getDefault()).getClass().getDeclaredField("handlerActive");
        busy.setAccessible(true);
        busy.setBoolean(poster.get(de.greenrobot.event.EventBus.getDefault()), false);
        final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        server.createContext("/listen/fanxing/concert/records", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"id\":61,\"concertId\":7,\"subjectType\":2,\"subjectName\":\"Encore song\","
                    + "\"pCountDown\":5,\"concertRoomSubjectOptions\":[{\"id\":80,\"subjectId\":61,\"optionName\":\"Song A\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/fanxing/concert/ticket/order", exchange -> {
            try {
                release.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "{\"status\":1,\"data\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answered.set(true);
        });
        com.zaltatro.common.account.AccountManager.signIn(5, "amy", "Amy", "t5", "");
        com.zaltatro.common.account.AccountManager.setFanxingId(8);
        com.zaltatro.common.entity.FxUserInfoEntity me = com.zaltatro.common.entity.FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        com.zaltatro.fanxing.base.global.GlobalUser.updateUserInfo(me);
        ActivityController<KugouLiveChatRoomActivity> room = null;
        try {
            ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
            room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            View root = room.get().getWindow().getDecorView();
            for (int i = 0; i < 100 && !shows(root, "Song A"); i++) {
                idle();
            }
            assertTrue("the room shows its vote", shows(root, "Song A"));
            View option = (View) find(root, "Song A").getParent();
            option.findViewById(com.zaltatro.android.R.id.check).performClick();
            ViewGroup tip = (ViewGroup) find(root, "Encore song").getParent();
            for (int i = 0; i < tip.getChildCount(); i++) {
                if (tip.getChildAt(i).getId() == com.zaltatro.android.R.id.voteSubmit) {
                    tip.getChildAt(i).performClick();
                }
            }
            idle();
            // the next vote, as the room's data loader hands it on
            com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.TipVoteEntity next = new com.google.gson.Gson().fromJson(
                    "{\"id\":62,\"concertId\":7,\"subjectType\":2,\"subjectName\":\"Second song\",\"pCountDown\":5,"
                            + "\"concertRoomSubjectOptions\":[{\"id\":90,\"subjectId\":62,\"optionName\":\"Song B\"}]}",
                    com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.TipVoteEntity.class);
            de.greenrobot.event.EventBus.getDefault().post(
                    new com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRCurrentVoteEvent(next));
            for (int i = 0; i < 100 && !shows(root, "Second song"); i++) {
                idle();
            }
            assertTrue("the next vote is shown", shows(root, "Second song"));
            release.countDown();
            for (int i = 0; i < 100 && !answered.get(); i++) {
                idle();
            }
            for (int i = 0; i < 20; i++) {
                idle();
            }
            assertTrue("the vote's answer came", answered.get());
            assertTrue("the next vote stays", shows(root, "Second song"));
        } finally {
            release.countDown();
            if (room != null) {
                room.pause().stop().destroy();
            }
            com.zaltatro.fanxing.base.global.GlobalUser.clearUserInfo();
            com.zaltatro.common.account.AccountManager.signOut();
        }
    }

    /** A gift chosen on the panel and then dropped from the room's gifts is not sent when the panel opens again. */
    @Test
    public void aChosenGiftThatTheRoomNoLongerOffersIsNotSent() throws Exception {
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        final java.util.List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<String>();
        server.createContext("/listen/fanxing/concert/gift/send", exchange -> {
            sent.add(exchange.getRequestURI().getQuery());
            byte[] body = "{\"status\":1,\"data\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        com.zaltatro.common.account.AccountManager.signIn(5, "amy", "Amy", "t5", "");
        com.zaltatro.common.account.AccountManager.setFanxingId(8);
        com.zaltatro.common.entity.FxUserInfoEntity me = com.zaltatro.common.entity.FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        me.coin = 1000;
        com.zaltatro.fanxing.base.global.GlobalUser.updateUserInfo(me);
        ActivityController<KugouLiveChatRoomActivity> room = null;
        try {
            ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
            room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            View root = room.get().getWindow().getDecorView();
            View button = root.findViewById(com.zaltatro.android.R.id.gift_btn);
            View panel = root.findViewById(com.zaltatro.android.R.id.vertical_personal_gift_fragment);
            for (int i = 0; i < 100; i++) {
                idle();
            }
            tap(button, button.getWidth() / 2f, button.getHeight() / 2f);
            View gift = null;
            for (int i = 0; i < 100 && gift == null; i++) {
                idle();
                gift = find(panel, "荧光棒");
                gift = gift != null && gift.isShown() && gift.getWidth() > 0 ? gift : null;
            }
            assertNotNull("the panel shows the room's gift", gift);
            tap(gift, gift.getWidth() / 2f, gift.getHeight() / 2f);
            tap(panel, 20, 20); // beside the panel, which stands at the bottom
            for (int i = 0; i < 100 && panel.isShown(); i++) {
                idle();
            }
            // the room's gifts, loaded again, no longer hold it
            de.greenrobot.event.EventBus.getDefault().post(new com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent(
                    java.util.Collections.singletonList(new com.google.gson.Gson().fromJson(
                            "{\"giftId\":4,\"concertId\":7,\"giftName\":\"玫瑰\",\"giftPrice\":10}",
                            com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity.class))));
            for (int i = 0; i < 20; i++) {
                idle();
            }
            lastClick.setLong(null, 0);
            tap(button, button.getWidth() / 2f, button.getHeight() / 2f);
            for (int i = 0; i < 100 && !panel.isShown(); i++) {
                idle();
            }
            for (int i = 0; i < 20; i++) {
                idle();
            }
            assertTrue("the panel opens again", panel.isShown());
            View send = panel.findViewById(com.zaltatro.android.R.id.send_gift_btn);
            tap(send, send.getWidth() / 2f, send.getHeight() / 2f);
            for (int i = 0; i < 40; i++) {
                idle();
            }
            assertEquals("no gift is sent", "[]", sent.toString());
        } finally {
            if (room != null) {
                room.pause().stop().destroy();
            }
            com.zaltatro.fanxing.base.global.GlobalUser.clearUserInfo();
            com.zaltatro.common.account.AccountManager.signOut();
        }
    }

    /** The video's danmu, stopped and started again, show a new line: it enters at the right edge. */
    @Test
    public void danmuStartedAgainAfterAStopShowANewLine() throws Exception {
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        ActivityController<KugouLiveChatRoomActivity> room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        try {
            com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuView danmu =
                    room.get().findViewById(com.zaltatro.android.R.id.danmuView);
            danmu.stop();
            danmu.start();
            com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuItem line =
                    new com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuItem(room.get(), "安可", 10, 1f);
            danmu.addDanmu(line);
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    danmu.getWidth(), danmu.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 30 && line.x == 0; i++) {
                danmu.draw(canvas);
                Thread.sleep(60);
            }
            assertTrue("the line enters at the right edge", line.x > danmu.getWidth() / 2);
        } finally {
            room.pause().stop().destroy();
        }
    }

    /** The video's danmu given a sixth row and laid out anew keep showing lines. */
    @Test
    public void danmuGivenASixthRowAndLaidOutAnewShowALine() throws Exception {
        ConcertRouter.openConcert(RuntimeEnvironment.getApplication(), 7, 1);
        ActivityController<KugouLiveChatRoomActivity> room = Robolectric.buildActivity(KugouLiveChatRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        try {
            com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuView danmu =
                    room.get().findViewById(com.zaltatro.android.R.id.danmuView);
            danmu.setMaxRow(6);
            danmu.layout(danmu.getLeft(), danmu.getTop(), danmu.getRight(), danmu.getBottom() + 60);
            danmu.start();
            com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuItem line =
                    new com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuItem(room.get(), "安可", 10, 1f);
            danmu.addDanmu(line);
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    danmu.getWidth(), danmu.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 30 && line.x == 0; i++) {
                danmu.draw(canvas);
                Thread.sleep(60);
            }
            assertTrue("the line enters at the right edge", line.x > danmu.getWidth() / 2);
        } finally {
            room.pause().stop().destroy();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
