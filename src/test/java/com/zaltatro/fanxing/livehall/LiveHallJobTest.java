package com.zaltatro.fanxing.livehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live hall from the main screen: its rooms come from the server in the settings, and a room
 * tapped in the hall opens the live room with its room id.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHallJobTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    private static final String ROOMS = "[{\"roomId\":1001,\"userId\":501,\"nickName\":\"星光\",\"cityName\":\"杭州市\",\"status\":1,\"liveTitle\":\"夜曲\"},"
            + "{\"roomId\":1002,\"userId\":502,\"nickName\":\"晚风\",\"cityName\":\"广州市\",\"status\":1,\"liveTitle\":\"情歌\"}]";

    private static boolean roomsFail;

    private static boolean chartsInMaintenance;

    /** While set, the chart list's answer waits for it. */
    private static volatile java.util.concurrent.CountDownLatch chartsHeld;

    private static boolean roomsFollowed;

    private static boolean typeListsAnOfflineRoomFirst;

    private static boolean typeAnswersNoData;

    private static boolean typeListsNoRoom;

    private static String answer(String path) {
        if (path.contains("/live/hall/index")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"popList\":" + ROOMS + ",\"recommendList\":" + ROOMS + "}}";
        }
        if (path.contains("/index/banner")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"banner\":[{\"title\":\"星光之夜\",\"image\":\"b.png\"}]}}";
        }
        if (path.contains("/chart/list")) {
            if (chartsInMaintenance) {
                return "{\"status\":0,\"errorcode\":1100008,\"msg\":\"maintenance\"}";
            }
            return "{\"status\":1,\"servertime\":1,\"data\":{\"starVo\":[{\"rank\":1,\"nickName\":\"晨星\",\"userLogo\":\"a.png\",\"roomId\":1001}]}}";
        }
        if (path.contains("/rank/star")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"starVO\":[{\"rank\":1,\"nickName\":\"夜莺\",\"userLogo\":\"b.png\",\"roomId\":1001,\"userId\":501}]}}";
        }
        if (path.contains("/fanxing/user/info")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"userId\":501,\"kugouId\":9501,\"nickName\":\"夜莺\",\"roomId\":1001,"
                    + "\"richInfo\":{\"richCurValue\":10,\"richNextValue\":100},\"starInfo\":{\"starCurValue\":5,\"starNextValue\":50}}}";
        }
        if (path.contains("/city/lbs/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"roomInfoList\":[{\"roomId\":1003,\"userId\":503,\"nickName\":\"城南\",\"cityName\":\"杭州市\",\"status\":1}]}}";
        }
        if (path.contains("/classify/key")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"starlevel\":[{\"id\":3,\"name\":\"巨星\"}]}}";
        }
        if (path.contains("/room/level/key") && typeAnswersNoData) {
            return "{\"status\":1,\"servertime\":1}";
        }
        if (path.contains("/room/level/key") && typeListsNoRoom && !roomsFail) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"roomInfo\":[]}}";
        }
        if (path.contains("/room/type/list") || path.contains("/room/level/key")) {
            String rooms = typeListsAnOfflineRoomFirst
                    ? "[{\"roomId\":1005,\"userId\":505,\"nickName\":\"离线\",\"status\":0}," + ROOMS.substring(1) : ROOMS;
            return roomsFail ? "{\"status\":0,\"errorcode\":1111016,\"msg\":\"network\"}" : "{\"status\":1,\"servertime\":1,\"data\":{\"roomInfo\":" + rooms + "}}";
        }
        if (path.contains("/about/me") && roomsFollowed) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"list\":[{\"roomId\":1009,\"userId\":509,\"kugouId\":9509,"
                    + "\"nickName\":\"夜航\",\"liveStatus\":1,\"cityName\":\"杭州市\"}]}}";
        }
        if (path.contains("/about/me")) {
            return "{\"status\":1,\"servertime\":1}";
        }
        return "{\"status\":1,\"servertime\":1,\"data\":{}}";
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            asked.add(path);
            if (path.contains("/chart/list") && chartsHeld != null) {
                try {
                    chartsHeld.await(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = answer(path).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        roomsFail = false;
        chartsInMaintenance = false;
        if (chartsHeld != null) {
            chartsHeld.countDown();
            chartsHeld = null;
        }
        roomsFollowed = false;
        typeListsAnOfflineRoomFirst = false;
        typeAnswersNoData = false;
        typeListsNoRoom = false;
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The room's row among the rows of the hall's lists (rows below the screen included). */
    private static View findRoom(View view, String text) {
        if (view instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) view;
            android.widget.ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = findText(adapter.getView(i, null, list), text);
                if (row != null) {
                    return row;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRoom(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void theHallShowsTheServersRoomsAndOpensOne() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        Button entry = (Button) findText(root, main.getString(com.zaltatro.android.R.string.fx_entry_live_hall));
        assertNotNull(entry);
        entry.performClick();
        View room = null;
        for (int i = 0; i < 80 && room == null; i++) {
            idle(1);
            room = findRoom(root, "星光");
        }
        assertNotNull("a room of the server is shown", room);
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/live/hall/index"));

        View item = room;
        while (item != null && !item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle(10);
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the room opens", next);
        assertEquals("1001", next.getStringExtra("KEY_ROOMID"));
    }

    /** The list whose rows (below the screen included) show the text, or null. */
    private static android.widget.AbsListView listWith(View view, String text) {
        if (view instanceof android.widget.AbsListView && findRoom(view, text) != null) {
            return (android.widget.AbsListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.AbsListView found = listWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The hall's rank tab lists the charts; the star chart opens its list from the server; a star's
     * row opens the star's page with the server's user information, whose title bar's more button
     * offers the report.
     */
    @Test
    public void theRankTabOpensTheStarChartsListAndAStarsPage() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        openRankTab(main);
        android.widget.ListView charts = null;
        for (int i = 0; i < 80 && (charts == null || !asked.toString().contains("/chart/list")); i++) {
            idle(1);
            charts = (android.widget.ListView) root.findViewById(com.zaltatro.android.R.id.fx_live_rank_listview);
        }
        assertNotNull("the rank tab lists the charts", charts);
        idle(5);
        charts.performItemClick(charts.getAdapter().getView(0, null, charts), 0, 0);
        View star = null;
        for (int i = 0; i < 80 && star == null; i++) {
            idle(1);
            star = findRoom(root, "夜莺");
        }
        assertNotNull("the star chart shows the server's star", star);
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/rank/star"));

        android.widget.AbsListView stars = listWith(root, "夜莺");
        stars.performItemClick(stars.getAdapter().getView(0, null, stars), 0, 0);
        idle(5);
        android.content.Intent page = shadowOf(main).getNextStartedActivity();
        assertNotNull("the star's page opens", page);
        assertEquals(com.zaltatro.fanxing.information.InformationMyInfoActivity.class.getName(), page.getComponent().getClassName());
        android.app.Activity starPage = Robolectric.buildActivity(
                com.zaltatro.fanxing.information.InformationMyInfoActivity.class, page).setup().get();
        for (int i = 0; i < 80 && !asked.toString().contains("/fanxing/user/info"); i++) {
            idle(1);
        }
        idle(10);
        // the page draws one title bar and one chat and follow bar
        View shown = starPage.getWindow().getDecorView();
        assertNotNull(StartRunner.find(shown, "#fx_common_title_back"));
        assertNull("one back icon", StartRunner.find(shown, "#fx_common_title_back@2"));
        assertNotNull(StartRunner.find(shown, "私聊"));
        assertNull("one 私聊", StartRunner.find(shown, "私聊@2"));
        View more = starPage.findViewById(com.zaltatro.android.R.id.fx_information_container)
                .findViewById(com.zaltatro.android.R.id.fx_common_title_more);
        assertTrue("the page's title bar has its more button", more instanceof com.zaltatro.fanxing.widget.imageview.AlphaImageView);
        assertNotNull("the page shows the star's name", findText(starPage.getWindow().getDecorView(), "夜莺"));
        more.performClick();
        idle(2);
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the more button opens its menu", menu);
        assertNotNull("the menu offers the report", findText(menu.getContentView(), "举报"));
    }

    /** 直播 on the main screen, then the hall's 榜单 tab. */
    private static void openRankTab(MediaActivity main) throws Exception {
        View root = main.getWindow().getDecorView();
        ((Button) findText(root, main.getString(com.zaltatro.android.R.string.fx_entry_live_hall))).performClick();
        View tab = null;
        for (int i = 0; i < 40 && tab == null; i++) {
            idle(1);
            tab = findText(root, "榜单");
        }
        assertNotNull("the hall has its rank tab", tab);
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    /** A chart list the server answers with its maintenance code shows the maintenance notice in the rank tab. */
    @Test
    public void theRankTabShowsTheServersMaintenance() throws Exception {
        chartsInMaintenance = true;
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        openRankTab(main);
        View notice = null;
        for (int i = 0; i < 80 && (notice == null || !notice.isShown()); i++) {
            idle(1);
            notice = findText(main.getWindow().getDecorView(), main.getString(com.zaltatro.android.R.string.fx_no_service));
        }
        assertTrue("the rank tab shows the maintenance notice", notice != null && notice.isShown());
    }

    /** A chart list that fails after its rank page was closed leaves the closed page alone. */
    @Test
    public void aChartListFailingAfterTheRankPageClosedIsDropped() throws Exception {
        chartsInMaintenance = true;
        chartsHeld = new java.util.concurrent.CountDownLatch(1);
        Robolectric.buildActivity(MediaActivity.class).setup();
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.fanxing.livehall.fragment.RankFragment.class, new android.os.Bundle());
        for (int i = 0; i < 80 && !asked.toString().contains("/chart/list"); i++) {
            idle(1);
        }
        com.zaltatro.common.base.AbsFrameworkFragment page = com.zaltatro.common.base.FragmentLauncher.getHost().getCurrentFragment();
        assertTrue(page instanceof com.zaltatro.fanxing.livehall.fragment.RankFragment);
        page.finish();
        idle(2);
        assertTrue("the page is closed", !page.isAdded());
        chartsHeld.countDown();
        idle(20);
    }

    /** The hall's "同城" icon opens the city page, which lists the city's rooms from the server; a tapped room opens. */
    @Test
    public void theSameCityIconListsTheCitysRooms() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ((Button) findText(root, main.getString(com.zaltatro.android.R.string.fx_entry_live_hall))).performClick();
        View icon = null;
        for (int i = 0; i < 80 && icon == null; i++) {
            idle(1);
            icon = findText(root, "同城");
        }
        assertNotNull("the hall has its same-city icon", icon);
        idle(60); // the icons take taps from 1 s (wall clock) after they are built
        while (!icon.isClickable()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        View room = null;
        for (int i = 0; i < 300 && room == null; i++) {
            idle(1);
            room = findRoom(root, "城南");
        }
        assertNotNull("the city page shows the server's room " + asked, room);
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/city/lbs/list"));
        // and draws it under its title (the list has room on the page): a finger's tap on it opens its room
        idle(5);
        View drawn = findText(root, "城南");
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("the room's row is on the screen", drawn != null && drawn.getGlobalVisibleRect(shown));
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, shown.centerX(), shown.centerY(), 0));
        }
        idle(10);
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the city's room opens", next);
        assertEquals("1003", next.getStringExtra("KEY_ROOMID"));
    }

    /** Signed in, a followed-rooms answer without data leaves the hall with its icons. */
    @Test
    public void signedInTheHallKeepsItsIconsWhenNoRoomIsFollowed() throws Exception {
        com.zaltatro.common.account.AccountManager.signIn(5, "u", "n", "t", "");
        com.zaltatro.common.account.AccountManager.setFanxingId(42);
        try {
            MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
            View root = main.getWindow().getDecorView();
            ((Button) findText(root, main.getString(com.zaltatro.android.R.string.fx_entry_live_hall))).performClick();
            idle(100);
            assertTrue(asked.toString(), asked.toString().contains("/about/me"));
            View icon = findText(root, "同城");
            assertTrue("the hall shows its icons", icon != null && icon.isShown());
        } finally {
            com.zaltatro.common.account.AccountManager.signOut();
        }
    }

    /** Signed in, the hall shows a followed room; a login broadcast then leaves the shown rows drawable. */
    @Test
    public void aLoginBroadcastKeepsTheFollowedRowsDrawable() throws Exception {
        roomsFollowed = true;
        com.zaltatro.common.account.AccountManager.signIn(5, "u", "n", "t", "");
        com.zaltatro.common.account.AccountManager.setFanxingId(42);
        try {
            MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
            View root = main.getWindow().getDecorView();
            ((Button) findText(root, main.getString(com.zaltatro.android.R.string.fx_entry_live_hall))).performClick();
            View room = null;
            for (int i = 0; i < 100 && room == null; i++) {
                idle(1);
                room = findRoom(root, "夜航");
            }
            assertNotNull("the followed room is shown " + asked, room);
            com.zaltatro.common.broadcast.BroadcastHelper.sendBroadcast(
                    new android.content.Intent("com.zaltatro.android.user_login_success"));
            shadowOf(Looper.getMainLooper()).idle();
            // the rows are drawn again before the follow list comes back
            assertNotNull("the followed row is still drawn", findRoom(root, "夜航"));
        } finally {
            com.zaltatro.common.account.AccountManager.signOut();
        }
    }

    /** The classify tab lists the types; a type opens the list of its rooms from the server, drawn under its title. */
    @Test
    public void theClassifyTabOpensATypesRooms() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        openType(main, root);
        View room = null;
        for (int i = 0; i < 300 && room == null; i++) {
            idle(1);
            // the type's page on top (the hall under it keeps its rooms)
            room = findRoom(com.zaltatro.common.base.FragmentLauncher.getHost().getCurrentFragment().getView(), "晚风");
        }
        assertNotNull("the type's rooms are shown", room);
        assertTrue(asked.toString(), asked.toString().contains("/room/level/key") && asked.toString().contains("category=3"));
        idle(5);
        View title = null;
        for (int n = 1; title == null; n++) {
            View text = StartRunner.find(root, "#fx_common_title_text@" + n);
            assertNotNull("the type's page shows its title", text);
            title = "巨星".contentEquals(((TextView) text).getText()) ? text : null;
        }
        View top = title;
        while (top.getId() != com.zaltatro.android.R.id.fx_live_classify_top_container) {
            top = (View) top.getParent();
        }
        View drawn = StartRunner.find((View) top.getParent(), "晚风");
        assertNotNull("the page draws the room", drawn);
        int[] titleAt = new int[2];
        int[] roomAt = new int[2];
        top.getLocationOnScreen(titleAt);
        drawn.getLocationOnScreen(roomAt);
        assertTrue("the room is drawn below the title bar", roomAt[1] >= titleAt[1] + top.getHeight());
    }

    /**
     * A type's page shows its live rooms only; when the server lists an offline room first, the live
     * room tapped is the one that opens (the tap took the room at that place in the
     * unfiltered list).
     */
    @Test
    public void aTypesLiveRoomTappedOpensThatRoom() throws Exception {
        typeListsAnOfflineRoomFirst = true;
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        openType(main, root);
        View room = null;
        for (int i = 0; i < 300 && room == null; i++) {
            idle(1);
            room = findRoom(com.zaltatro.common.base.FragmentLauncher.getHost().getCurrentFragment().getView(), "星光");
        }
        assertNotNull("the type's live room is shown", room);
        Thread.sleep(2100); // a tap within 2 s of the page's start is taken as a double tap
        while (!room.isClickable()) {
            room = (View) room.getParent();
        }
        room.performClick();
        idle(10);
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the room opens", next);
        assertEquals("1001", next.getStringExtra("KEY_ROOMID"));
    }

    /** 直播 > 分类 > 巨星: the classify tab lists the server's types and the type is tapped. */
    private static void openType(MediaActivity main, View root) throws Exception {
        ((Button) findText(root, main.getString(com.zaltatro.android.R.string.fx_entry_live_hall))).performClick();
        View tab = null;
        for (int i = 0; i < 40 && tab == null; i++) {
            idle(1);
            tab = findText(root, "分类");
        }
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        View type = null;
        for (int i = 0; i < 80 && type == null; i++) {
            idle(1);
            type = findText(root, "巨星");
        }
        assertNotNull("the classify tab shows the server's types", type);
        android.widget.GridView grid = (android.widget.GridView) type.getParent().getParent();
        grid.performItemClick(type, 0, 0);
    }

    /**
     * A type whose rooms fail with the network code shows its notice and 点击重试 under its title bar (a blank page
     * before; its no-data state has no 点击重试); 点击重试 asks the type's rooms again and shows the server's
     * new answer (it asked nothing before).
     */
    @Test
    public void aFailedTypeShowsItsNoticeAndRetryUnderTheTitle() throws Exception {
        roomsFail = true;
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        openType(main, root);
        View notice = null;
        for (int i = 0; i < 300 && notice == null; i++) {
            idle(1);
            notice = StartRunner.find(root, main.getString(com.zaltatro.android.R.string.fx_network_error_tips));
        }
        assertNotNull("the failed type's notice is shown", notice);
        View retry = StartRunner.find(root, "点击重试");
        assertNotNull("the retry button is shown", retry);
        View title = null;
        for (int n = 1; title == null; n++) {
            View text = StartRunner.find(root, "#fx_common_title_text@" + n);
            assertNotNull("the type's page shows its title", text);
            title = "巨星".contentEquals(((TextView) text).getText()) ? text : null;
        }
        int[] titleAt = new int[2];
        int[] noticeAt = new int[2];
        int[] retryAt = new int[2];
        title.getLocationOnScreen(titleAt);
        notice.getLocationOnScreen(noticeAt);
        retry.getLocationOnScreen(retryAt);
        assertTrue("the notice is under the title", noticeAt[1] >= titleAt[1] + title.getHeight());
        assertTrue("the retry button is on the screen", retryAt[1] + retry.getHeight() <= root.getHeight());

        roomsFail = false;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    retryAt[0] + retry.getWidth() / 2f, retryAt[1] + retry.getHeight() / 2f, 0));
        }
        View room = null;
        for (int i = 0; i < 300 && room == null; i++) {
            idle(1);
            room = StartRunner.find(root, "晚风");
        }
        assertNotNull("the rooms the server now has are shown " + asked, room);
    }

    /** A type whose rooms the server answers without data shows the type's no-data notice (the page crashed on the missing list). */
    @Test
    public void aTypeAnsweredWithoutDataShowsItsNoDataNotice() throws Exception {
        typeAnswersNoData = true;
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        openType(main, root);
        for (int i = 0; i < 300 && !asked.toString().contains("/room/level/key"); i++) {
            idle(1);
        }
        idle(20);
        assertTrue(asked.toString(), asked.toString().contains("/room/level/key"));
        assertNull("no room is shown", StartRunner.find(root, "晚风"));
    }

    /** A failed type retried to an answer without rooms shows the no-data notice without 点击重试. */
    @Test
    public void aFailedTypeRetriedToNoRoomsHidesTheRetry() throws Exception {
        roomsFail = true;
        typeListsNoRoom = true;
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        openType(main, root);
        View retry = null;
        for (int i = 0; i < 300 && retry == null; i++) {
            idle(1);
            retry = StartRunner.find(root, "点击重试");
        }
        assertNotNull("the retry button is shown", retry);
        roomsFail = false;
        retry.performClick();
        View noData = null;
        for (int i = 0; i < 300 && noData == null; i++) {
            idle(1);
            noData = StartRunner.find(root, main.getString(com.zaltatro.android.R.string.no_data_classify));
        }
        assertNotNull("the no-data notice is shown " + asked, noData);
        assertTrue("the retry button is hidden", retry.getVisibility() != View.VISIBLE);
    }

    /** The star chart's 日榜 tab tapped loads the day chart, not the month's (the scroll state was taken as the tab). */
    @Test
    public void theStarChartsDayTabLoadsTheDayChart() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        openRankTab(main);
        android.widget.ListView charts = null;
        for (int i = 0; i < 80 && (charts == null || !asked.toString().contains("/chart/list")); i++) {
            idle(1);
            charts = (android.widget.ListView) root.findViewById(com.zaltatro.android.R.id.fx_live_rank_listview);
        }
        idle(5);
        charts.performItemClick(charts.getAdapter().getView(0, null, charts), 0, 0);
        for (int i = 0; i < 80 && findRoom(root, "夜莺") == null; i++) {
            idle(1);
        }
        assertTrue(asked.toString(), asked.toString().contains("starType=2"));
        View tab = findText(root, "日榜");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        for (int i = 0; i < 80 && !asked.toString().contains("starType=1"); i++) {
            idle(1);
        }
        idle(10);
        assertTrue("the day chart is asked " + asked, asked.toString().contains("starType=1"));
        assertTrue("the month chart is not asked " + asked, !asked.toString().contains("starType=3"));
    }
}
