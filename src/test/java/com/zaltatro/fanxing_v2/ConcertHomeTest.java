package com.zaltatro.fanxing_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.fanxing_v2.modules.kugoulive.homepage.KugouLiveHomePageFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.livehall.KugouLiveHallFragment;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import com.zaltatro.fanxing_v2.modules.kugoulive.staremcee.KugouLiveStarEmceeFragment;

/** From the main screen the concerts' home lists its columns; the concert column opens the hall with the server's concerts, and a live one opens its room on its chat. */
@RunWith(RobolectricTestRunner.class)
public class ConcertHomeTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "[]";
            if (path.equals("/listen/fanxing/kugou/live/home/column")) {
                data = "[{\"typeName\":\"Concerts\",\"concertType\":1,\"status\":0,\"pNum\":5}]";
            } else if (path.equals("/listen/fanxing/concert/list")) {
                data = "[{\"concertId\":7,\"concertType\":2,\"title\":\"Rock night\",\"status\":0,\"roomId\":1001}]";
            }
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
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

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
    public void theConcertColumnOpensTheHallAndALiveConcertItsRoom() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ((Button) findText(main.getWindow().getDecorView(), main.getString(com.zaltatro.android.R.string.fx3_entry_kugou_live))).performClick();
        ListView columns = null;
        for (int i = 0; i < 100 && (columns == null || findText(columns, "Concerts") == null); i++) {
            idle();
            if (main.getCurrentFragment() instanceof KugouLiveHomePageFragment) {
                columns = ((PullToRefreshListView) main.getCurrentFragment().getView()
                        .findViewById(com.zaltatro.android.R.id.fx_kugoulive_homepage_listview)).getRefreshableView();
            }
        }
        assertNotNull(findText(columns, "Concerts"));
        for (int i = 0; i < columns.getCount(); i++) {
            if (columns.getItemAtPosition(i) instanceof com.zaltatro.fanxing.main.protocol.KugouLiveColumnEntity) {
                columns.performItemClick(columns.getChildAt(i), i, i);
            }
        }
        ListView hall = null;
        for (int i = 0; i < 100 && (hall == null || hall.getAdapter().getCount() < 2); i++) {
            idle();
            if (main.getCurrentFragment() instanceof KugouLiveHallFragment) {
                hall = ((PullToRefreshListView) main.getCurrentFragment().getView()
                        .findViewById(com.zaltatro.android.R.id.fx_kugoulive_hall_listview)).getRefreshableView();
            }
        }
        KugouLiveConcert concert = null;
        for (int i = 0; i < hall.getAdapter().getCount(); i++) {
            if (hall.getAdapter().getItem(i) instanceof KugouLiveConcert) {
                concert = (KugouLiveConcert) hall.getAdapter().getItem(i);
            }
        }
        assertTrue(concert != null);
        assertEquals("Rock night", concert.title);

        hall.findViewById(com.zaltatro.android.R.id.lb_poster_image).performClick();
        android.content.Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals("com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.KugouLiveChatRoomActivity", room.getComponent().getClassName());
        assertEquals(7L, room.getLongExtra("KEY_CHAT_ROOM_CONCERTID", 0));
        org.robolectric.android.controller.ActivityController<?> opened = Robolectric.buildActivity(
                com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.KugouLiveChatRoomActivity.class, room).setup();
        android.app.Activity chat = (android.app.Activity) opened.get();
        View chatList = null;
        for (int i = 0; i < 20 && chatList == null; i++) {
            idle();
            chatList = chat.findViewById(com.zaltatro.android.R.id.fx_chat_list);
        }
        assertTrue(chat.findViewById(com.zaltatro.android.R.id.tab_chat).isSelected());
        assertTrue(chatList.isShown());
        opened.pause().stop().destroy(); // its gift panels stay in the process-wide PanelManager until it closes
    }

    /** A playbill whose first page is short and whose second page is empty still lists the first page's concert. */
    @Test
    public void aShortPlaybillPageIsKeptWhenTheNextOneIsEmpty() throws Exception {
        server.createContext("/listen/fanxing/kugou/live/playbill", exchange -> {
            String data = exchange.getRequestURI().getQuery().contains("page=0")
                    ? "{\"20300101\":[{\"concertId\":7,\"title\":\"Rock night\",\"singer\":\"Band\",\"startTime\":1893456000000,\"status\":1}]}" : "null";
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        android.app.Activity main = StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"LIVE演出", "节目单"}) {
            main = StartRunner.press(main, step);
        }
        ListView playbill = ((PullToRefreshListView) main.findViewById(com.zaltatro.android.R.id.fx_kugoulive_playbill_listview)).getRefreshableView();
        String titles = "";
        for (int i = 0; i < playbill.getAdapter().getCount(); i++) {
            Object item = playbill.getAdapter().getItem(i);
            if (item instanceof KugouLivePlaybillEntity) {
                titles += ((KugouLivePlaybillEntity) item).getTitle();
            }
        }
        assertTrue(titles, titles.contains("Rock night"));
    }

    /** A playbill whose first page is short and whose second page fails still lists the first page's concert. */
    @Test
    public void aShortPlaybillPageIsKeptWhenTheNextOneFails() throws Exception {
        server.createContext("/listen/fanxing/kugou/live/playbill", exchange -> {
            String json = exchange.getRequestURI().getQuery().contains("page=0")
                    ? "{\"status\":1,\"data\":{\"20300101\":[{\"concertId\":7,\"title\":\"Rock night\",\"singer\":\"Band\",\"startTime\":1893456000000,\"status\":1}]}}"
                    : "{\"status\":0,\"errorcode\":500}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        android.app.Activity main = StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"LIVE演出", "节目单"}) {
            main = StartRunner.press(main, step);
        }
        ListView playbill = ((PullToRefreshListView) main.findViewById(com.zaltatro.android.R.id.fx_kugoulive_playbill_listview)).getRefreshableView();
        String titles = "";
        for (int i = 0; i < playbill.getAdapter().getCount(); i++) {
            Object item = playbill.getAdapter().getItem(i);
            if (item instanceof KugouLivePlaybillEntity) {
                titles += ((KugouLivePlaybillEntity) item).getTitle();
            }
        }
        assertTrue(titles, titles.contains("Rock night"));
    }

    /** A star-emcee column whose list of every status fails still lists the online concerts it asks next. */
    @Test
    public void anEmceeColumnWhoseFullListFailsListsTheOnlineConcerts() throws Exception {
        server.createContext("/listen/fanxing/kugou/live/home/column", exchange -> {
            byte[] body = "{\"status\":1,\"data\":[{\"typeName\":\"Emcee\",\"concertType\":3,\"status\":0,\"pNum\":5}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/fanxing/concert/list", exchange -> {
            String json = exchange.getRequestURI().getQuery().contains("status=2")
                    ? "{\"status\":1,\"data\":[{\"concertId\":9,\"concertType\":3,\"title\":\"Online show\",\"status\":2}]}"
                    : "{\"status\":0,\"errorcode\":500}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        android.app.Activity main = StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"LIVE演出", "Emcee"}) {
            main = StartRunner.press(main, step);
        }
        ListView emcee = ((PullToRefreshListView) main.findViewById(com.zaltatro.android.R.id.fx_kugoulive_hall_listview)).getRefreshableView();
        String titles = "";
        for (int i = 0; i < emcee.getAdapter().getCount(); i++) {
            Object item = emcee.getAdapter().getItem(i);
            if (item instanceof KugouLiveConcert) {
                titles += ((KugouLiveConcert) item).title;
            }
        }
        assertTrue(titles, titles.contains("Online show"));
    }

    /** A playbill opened offline and asked again online, where there is none, says that it has none. */
    @Test
    public void aPlaybillRetriedOnlineWithoutDataSaysSo() throws Exception {
        android.app.Activity main = StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        android.net.ConnectivityManager net = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        for (String step : new String[] {"LIVE演出", "节目单"}) {
            main = StartRunner.press(main, step);
        }
        shadowOf(net).setActiveNetworkInfo(online);
        main = StartRunner.press(main, "点击刷新");
        View told = StartRunner.find(main.getWindow().getDecorView(), "没有节目单数据！");
        assertTrue(told != null && told.isShown());
    }

    /** A pull-down whose live list fails still lists each replay once. */
    @Test
    public void aRefreshWhoseLiveListFailsListsTheReplaysOnce() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean down = new java.util.concurrent.atomic.AtomicBoolean();
        server.createContext("/listen/fanxing/concert/list", exchange -> {
            String json = exchange.getRequestURI().getPath().endsWith("paged")
                    ? "{\"status\":1,\"data\":[{\"concertId\":8,\"title\":\"Old show\",\"status\":2}]}"
                    : down.get() ? "{\"status\":0,\"errorcode\":500}"
                    : "{\"status\":1,\"data\":[{\"concertId\":7,\"title\":\"Rock night\",\"status\":0}]}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        android.app.Activity main = StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"LIVE演出", "Concerts"}) {
            main = StartRunner.press(main, step);
        }
        PullToRefreshListView hall = (PullToRefreshListView) main.findViewById(com.zaltatro.android.R.id.fx_kugoulive_hall_listview);
        down.set(true);
        hall.setRefreshing();
        for (int i = 0; i < 40; i++) {
            idle();
        }
        int shown = 0;
        for (int i = 0; i < hall.getRefreshableView().getAdapter().getCount(); i++) {
            Object item = hall.getRefreshableView().getAdapter().getItem(i);
            shown += item instanceof KugouLiveConcert && "Old show".equals(((KugouLiveConcert) item).title) ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /** A playbill row without a cover, bound into a row that showed another concert's cover, shows the default cover. */
    @Test
    public void aPlaybillRowWithoutACoverDoesNotKeepTheCoverOfTheRowItReuses() throws Exception {
        String cover = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
        server.createContext("/cover.png", exchange -> {
            byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.createContext("/listen/fanxing/kugou/live/playbill", exchange -> {
            String data = exchange.getRequestURI().getQuery().contains("page=0")
                    ? "{\"20300101\":[{\"concertId\":7,\"title\":\"Rock night\",\"startTime\":1893456000000,\"status\":1,\"coverImg\":\"" + cover + "\"},"
                    + "{\"concertId\":8,\"title\":\"Jazz night\",\"startTime\":1893459600000,\"status\":1}]}" : "null";
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        android.app.Activity main = StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"LIVE演出", "节目单"}) {
            main = StartRunner.press(main, step);
        }
        ListView playbill = ((PullToRefreshListView) main.findViewById(com.zaltatro.android.R.id.fx_kugoulive_playbill_listview)).getRefreshableView();
        android.widget.Adapter adapter = playbill.getAdapter();
        int rock = -1, jazz = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof KugouLivePlaybillEntity) {
                String title = ((KugouLivePlaybillEntity) item).getTitle();
                rock = "Rock night".equals(title) ? i : rock;
                jazz = "Jazz night".equals(title) ? i : jazz;
            }
        }
        View row = adapter.getView(rock, null, playbill);
        android.widget.ImageView coverView = (android.widget.ImageView) row.findViewById(com.zaltatro.android.R.id.playbill_cover);
        android.graphics.drawable.Drawable before = coverView.getDrawable();
        for (int i = 0; i < 100 && coverView.getDrawable() == before; i++) {
            idle();
        }
        android.graphics.drawable.Drawable rockCover = coverView.getDrawable();
        assertTrue(rockCover != before);
        assertTrue(adapter.getView(jazz, row, playbill) == row);
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertTrue(coverView.getDrawable() != rockCover);
    }

    /** A signed-in user's playbill marks the concerts the server says are booked, also when it says nothing of the others. */
    @Test
    public void aPlaybillMarksTheBookedConcertWhenTheOthersAreMissingFromTheAnswer() throws Exception {
        server.createContext("/listen/fanxing/kugou/live/playbill", exchange -> {
            String data = exchange.getRequestURI().getQuery().contains("page=0")
                    ? "{\"20300101\":[{\"concertId\":8,\"title\":\"Early show\",\"startTime\":1893452400000,\"status\":1},"
                    + "{\"concertId\":7,\"title\":\"Rock night\",\"startTime\":1893456000000,\"status\":1},"
                    + "{\"concertId\":9,\"title\":\"Late show\",\"startTime\":1893459600000,\"status\":1}]}" : "null";
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/fanxing/concert/subscribe/status", exchange -> {
            byte[] body = "{\"status\":1,\"data\":{\"7\":true}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        com.zaltatro.common.account.AccountManager.signIn(5, "amy", "Amy", "t5", "");
        com.zaltatro.common.entity.FxUserInfoEntity me = com.zaltatro.common.entity.FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.nickName = "Amy";
        com.zaltatro.fanxing.base.global.GlobalUser.updateUserInfo(me);
        try {
            android.app.Activity main = StartRunner.open(new android.content.Intent(
                    org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
            for (String step : new String[] {"LIVE演出", "节目单"}) {
                main = StartRunner.press(main, step);
            }
            ListView playbill = ((PullToRefreshListView) main.findViewById(com.zaltatro.android.R.id.fx_kugoulive_playbill_listview)).getRefreshableView();
            String booked = null;
            for (int n = 0; n < 40 && booked == null; n++) {
                idle();
                for (int i = 0; i < playbill.getAdapter().getCount(); i++) {
                    Object item = playbill.getAdapter().getItem(i);
                    if (item instanceof KugouLivePlaybillEntity && ((KugouLivePlaybillEntity) item).getConcertId() == 7
                            && ((KugouLivePlaybillEntity) item).isSubscribe()) {
                        View row = playbill.getAdapter().getView(i, null, playbill);
                        booked = ((TextView) row.findViewById(com.zaltatro.android.R.id.playbill_subscribe)).getText().toString();
                    }
                }
            }
            assertEquals("已预约", booked);
        } finally {
            com.zaltatro.fanxing.base.global.GlobalUser.clearUserInfo();
            com.zaltatro.common.account.AccountManager.signOut();
        }
    }

    /** A star page left at once, before its first load is due, loads nothing on the closed page. */
    @Test
    public void aStarPageLeftAtOnceLoadsNothingAfterItCloses() throws Exception {
        server.createContext("/listen/fanxing/kugou/live/home/column", exchange -> {
            byte[] body = "{\"status\":1,\"data\":[{\"typeName\":\"Stars\",\"concertType\":3,\"status\":0}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        MediaActivity main = (MediaActivity) StartRunner.press(StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class)), "LIVE演出");
        ListView columns = ((PullToRefreshListView) main.getCurrentFragment().getView()
                .findViewById(com.zaltatro.android.R.id.fx_kugoulive_homepage_listview)).getRefreshableView();
        for (int i = 0; i < columns.getCount(); i++) {
            if (columns.getItemAtPosition(i) instanceof com.zaltatro.fanxing.main.protocol.KugouLiveColumnEntity) {
                columns.performItemClick(columns.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(main.getCurrentFragment() instanceof KugouLiveStarEmceeFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(main.getCurrentFragment() instanceof KugouLiveHomePageFragment);
    }

    /** A star page's concert without a title shows no title, also in a row that showed another concert before. */
    @Test
    public void aStarConcertWithoutATitleShowsNoOtherTitleWhenScrolledTo() throws Exception {
        server.createContext("/listen/fanxing/kugou/live/home/column", exchange -> {
            byte[] body = "{\"status\":1,\"data\":[{\"typeName\":\"Stars\",\"concertType\":3,\"status\":0}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/fanxing/concert/list", exchange -> {
            String data = "[{\"concertId\":1,\"title\":\"Rock night\",\"status\":1}";
            for (int id = 2; id <= 8; id++) {
                data += ",{\"concertId\":" + id + ",\"title\":\"\",\"status\":1}";
            }
            // the online top-up (status 2) has none
            byte[] body = ("{\"status\":1,\"data\":" + (exchange.getRequestURI().getQuery().contains("status=2") ? "[]" : data + "]")
                    + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        android.app.Activity main = StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"LIVE演出", "Stars"}) {
            main = StartRunner.press(main, step);
        }
        ListView list = ((PullToRefreshListView) main.findViewById(com.zaltatro.android.R.id.fx_kugoulive_hall_listview)).getRefreshableView();
        assertNotNull(StartRunner.find(list, "Rock night"));
        for (int i = 0; i < 20; i++) { // the user's finger moves the list up, half a screen at a time
            list.scrollListBy(list.getHeight() / 2);
            idle();
            for (int row = 0; row < list.getChildCount(); row++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + row);
                if (item instanceof KugouLiveConcert) {
                    assertEquals(((KugouLiveConcert) item).title, ((TextView) list.getChildAt(row)
                            .findViewById(com.zaltatro.android.R.id.lb_poster_title)).getText().toString());
                }
            }
        }
        assertTrue(list.getFirstVisiblePosition() > 1);
    }
    /** A signed-in user's concerts' home takes the playbill's subscription states and stays open. */
    @Test
    public void aSignedInHomeTakesThePlaybillsSubscriptionStates() throws Exception {
        server.createContext("/listen/fanxing/kugou/live/playbill", exchange -> {
            String data = exchange.getRequestURI().getQuery().contains("page=0")
                    ? "{\"20300101\":[{\"concertId\":7,\"title\":\"Rock night\",\"startTime\":1893456000000,\"status\":1}]}" : "null";
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        server.createContext("/listen/fanxing/concert/subscribe/status", exchange -> {
            asked.set(true);
            byte[] body = "{\"status\":1,\"data\":{\"7\":true}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        com.zaltatro.common.account.AccountManager.signIn(5, "u", "n", "t", "");
        try {
            android.app.Activity main = StartRunner.open(new android.content.Intent(
                    org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
            main = StartRunner.press(main, "LIVE演出");
            for (int i = 0; i < 100 && !asked.get(); i++) {
                idle();
            }
            for (int i = 0; i < 10; i++) {
                idle();
            }
            assertTrue("the status was asked", asked.get());
            KugouLiveHomePageFragment home = (KugouLiveHomePageFragment) ((MediaActivity) main).getCurrentFragment();
            java.lang.reflect.Field field = KugouLiveHomePageFragment.class.getDeclaredField("playbills");
            field.setAccessible(true);
            KugouLivePlaybillEntity playbill = ((java.util.List<KugouLivePlaybillEntity>) field.get(home)).get(0);
            assertTrue("the booked concert is marked", playbill.isSubscribe());
        } finally {
            com.zaltatro.common.account.AccountManager.signOut();
        }
    }
}
