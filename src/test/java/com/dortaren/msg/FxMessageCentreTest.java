package com.dortaren.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.msgcenter.activity.MsgCenterFragment;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.dortaren.msg.bean.FxMessageContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The main screen's message centre lists the live-show categories; the assistant's opens its messages from the server. */
@RunWith(RobolectricTestRunner.class)
public class FxMessageCentreTest {

    private HttpServer server;
    private final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** When set, the assistant's newest message carries a title but no picture array. */
    private volatile boolean noPictures;

    private static String message(int id, String alert) {
        return "{\"tag\":\"fxassi\",\"msgid\":" + id + ",\"addtime\":" + (id * 10) + ",\"message\":"
                + "\"{\\\"msgtype\\\":303,\\\"alert\\\":\\\"" + alert + "\\\",\\\"extras\\\":{\\\"title\\\":\\\"Notice\\\",\\\"content\\\":[\\\"Hi\\\"]}}\"}";
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/msgcenter/url/history", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            asked.add(query);
            if (query.contains("tag=fxfollow") && query.contains("msgid=-1") && query.contains("pagesize=10")) {
                // the follow category's page: the server fails
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            String list = "[]";
            if (query.contains("tag=fxassi") && query.contains("msgid=-1")) {
                list = "[" + (noPictures ? message(42, "Hello").replace(",\\\"content\\\":[\\\"Hi\\\"]", "")
                        : message(42, "Hello")) + "," + message(41, "Earlier") + "]";
            } else if (query.contains("tag=fxassi") && query.contains("msgid=41")) {
                list = "[" + message(40, "Oldest") + "]";
            } else if (query.contains("tag=kulivenewfollow") && query.contains("msgid=-1")) {
                // a concert to come (status 1: its button books it)
                list = "[{\"tag\":\"kulivenewfollow\",\"msgid\":50,\"addtime\":500,\"message\":\"{\\\"msgtype\\\":1,"
                        + "\\\"alert\\\":\\\"Encore\\\",\\\"kugouLiveMsg\\\":{\\\"type\\\":1,\\\"title\\\":\\\"Encore\\\","
                        + "\\\"concertId\\\":7,\\\"concertType\\\":1,\\\"liveType\\\":2,\\\"statues\\\":1}}\"}]";
            }
            byte[] body = ("{\"list\":" + list + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void idle() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** The message centre, then the assistant's category; hands back its message page. */
    private FxMsgCenterFragment openAssistant() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        android.view.ViewGroup entries = (android.view.ViewGroup) main.findViewById(com.zaltatro.android.R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (main.getString(com.zaltatro.android.R.string.msgcenter_entry).contentEquals(((android.widget.TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        ListView categories = null;
        for (int i = 0; i < 100 && (categories == null || categories.getCount() < 4); i++) {
            idle();
            if (main.getCurrentFragment() instanceof MsgCenterFragment) {
                categories = (ListView) ((android.view.ViewGroup) main.getCurrentFragment().getView()).getChildAt(0);
            }
        }
        // each category under the name the live-show module gives it (its page's title), the unread one marked
        assertEquals(FxMsgCenterFragment.getTitle("fxassi") + " •", categories.getItemAtPosition(0));
        assertEquals(FxMsgCenterFragment.getTitle("fxfollow"), categories.getItemAtPosition(1));

        categories.performItemClick(categories.getChildAt(0), 0, 0);
        for (int i = 0; i < 100 && !(main.getCurrentFragment() instanceof FxMsgCenterFragment
                && messages((FxMsgCenterFragment) main.getCurrentFragment()).size() >= 2); i++) {
            idle();
        }
        return (FxMsgCenterFragment) main.getCurrentFragment();
    }

    private static PullToRefreshListView list(FxMsgCenterFragment page) {
        return (PullToRefreshListView) page.getView().findViewById(com.zaltatro.android.R.id.fx_msg_center_lv);
    }

    /** The messages that the page lists, top first. */
    private static java.util.List<FxMessageContent> messages(FxMsgCenterFragment page) {
        java.util.List<FxMessageContent> shown = new java.util.ArrayList<FxMessageContent>();
        ListAdapter adapter = page.getView() == null ? null : list(page).getRefreshableView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FxMessageContent) {
                shown.add((FxMessageContent) adapter.getItem(i));
            }
        }
        return shown;
    }

    @Test
    public void theAssistantsCategoryOpensItsMessages() throws Exception {
        java.util.List<FxMessageContent> shown = messages(openAssistant());
        assertEquals(2, shown.size());
        assertEquals("Earlier", shown.get(0).getAlert());
        assertEquals("Hello", shown.get(1).getAlert());
    }

    /** A 303 message with a title and no picture array is listed too, without pictures. */
    @Test
    public void aMessageWithoutPicturesIsListed() throws Exception {
        noPictures = true;
        java.util.List<FxMessageContent> shown = messages(openAssistant());
        assertEquals(2, shown.size());
        assertEquals("Hello", shown.get(1).getAlert());
        assertEquals(0, shown.get(1).getExtras().getContent().size());
    }

    /** The concert category's card: its button (预约) enters the concert that the message names. */
    @Test
    public void theConcertCardsButtonEntersItsConcert() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        android.view.ViewGroup entries = (android.view.ViewGroup) main.findViewById(com.zaltatro.android.R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (main.getString(com.zaltatro.android.R.string.msgcenter_entry).contentEquals(((android.widget.TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        ListView categories = null;
        for (int i = 0; i < 100 && (categories == null || categories.getCount() < 4); i++) {
            idle();
            if (main.getCurrentFragment() instanceof MsgCenterFragment) {
                categories = (ListView) ((android.view.ViewGroup) main.getCurrentFragment().getView()).getChildAt(0);
            }
        }
        for (int i = 0; i < categories.getCount(); i++) {
            if (String.valueOf(categories.getItemAtPosition(i)).startsWith(FxMsgCenterFragment.getTitle("kulivenewfollow"))) {
                categories.performItemClick(categories.getChildAt(i), i, i);
            }
        }
        View button = null;
        for (int i = 0; i < 100 && button == null; i++) {
            idle();
            button = main.getCurrentFragment() instanceof FxMsgCenterFragment
                    ? main.getCurrentFragment().getView().findViewById(com.zaltatro.android.R.id.enter_room) : null;
        }
        assertEquals("预约", String.valueOf(((android.widget.TextView) button.findViewById(com.zaltatro.android.R.id.no_content)).getText()));
        button.performClick();
        android.content.Intent concert = shadowOf(main).getNextStartedActivity();
        assertEquals("com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.KugouLiveChatRoomActivity",
                concert == null ? null : concert.getComponent().getClassName());
        assertEquals(7L, concert.getLongExtra("KEY_CHAT_ROOM_CONCERTID", 0));
        assertEquals(1, concert.getIntExtra("KEY_CHAT_ROOM_CONCERTTYPE", 0));
    }

    /** A category whose first page the server fails to send shows the retry notice, not the loading one. */
    @Test
    public void aFailedFirstPageShowsTheRetryNotice() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        android.view.ViewGroup entries = (android.view.ViewGroup) main.findViewById(com.zaltatro.android.R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (main.getString(com.zaltatro.android.R.string.msgcenter_entry).contentEquals(((android.widget.TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        ListView categories = null;
        for (int i = 0; i < 100 && (categories == null || categories.getCount() < 4); i++) {
            idle();
            if (main.getCurrentFragment() instanceof MsgCenterFragment) {
                categories = (ListView) ((android.view.ViewGroup) main.getCurrentFragment().getView()).getChildAt(0);
            }
        }
        assertEquals(FxMsgCenterFragment.getTitle("fxfollow"), categories.getItemAtPosition(1));
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        View retry = null;
        for (int i = 0; i < 100 && (retry == null || retry.getVisibility() != View.VISIBLE); i++) {
            idle();
            retry = main.getCurrentFragment() instanceof FxMsgCenterFragment
                    ? main.getCurrentFragment().getView().findViewById(com.zaltatro.android.R.id.fx_livehall_refresh_text) : null;
        }
        assertTrue(asked.toString(), asked.stream().anyMatch(query -> query.contains("tag=fxfollow") && query.contains("pagesize=10")));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, main.getCurrentFragment().getView().findViewById(com.zaltatro.android.R.id.fx_livehall_loading_view).getVisibility());
    }

    /** Pulling the list down asks for the page older than the oldest message shown and puts it on top. */
    @Test
    public void pullingDownLoadsTheOlderPageAboveTheShownOnes() throws Exception {
        FxMsgCenterFragment page = openAssistant();
        list(page).setRefreshing(true);
        for (int i = 0; i < 100 && messages(page).size() < 3; i++) {
            idle();
        }
        assertTrue(asked.toString(), asked.toString().contains("msgid=41"));
        assertTrue(asked.toString(), asked.toString().contains("pagesize=10"));
        java.util.List<FxMessageContent> shown = messages(page);
        assertEquals(3, shown.size());
        assertEquals("Oldest", shown.get(0).getAlert());
        assertEquals("Hello", shown.get(2).getAlert());
    }
}
