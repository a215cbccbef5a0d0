package com.zaltatro.fanxing.userinfo;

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
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.activity.LocalRoomListActivity;
import com.zaltatro.fanxing.livehall.logic.RoomHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * One's own live-show page from the hall's 我的: the signed-in user's information from the server
 * in the settings; signed out, the page's sign-in area opens the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private HttpServer server;
    private ActivityController<FxUserInfoActivity> controller;

    private static String answer(String path) {
        if (path.endsWith("/listen/fanxing/user/info")) {
            return "{\"userId\":42,\"kugouId\":5,\"nickName\":\"Amy\",\"coin\":300,\"sex\":2,\"fansCount\":7}";
        }
        if (path.contains("/live/hall/index")) {
            String rooms = "[{\"roomId\":1001,\"userId\":501,\"nickName\":\"星光\",\"status\":1,\"liveTitle\":\"夜曲\"}]";
            return "{\"popList\":" + rooms + ",\"recommendList\":" + rooms + "}";
        }
        if (path.endsWith("/listen/fanxing/room/list")) {
            return "[{\"roomId\":1001,\"userId\":501,\"nickName\":\"夜莺\",\"cityName\":\"杭州市\",\"status\":1}]";
        }
        if (path.contains("/index/banner")) {
            return "{\"banner\":[{\"title\":\"星光之夜\",\"image\":\"b.png\"}]}";
        }
        return "null";
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String data = answer(exchange.getRequestURI().getPath());
            byte[] body = ("{\"status\":1,\"servertime\":1,\"data\":" + data + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        GlobalUser.clearUserInfo(); // a user another test stored in this sandbox would be shown before the server answers
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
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

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Presses the row that holds the label, as a user's tap on the label would. */
    private static void press(FxUserInfoActivity page, String label) {
        View row = findText(page.getWindow().getDecorView(), label);
        assertNotNull("the page shows " + label, row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** The main screen's 直播, then the hall's 我的 (signed in first when signIn): the page that opens. */
    private FxUserInfoActivity openMine(boolean signIn) throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_hall)).performClick();
        View icon = null;
        for (int i = 0; i < 80 && icon == null; i++) {
            idle(1);
            icon = findText(root, "我的");
        }
        assertNotNull("the hall has its 我的 icon", icon);
        idle(60); // the icons take taps from 1 s (wall clock) after they are built
        if (signIn) {
            AccountManager.signIn(5, "u", "n", "t", "");
            AccountManager.setFanxingId(42);
        }
        while (!icon.isClickable()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(FxUserInfoActivity.class.getName(), mine.getComponent().getClassName());
        controller = Robolectric.buildActivity(FxUserInfoActivity.class, mine).setup();
        return controller.get();
    }

    @Test
    public void theSignedInUsersInformationIsLoadedAndShown() throws Exception {
        FxUserInfoActivity page = openMine(true);
        TextView name = null;
        for (int i = 0; i < 300 && (name == null || !"Amy".contentEquals(name.getText())); i++) {
            idle(1);
            name = (TextView) page.findViewById(R.id.user_name);
        }
        assertEquals("Amy", name.getText().toString());
        assertEquals(300.0, GlobalUser.getUserInfo().coin, 0.0);

        press(page, page.getString(R.string.settings_item_feedback)); // FeedbackJobTest goes on from here
        Intent feedback = shadowOf(page).getNextStartedActivity();
        assertEquals(com.zaltatro.fanxing.information.activity.FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(42L, feedback.getLongExtra("cur_user_id", 0));
    }

    @Test
    public void signedOutILookedListsTheRoomsOfTheHistoryAndGoesBack() throws Exception {
        RoomHistory.addRecentRoomId("1001"); // what the live room stores when it plays
        FxUserInfoActivity page = openMine(false);
        idle(5);
        press(page, page.getString(R.string.navigation_i_looked));
        Intent history = shadowOf(page).getNextStartedActivity();
        assertEquals(LocalRoomListActivity.class.getName(), history.getComponent().getClassName());
        ActivityController<LocalRoomListActivity> looked = Robolectric.buildActivity(LocalRoomListActivity.class, history).setup();
        TextView title = (TextView) looked.get().findViewById(R.id.fx_common_title_text);
        assertEquals(page.getString(R.string.navigation_i_looked), title.getText().toString());
        View room = null;
        for (int i = 0; i < 300 && room == null; i++) {
            idle(1);
            room = findText(looked.get().getWindow().getDecorView(), "夜莺");
        }
        assertNotNull("the history's room is listed", room);
        looked.get().findViewById(R.id.fx_common_title_back).performClick();
        assertTrue(looked.get().isFinishing());
        looked.pause().stop().destroy();
    }

    @Test
    public void signedOutTheSignInAreaOpensTheSignIn() throws Exception {
        FxUserInfoActivity page = openMine(false);
        idle(5);
        press(page, page.getString(R.string.navigation_login));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the sign-in opens", next);
        assertEquals(KgUserLoginAndRegActivity.class.getName(), next.getComponent().getClassName());
    }
}
