package com.zaltatro.fanxing.mobilelive;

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
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.viewer.ui.ReportActivity;
import com.zaltatro.fanxing.mobilelive.viewer.ui.ViewerMobileLiveRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A mobile room (live status 2) tapped in the hall opens the mobile live room, which enters
 * through the server in the settings and shows its star; its more menu reports the star.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLiveRoomJobTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    /** The room the test opened: closed after it, which stops its chat socket's threads. */
    private org.robolectric.android.controller.ActivityController<ViewerMobileLiveRoomActivity> opened;
    private final List<String> reports = new CopyOnWriteArrayList<String>();
    private final List<String> sends = new CopyOnWriteArrayList<String>();

    private static String answer(String path) {
        if (path.contains("/live/hall/index")) {
            String room = "[{\"roomId\":1001,\"userId\":501,\"nickName\":\"星光\",\"cityName\":\"杭州市\",\"status\":1,\"liveTitle\":\"夜曲\"},{\"roomId\":1002,\"kugouId\":601,\"userId\":502,\"nickName\":\"小鹿\",\"cityName\":\"广州市\",\"status\":2,\"liveTitle\":\"晚安曲\"}]";
            return "{\"status\":1,\"servertime\":1,\"data\":{\"popList\":" + room + ",\"recommendList\":" + room + "}}";
        }
        if (path.contains("getInstantAddr")) {
            return "{\"responseCode\":0,\"data\":{\"stream\":\"s1002\",\"status\":1,\"httpflv\":[\"http://127.0.0.1:1/s.flv\"]}}";
        }
        if (path.contains("/gift/panel")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"mobileLiveGiftList\":[{\"id\":31,\"name\":\"玫瑰\",\"price\":10,\"isPile\":1}]}}";
        }
        if (path.contains("/index/banner")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"banner\":[{\"title\":\"星光之夜\",\"image\":\"b.png\"}]}}";
        }
        if (path.contains("/listen/fanxing/report")) {
            return "{\"status\":1,\"servertime\":1,\"data\":\"ok\"}";
        }
        if (path.contains("/user/info") && path.contains("9502")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"kugouId\":601,\"userId\":502,\"nickName\":\"小鹿\"}}";
        }
        if (path.contains("/mobile/song/preset/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"price\":100,\"isTop\":0,\"list\":[{\"songId\":1,\"songName\":\"晴天\","
                    + "\"singerName\":\"周\"},{\"songId\":2,\"songName\":\"稻香\",\"singerName\":\"周\"}]}}";
        }
        if (path.contains("/mobile/song/singed/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"list\":[{\"songId\":3,\"songName\":\"小幸运\",\"nickName\":\"阿木\"},"
                    + "{\"songId\":4,\"songName\":\"后来\",\"nickName\":\"阿禾\"}]}}";
        }
        if (path.contains("/search/song") && path.contains("keyword=%E4%B8%83")) { // 七
            String song = "\"filesize\":3000000,\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200,\"m4afilesize\":0,"
                    + "\"mvhash\":\"\",\"320hash\":\"\",\"320filesize\":0";
            return "{\"status\":1,\"servertime\":1,\"data\":{\"info\":[{\"filename\":\"周 - 七里香\",\"hash\":\"H1\"," + song
                    + "},{\"filename\":\"许 - 七月上\",\"hash\":\"H2\"," + song + "}]}}";
        }
        if (path.contains("/search/song") && path.contains("keyword=%E5%85%AB")) { // 八: the search fails
            return "{\"status\":0,\"servertime\":1,\"errorcode\":500,\"data\":\"\"}";
        }
        if (path.startsWith("/listen/fanxing/follow/list ")) { // the viewer's stars
            return "{\"status\":1,\"servertime\":1,\"data\":{\"stargetType\":1,\"nextStatTime\":600,\"totalNum\":3,\"gotNum\":3}}";
        }
        if (path.contains("/room/status")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"type\":2,\"mobileLiveRoomInfo\":{\"kugouId\":601,\"fxId\":9502,"
                    + "\"roomId\":1002,\"nickName\":\"小鹿\",\"title\":\"晚安曲\",\"beginTime\":1}}}";
        }
        return "{\"status\":1,\"servertime\":1,\"data\":{}}";
    }

    @Before
    public void startServer() throws Exception {
        // the card's home button passes the process-wide tap throttle, whose last tap may come from an
        // earlier test (Robolectric's clock starts again with each test)
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            String sent = exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            if (exchange.getRequestURI().getPath().contains("/report")) {
                reports.add(sent);
            }
            if (exchange.getRequestURI().getPath().contains("/send/")) {
                sends.add(exchange.getRequestURI().getPath() + " " + sent);
            }
            byte[] body = answer(exchange.getRequestURI().getPath() + " " + sent).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        // the stream host is read from the settings once for the process (StreamConfig), at an earlier test's server;
        // the system config that the app holds takes its place
        com.zaltatro.fanxing.FxConfig.systemConfig = new com.zaltatro.fanxing.pro.imp.FxSystemConfigEntity();
        com.zaltatro.fanxing.FxConfig.systemConfig.live_stream_host = com.zaltatro.common.config.ConfigManager.getInstance()
                .getString(com.zaltatro.fanxing.config.ConfigKeys.FX_LIVE_STREAM_HOST);
    }

    @After
    public void stopServer() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        com.zaltatro.fanxing.FxConfig.systemConfig = null;
        server.stop(0);
        System.clearProperty("zaltatro.server");
        GlobalUser.clearUserInfo();
        AccountManager.signOut();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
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

    /** The room's row among the rows of the hall's lists. */
    private static View findRoom(View view, String text) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            ListAdapter adapter = list.getAdapter();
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

    /** Idles until done holds: 80 rounds at least, and up to 20 s of real time (a loaded machine answers late). */
    private static void idleUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; !done.getAsBoolean() && (i < 80 || System.currentTimeMillis() < end); i++) {
            idle(1);
        }
    }

    /** Signed in, the hall's mobile room is tapped and the room that opens shows its star. */
    private ViewerMobileLiveRoomActivity openTheRoomFromTheHall() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        GlobalUser.updateUserInfo(me);

        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_hall)).performClick();
        idleUntil(() -> findRoom(root, "小鹿") != null);
        View item = findRoom(root, "小鹿");
        assertNotNull("the hall shows the mobile room", item);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle(10);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the mobile room opens", next);
        assertEquals(ViewerMobileLiveRoomActivity.class.getName(), next.getComponent().getClassName());

        opened = Robolectric.buildActivity(ViewerMobileLiveRoomActivity.class, next).setup();
        ViewerMobileLiveRoomActivity room = opened.get();
        TextView star = (TextView) room.findViewById(R.id.star_name);
        idleUntil(() -> "小鹿".equals(String.valueOf(star.getText())));
        assertTrue(asked.toString(), asked.contains("/listen/fanxing/room/status"));
        assertEquals("小鹿", String.valueOf(star.getText()));
        return room;
    }

    @Test
    public void aMobileRoomOfTheHallOpensAndShowsItsStar() throws Exception {
        openTheRoomFromTheHall();
    }

    /** The room's more menu reports the star: an empty text is refused, a filled one is sent. */
    @Test
    public void theStarIsReportedWithATextAndNotWithout() throws Exception {
        ViewerMobileLiveRoomActivity room = openTheRoomFromTheHall();
        idleUntil(() -> asked.contains("/listen/fanxing/user/info")); // the star's card, which the report names
        idle(5);
        room.findViewById(R.id.more_btn).performClick();
        idle(2);
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the more menu shows", menu);
        menu.getContentView().findViewById(R.id.report_btn).performClick();
        idle(2);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertNotNull("the report opens", next);
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        report.findViewById(R.id.submit_btn).performClick();
        idle(5);
        assertEquals(report.getString(R.string.fx_report_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(reports.toString(), reports.isEmpty());

        ((EditText) report.findViewById(R.id.content_edit)).setText("直播内容违规");
        ((EditText) report.findViewById(R.id.contact_edit)).setText("12345");
        report.findViewById(R.id.submit_btn).performClick();
        idleUntil(report::isFinishing);
        assertEquals(reports.toString(), 1, reports.size());
        assertTrue("the star is reported: " + reports.get(0), reports.get(0).contains("=601&"));
        assertEquals(report.getString(R.string.fx_report_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the report closes once sent", report.isFinishing());
    }

    /** The star's photo opens his card with his name; its home button opens his page with his data. */
    @Test
    public void theStarsCardShowsHimAndOpensHisPage() throws Exception {
        ViewerMobileLiveRoomActivity room = openTheRoomFromTheHall();
        idleUntil(() -> asked.contains("/listen/fanxing/user/info"));
        idle(5);
        room.findViewById(R.id.star_photo).performClick();
        View home = null;
        android.app.Dialog card = null;
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; home == null && (i < 80 || System.currentTimeMillis() < end); i++) {
            idle(1);
            for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && findText(shown.getWindow().getDecorView(), "小鹿") != null) {
                    card = shown;
                    home = shown.findViewById(R.id.user_info_operate_home);
                }
            }
        }
        assertNotNull("the star's card shows his name", card);
        assertNotNull("the card offers his page", home);
        home.performClick();
        idle(2);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertNotNull("his page opens", next);
        assertEquals(com.zaltatro.fanxing.information.InformationMyInfoActivity.class.getName(),
                next.getComponent().getClassName());
        assertEquals(9502L, next.getLongExtra("target_user_id", 0));
    }

    /** The shown dialog holding {@code text}, its view of that text; null if none. */
    private static View inDialog(String text) {
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View found = shown.isShowing() ? findText(shown.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view) throws Exception {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        idle(25); // past the tap throttle
        view.performClick();
        idle(10);
    }

    /** The gift panel's 更多 offers the counts (the count panel was empty), and a picked count is the gift's. */
    @Test
    public void theGiftPanelsMoreOffersTheCountsAndAPickedOneIsChosen() throws Exception {
        ViewerMobileLiveRoomActivity room = openTheRoomFromTheHall();
        idleUntil(() -> asked.contains("/listen/fanxing/user/info"));
        tap(room.findViewById(R.id.fx_mobile_live_room_send_gift_view));
        idleUntil(() -> inDialog("玫瑰") != null);
        tap(inDialog("玫瑰"));
        idleUntil(() -> inDialog("更多") != null);
        tap(inDialog("更多"));
        idleUntil(() -> inDialog("365") != null);
        assertNotNull("the counts are offered", inDialog("365"));
        assertNotNull("and all in", inDialog("All in"));
        tap(inDialog("520"));
        assertNotNull("the picked count is the gift's", inDialog("520"));
        assertTrue("the count panel closes", inDialog("All in") == null);
    }

    /** A tap on the row of a list that {@code view} stands in. */
    private static void tapRow(View view) throws Exception {
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        AbsListView list = (AbsListView) view.getParent();
        idle(25); // past the tap throttle
        list.performItemClick(view, list.getPositionForView(view), 0);
        idle(10);
    }

    /**
     * The song panel (点歌) lists the star's songs of {@code preset/list} and the sung ones of {@code singed/list} (the
     * pages had no room left: the search bar stood open and the pager had none); its search, a word typed and the bar's
     * button tapped, lists the songs of {@code search/song} below the bar (the bar took the panel's height); a found
     * song is picked as the star's songs are (a tap on it did nothing): signed in, the request
     * dialog names it; signed out, it and a song's 点歌 ask for the sign-in.
     */
    @Test
    public void theSongPanelListsTheStarsAndTheSungSongsAndASongAsksForTheSignIn() throws Exception {
        ViewerMobileLiveRoomActivity room = openTheRoomFromTheHall();
        idleUntil(() -> asked.contains("/listen/fanxing/user/info"));
        tap(room.findViewById(R.id.fx_mobile_live_room_song_request_view));
        idleUntil(() -> inDialog("小幸运") != null);
        assertNotNull("the star's songs", inDialog("晴天"));
        assertNotNull("the sung songs", inDialog("小幸运"));
        tap(inDialog("晴天").getRootView().findViewById(R.id.fx_img_search_song));
        View bar = inDialog("晴天").getRootView().findViewById(R.id.fx_search_bar);
        TextView button = (TextView) bar.findViewById(R.id.fx_search_bar_search_btn);
        assertEquals("an empty field's button leaves the search", "取消", String.valueOf(button.getText()));
        ((EditText) bar.findViewById(R.id.fx_search_bar_search_edit)).setText("七");
        assertEquals("typed words' button searches", "搜索", String.valueOf(button.getText()));
        tap(button);
        idleUntil(() -> inDialog("周 - 七里香") != null);
        assertEquals("取消", String.valueOf(button.getText()));
        assertTrue(asked.toString(), asked.contains("/listen/fanxing/search/song"));
        View found = inDialog("周 - 七里香");
        assertNotNull("the searched songs are listed", found);
        assertTrue("below the bar, on the panel", found.isShown() && found.getHeight() > 0);
        assertNotNull(inDialog("许 - 七月上"));
        tapRow(found);
        idleUntil(() -> inDialog("七里香") != null);
        assertNotNull("the found song's request", inDialog("七里香"));
        tap(inDialog("七里香").getRootView().findViewById(R.id.fx_tv_cancel));
        GlobalUser.clearUserInfo();
        AccountManager.signOut();
        tapRow(inDialog("周 - 七里香"));
        assertEquals("com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity",
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        tap(((View) inDialog("晴天").getParent().getParent()).findViewById(R.id.fx3_song_request));
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals("com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity", next.getComponent().getClassName());
        View clear = bar.findViewById(R.id.fx_search_bar_clear_btn);
        assertTrue("words in the field show the bar's clear button", clear.isShown());
        tap(clear);
        assertEquals("clear empties the field", "", ((EditText) bar.findViewById(R.id.fx_search_bar_search_edit)).getText().toString());
        assertEquals("an empty field hides it", View.INVISIBLE, clear.getVisibility());
        tap(button);
        idle(15);
        assertEquals("取消 leaves the search for the tabs", View.GONE, bar.getVisibility());
    }

    /** A failed song search leaves no songs of the search before it listed, and says so. */
    @Test
    public void aFailedSongSearchListsNoEarlierSongs() throws Exception {
        ViewerMobileLiveRoomActivity room = openTheRoomFromTheHall();
        idleUntil(() -> asked.contains("/listen/fanxing/user/info"));
        tap(room.findViewById(R.id.fx_mobile_live_room_song_request_view));
        idleUntil(() -> inDialog("晴天") != null);
        tap(inDialog("晴天").getRootView().findViewById(R.id.fx_img_search_song));
        View bar = inDialog("晴天").getRootView().findViewById(R.id.fx_search_bar);
        EditText field = (EditText) bar.findViewById(R.id.fx_search_bar_search_edit);
        field.setText("七");
        tap(bar.findViewById(R.id.fx_search_bar_search_btn));
        idleUntil(() -> inDialog("周 - 七里香") != null);
        assertNotNull(inDialog("周 - 七里香"));
        asked.clear();
        field.setText("八");
        tap(bar.findViewById(R.id.fx_search_bar_search_btn));
        idleUntil(() -> asked.contains("/listen/fanxing/search/song") && inDialog("周 - 七里香") == null);
        assertTrue(asked.toString(), asked.contains("/listen/fanxing/search/song"));
        idle(5);
        assertTrue("the earlier search's songs are gone", inDialog("周 - 七里香") == null);
        assertEquals(room.getString(R.string.fx_network_error_tips), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Entered with a list of two rooms (as the search's recommended mobile rooms enter), a playing room swiped up
     * (a fling on its screen) opens the list's next room (the swipe's listener was replaced, swipes did nothing).
     */
    @Test
    public void aSwipeUpOnThePlayingRoomOpensTheNextRoomOfTheList() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        java.util.ArrayList<com.zaltatro.fanxing.pro.imp.classify.RoomInfo> rooms = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            com.zaltatro.fanxing.pro.imp.classify.RoomInfo info = new com.zaltatro.fanxing.pro.imp.classify.RoomInfo();
            info.roomId = 1002 + i;
            info.kugouId = 601 + i;
            info.status = 1;
            info.isMobileLive = 1;
            rooms.add(info);
        }
        com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity list =
                new com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity();
        list.setLiveRoomLists(com.zaltatro.fanxing.mobilelive.viewer.state.RoomListFactory.fromRoomInfos(rooms));
        list.setHasNextPage(false);
        new com.zaltatro.fanxing.enterproxy.EnterProxyBuilder().setContext(main)
                .setLiveRoomType(com.zaltatro.fanxing.enterproxy.LiveRoomType.MOBILE)
                .setMobileLiveRoomListEntity(list).setKugouId(601).setRoomId(1002).build().enter();
        Intent first = shadowOf(main).getNextStartedActivity();
        opened = Robolectric.buildActivity(ViewerMobileLiveRoomActivity.class, first).setup();
        ViewerMobileLiveRoomActivity room = opened.get();
        TextView star = (TextView) room.findViewById(R.id.star_name);
        idleUntil(() -> "小鹿".equals(String.valueOf(star.getText())));
        // the stream's first frame (the native player does not run here): the room plays
        java.lang.reflect.Field video = ViewerMobileLiveRoomActivity.class.getDeclaredField("videoViewDelegate");
        video.setAccessible(true);
        ((com.zaltatro.fanxing.mobilelive.viewer.ui.VideoViewDelegate) video.get(room)).showStatusPlaying();
        idle(5);

        View screen = room.findViewById(R.id.root_layout);
        float x = screen.getWidth() / 2f;
        float y = screen.getHeight() * 0.8f;
        long down = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 10 * i,
                    android.view.MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
        }
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y - 250, 0));
        idle(5);

        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the swipe opens a room", next);
        assertEquals(ViewerMobileLiveRoomActivity.class.getName(), next.getComponent().getClassName());
        com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity handed =
                (com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity)
                        com.zaltatro.fanxing.globals.ObjectStore.INSTANCE.get("MOBILE_LIVE_ROOM");
        assertEquals("the list's next room", 1003L, handed.getCurrent().getRoomId());
        assertTrue("the swiped room closes", room.isFinishing());
    }

    /** The chat input's emoticon button opens the emoticon panel (the bottom shadow's layout params are a RelativeLayout's). */
    @Test
    public void theInputsEmoticonButtonOpensThePanel() throws Exception {
        ViewerMobileLiveRoomActivity room = openTheRoomFromTheHall();
        idleUntil(() -> asked.contains("/listen/fanxing/user/info"));
        tap(room.findViewById(R.id.fx_id_mobile_live_room_input_click));
        tap(room.findViewById(R.id.fx_id_mobile_live_room_input_emotion));
        assertEquals(View.VISIBLE, room.findViewById(R.id.fx_id_mobile_live_room_input_emoticon).getVisibility());
    }

    /** The report opened as a user report with no user to report closes, and does not crash. */
    @Test
    public void aUserReportWithNoUserCloses() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("report_type", 1);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        assertTrue("the report closes", report.isFinishing());
    }

    /** The star button sends a star and lets a bubble rise (the empty star list crashed the tap). */
    @Test
    public void theStarButtonSendsAStar() throws Exception {
        ViewerMobileLiveRoomActivity room = openTheRoomFromTheHall();
        idleUntil(() -> asked.contains("/listen/fanxing/user/info"));
        idleUntil(() -> "3".equals(String.valueOf(((TextView) room.findViewById(R.id.room_star_count)).getText())));
        assertEquals("the viewer's stars", 3, com.zaltatro.fanxing.mobilelive.viewer.state.SyncStarNumberHelper.getStarCount());
        tap(room.findViewById(R.id.room_star_send));
        idleUntil(() -> !sends.isEmpty());
        assertTrue(sends.toString(), sends.size() == 1 && sends.get(0).startsWith("/listen/fanxing/send/flower"));
    }

    /**
     * All in, left for the count picker and back, sends what the balance covers when sent (opening the
     * picker fixed the count at the balance of then, and after a recharge the old count was sent, or a recharge asked).
     */
    @Test
    public void allInSendsWhatTheBalanceCoversWhenSent() throws Exception {
        ViewerMobileLiveRoomActivity room = openTheRoomFromTheHall();
        idleUntil(() -> asked.contains("/listen/fanxing/user/info"));
        GlobalUser.getUserInfo().coin = 100;
        tap(room.findViewById(R.id.fx_mobile_live_room_send_gift_view));
        idleUntil(() -> inDialog("玫瑰") != null);
        tap(inDialog("玫瑰"));
        View send = inDialog("玫瑰").getRootView().findViewById(R.id.account_send_text);
        tap(inDialog("更多"));
        idleUntil(() -> inDialog("365") != null);
        tap(inDialog("All in"));
        tap(inDialog("更多"));
        idleUntil(() -> inDialog("365") != null);
        tap(inDialog("365").getRootView().findViewById(R.id.cancel_text));
        GlobalUser.getUserInfo().coin = 50; // spent elsewhere, or recharged
        tap(send);
        idleUntil(() -> !sends.isEmpty());
        assertEquals(sends.toString(), 1, sends.size());
        assertTrue(sends.toString(), java.util.regex.Pattern.compile("(^| |&)num=5(&| |$)").matcher(sends.get(0)).find());
    }

    /**
     * The gift bar keeps showing gifts after the system asks the room to trim its memory while a gift waits (issue
     * 139: the bar's queue stayed marked busy and no later gift showed).
     */
    @Test
    public void giftsShowAfterAMemoryTrim() throws Exception {
        ViewerMobileLiveRoomActivity room = openTheRoomFromTheHall();
        idleUntil(() -> asked.contains("/listen/fanxing/user/info"));
        View bar = room.findViewById(R.id.fx_mobile_gift_notice);
        de.greenrobot.event.EventBus.getDefault().post(new com.zaltatro.fanxing.socket.entity.SocketMessageEvent(601,
                gift("阿木", 71)));
        Thread.sleep(500); // the bus hands it to the bar on its own thread
        room.onTrimMemory(10);
        idle(5);
        de.greenrobot.event.EventBus.getDefault().post(new com.zaltatro.fanxing.socket.entity.SocketMessageEvent(601,
                gift("阿禾", 72)));
        idleUntil(() -> findText(bar, "阿禾") != null);
        assertNotNull("the later gift shows", findText(bar, "阿禾"));
    }

    private static String gift(String sender, long senderId) {
        return "{\"cmd\":601,\"roomid\":\"1002\",\"content\":{\"senderid\":" + senderId + ",\"sendername\":\"" + sender
                + "\",\"giftid\":31,\"giftname\":\"玫瑰\",\"num\":1,\"price\":10,\"burstClick\":0,\"image\":\"r.png\"}}";
    }
}
