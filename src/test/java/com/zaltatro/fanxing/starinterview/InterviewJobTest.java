package com.zaltatro.fanxing.starinterview;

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
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.fanxing_v2.modules.kugoulive.homepage.KugouLiveHomePageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** From the main screen the concerts' home lists its columns; the concert column opens the hall with the server's concerts, and a live one opens its room on its chat. */
/**
 * From the main screen the concerts' home lists the star interviews' column; it opens the
 * interviews' home, which shows the current show of the server in the settings and its past shows, and
 * the live show's poster opens its interview room, which asks for its room on mobile data.
 */
@RunWith(RobolectricTestRunner.class)
public class InterviewJobTest {

    private HttpServer server;
    private final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private volatile boolean pastShowsFail;
    private volatile int showStatus = 1;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String data = "[]";
            if (path.equals("/listen/fanxing/kugou/live/home/column")) {
                data = "[{\"typeName\":\"Interviews\",\"concertType\":999,\"status\":0,\"pNum\":5}]";
            } else if (path.equals("/listen/fanxing/interview/index")) {
                data = "{\"interview\":{\"showId\":31,\"title\":\"Star talk\",\"roomId\":7,\"status\":" + showStatus + "}}";
            } else if (path.equals("/listen/fanxing/interview/history/list")) {
                data = "{\"count\":1,\"showDetail\":[{\"showId\":29,\"title\":\"Last week's talk\",\"roomId\":5,"
                        + "\"status\":2,\"guest\":\"Guest A\"}]}";
            }
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            if (pastShowsFail && path.equals("/listen/fanxing/interview/history/list")) {
                body = "{\"status\":0,\"errcode\":500,\"error\":\"busy\"}".getBytes(StandardCharsets.UTF_8);
            }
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
    public void theInterviewsColumnShowsTheCurrentShowAndItsPosterOpensItsRoom() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ((Button) findText(main.getWindow().getDecorView(), main.getString(com.zaltatro.android.R.string.fx3_entry_kugou_live))).performClick();
        ListView columns = null;
        for (int i = 0; i < 100 && (columns == null || findText(columns, "Interviews") == null); i++) {
            idle();
            if (main.getCurrentFragment() instanceof KugouLiveHomePageFragment) {
                columns = ((PullToRefreshListView) main.getCurrentFragment().getView()
                        .findViewById(com.zaltatro.android.R.id.fx_kugoulive_homepage_listview)).getRefreshableView();
            }
        }
        assertNotNull(findText(columns, "Interviews"));
        for (int i = 0; i < columns.getCount(); i++) {
            if (columns.getItemAtPosition(i) instanceof com.zaltatro.fanxing.main.protocol.KugouLiveColumnEntity) {
                columns.performItemClick(columns.getChildAt(i), i, i);
            }
        }
        // the current show is the interview list's head, the past shows its rows
        View head = null;
        View past = null;
        for (int i = 0; i < 100 && (head == null || past == null); i++) {
            idle();
            if (main.getCurrentFragment() instanceof StarInterviewHomeFragment) {
                ListView list = ((PullToRefreshListView) main.getCurrentFragment().getView()
                        .findViewById(com.zaltatro.android.R.id.fx_star_interview_listview)).getRefreshableView();
                for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
                    View shown = list.getAdapter().getView(row, null, list);
                    if (findText(shown, "Star talk") != null) {
                        head = shown;
                    } else if (findText(shown, "Last week's talk") != null) {
                        past = shown;
                    }
                }
            }
        }
        assertNotNull("the interviews' home shows the current show " + asked, head);
        assertNotNull("the interviews' home shows the past show " + asked, past);
        // and the past show's row stands on the page under the current show's head
        ListView shows = ((PullToRefreshListView) main.getCurrentFragment().getView()
                .findViewById(com.zaltatro.android.R.id.fx_star_interview_listview)).getRefreshableView();
        assertNotNull("the past show's row is on the page", findText(shows, "Last week's talk"));
        head.findViewById(com.zaltatro.android.R.id.poster_image).performClick();
        idle();
        android.content.Intent room = shadowOf(main).getNextStartedActivity();
        assertNotNull("the show's room opens", room);
        assertEquals(StarInterviewLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("7", room.getStringExtra("KEY_ROOMID"));
        // signed out, the room stays, back from another screen too (its input bar asks nothing of a guest)
        org.robolectric.android.controller.ActivityController<StarInterviewLiveRoomActivity> live =
                Robolectric.buildActivity(StarInterviewLiveRoomActivity.class, room).setup();
        idle();
        // on mobile data (not Wi-Fi-only) it asks for its room at once
        for (int i = 0; i < 80 && !asked.toString().contains("/guest/room/info"); i++) {
            idle();
        }
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/guest/room/info"));
        live.pause().resume();
        assertEquals(null, shadowOf(live.get()).getNextStartedActivity());
        assertEquals(false, live.get().isFinishing());
        live.get().finish(); // left, as back leaves it (the room's state is cleared for the next room)
        live.pause().stop().destroy();
    }

    /** A pull from the top of the past shows whose request failed left the header spinning. */
    @Test
    public void aFailedPullOfThePastShowsClosesItsHeader() throws Exception {
        android.support.v4.app.FragmentActivity activity =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.zaltatro.fanxing.starinterview.activity.StarInterviewListFragment page =
                com.zaltatro.fanxing.starinterview.activity.StarInterviewListFragment.newInstance(
                        new java.util.ArrayList<com.zaltatro.fanxing.pro.imp.interview.ShowDetail>(), null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        android.widget.ListView list = ((PullToRefreshListView) page.getView()
                .findViewById(com.zaltatro.android.R.id.program_listview)).getRefreshableView();
        int before = list.getAdapter().getCount();
        for (int i = 0; i < 100 && list.getAdapter().getCount() == before; i++) {
            idle();
        }
        pastShowsFail = true;
        asked.clear();
        PullToRefreshListView pull = (PullToRefreshListView) page.getView()
                .findViewById(com.zaltatro.android.R.id.program_listview);
        pull.setRefreshing(false);
        assertTrue(pull.isRefreshing());
        for (int i = 0; i < 100 && !asked.contains("/listen/fanxing/interview/history/list"); i++) {
            idle();
        }
        for (int i = 0; i < 20 && pull.isRefreshing(); i++) {
            idle();
        }
        assertTrue(asked.toString(), asked.contains("/listen/fanxing/interview/history/list"));
        assertEquals(false, pull.isRefreshing());
    }

    /** The room's audience tab read its format text, 观众(%1$s)(12), for 12 viewers. */
    @Test
    public void theRoomsAudienceTabCountsItsViewers() throws Exception {
        android.content.Intent room = new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), StarInterviewLiveRoomActivity.class);
        room.putExtra("KEY_ROOMID", "7");
        org.robolectric.android.controller.ActivityController<StarInterviewLiveRoomActivity> live =
                Robolectric.buildActivity(StarInterviewLiveRoomActivity.class, room).setup();
        idle();
        de.greenrobot.event.EventBus.getDefault().post(new com.zaltatro.fanxing.socket.entity.SocketMessageEvent(502, "12"));
        idle();
        TextView audience = (TextView) live.get().findViewById(com.zaltatro.android.R.id.audience_text);
        assertEquals("观众(12)", audience.getText().toString());
        live.get().finish();
        live.pause().stop().destroy();
    }

    /** The pull-down button's press sized the collapsed panel's pager as if expanded: its foot fell below the screen. */
    @Test
    public void thePullDownButtonKeepsTheRoomsPagerOnTheScreen() throws Exception {
        android.content.Intent room = new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), StarInterviewLiveRoomActivity.class);
        room.putExtra("KEY_ROOMID", "7");
        org.robolectric.android.controller.ActivityController<StarInterviewLiveRoomActivity> live =
                Robolectric.buildActivity(StarInterviewLiveRoomActivity.class, room).setup();
        idle();
        live.get().findViewById(com.zaltatro.android.R.id.pull_down_btn).performClick();
        idle();
        View panel = live.get().findViewById(com.zaltatro.android.R.id.middle_layout);
        View tab = live.get().findViewById(com.zaltatro.android.R.id.middle_tab);
        View pager = live.get().findViewById(com.zaltatro.android.R.id.middle_pager);
        int shown = Math.round(panel.getHeight() - panel.getTranslationY());
        assertTrue(tab.getHeight() + " + " + pager.getHeight() + " > " + shown, tab.getHeight() + pager.getHeight() <= shown);
        live.get().finish();
        live.pause().stop().destroy();
    }

    /** Once the live show had been shown, a refresh to its review left the review label hidden. */
    @Test
    public void aRefreshFromTheLiveShowToItsReviewShowsTheReviewLabel() throws Exception {
        android.support.v4.app.FragmentActivity activity =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        StarInterviewHomeFragment home = new StarInterviewHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        PullToRefreshListView pull = (PullToRefreshListView) home.getView()
                .findViewById(com.zaltatro.android.R.id.fx_star_interview_listview);
        for (int i = 0; i < 100 && findText(pull, "Star talk") == null; i++) {
            idle();
        }
        assertNotNull("the live show is shown " + asked, findText(pull, "Star talk"));
        showStatus = 2;
        asked.clear();
        pull.setRefreshing(false);
        for (int i = 0; i < 100 && findText(pull, "看回顾") == null; i++) {
            idle();
        }
        View label = findText(pull, "看回顾");
        assertNotNull("the review label is set " + asked, label);
        assertEquals(View.VISIBLE, label.getVisibility());
    }
}
