package com.zaltatro.fanxing.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.starinterview.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hall's MV icon opens the MV index with the server's recommended MVs; a rank tab, first shown,
 * lists the server's MVs of that rank (or its empty notice); a tapped MV opens its
 * play page, which plays the address its detail gives and lists the MV's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class MvPlayTest {

    private HttpServer server;
    private String videoUrl;
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    private volatile boolean emptyRanks;

    private String answer(String path) {
        if (path.contains("/live/hall/index")) {
            String rooms = "[{\"roomId\":1001,\"userId\":501,\"nickName\":\"星光\",\"status\":1,\"liveTitle\":\"夜曲\"}]";
            return "{\"status\":1,\"servertime\":1,\"data\":{\"popList\":" + rooms + ",\"recommendList\":" + rooms + "}}";
        }
        if (path.contains("/index/banner")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"banner\":[{\"title\":\"星光之夜\",\"image\":\"b.png\"}]}}";
        }
        if (path.startsWith("/listen/fanxing/mv/recommend")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"mvList\":[{\"mvId\":7,\"title\":\"Rain\",\"actorName\":\"Ann\"}]}}";
        }
        if (path.startsWith("/listen/fanxing/mv/rank") && emptyRanks) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"total\":0,\"mvList\":[]}}";
        }
        if (path.startsWith("/listen/fanxing/mv/rank")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"total\":2,\"mvList\":[{\"mvId\":8,\"title\":\"Sea\",\"actorName\":\"Lin\"},{\"mvId\":9,\"title\":\"Snow\",\"actorName\":\"Mo\"}]}}";
        }
        if (path.startsWith("/listen/fanxing/mv/detail")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"mvId\":7,\"title\":\"Rain\",\"actorName\":\"Ann\",\"playUrl\":\"" + videoUrl + "\"}}";
        }
        if (path.startsWith("/listen/fanxing/mv/comment/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"total\":1,\"commentList\":[{\"commentId\":5,\"nickName\":\"Bo\",\"content\":\"Nice song\"}]}}";
        }
        return "{\"status\":1,\"servertime\":1,\"data\":{}}";
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        videoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mv/7.mp4";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            asked.add(path);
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

    private static void press(View root, String text) throws Exception {
        View view = null;
        for (int i = 0; i < 80 && view == null; i++) {
            idle(1);
            view = findText(root, text);
        }
        assertNotNull(text, view);
        idle(60); // the hall's icons take taps from 1 s (wall clock) after they are built
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void aRankTabListsTheServersMvs() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        press(root, main.getString(R.string.fx_entry_live_hall));
        press(root, "MV");
        press(root, main.getString(R.string.fx_mv_raise));
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter().getCount() < 2); i++) {
            idle(1);
            for (android.support.v4.app.Fragment tab : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
                if (tab instanceof FxMvRankListFragment && tab.isVisible()) {
                    list = ((PullToRefreshListView) tab.getView().findViewById(R.id.fx_livehall_listview)).getRefreshableView();
                }
            }
        }
        assertTrue(asked.toString(), list != null && list.getAdapter().getCount() == 2);
        assertNotNull("the server's MVs are listed", findText(list.getAdapter().getView(1, null, list), "Snow"));
        assertEquals(1, asked.stream().filter(p -> p.startsWith("/listen/fanxing/mv/rank") && p.contains("rankType=1")).count());
    }

    @Test
    public void anEmptyRankShowsItsNotice() throws Exception {
        emptyRanks = true;
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        press(root, main.getString(R.string.fx_entry_live_hall));
        press(root, "MV");
        press(root, main.getString(R.string.fx_mv_day));
        View notice = null;
        for (int i = 0; i < 200 && (notice == null || !notice.isShown()); i++) {
            idle(1);
            notice = findText(root, main.getString(R.string.fx_mv_no_data_coollap));
        }
        assertTrue(asked.toString(), notice != null && notice.isShown());
        View page = notice;
        while (page.findViewById(R.id.waitting_progress_bar) == null) {
            page = (View) page.getParent();
        }
        assertFalse("no spinner under the notice", page.findViewById(R.id.waitting_progress_bar).isShown());
    }

    @Test
    public void theHallsMvOpensPlaysAndListsItsComments() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        press(root, main.getString(R.string.fx_entry_live_hall));
        press(root, "MV");
        ListAdapter mvs = null;
        ListView list = null;
        for (int i = 0; i < 200 && (mvs == null || mvs.getCount() == 0); i++) {
            idle(1);
            if (main.getCurrentFragment() instanceof FxMvIndexFragment) {
                for (android.support.v4.app.Fragment tab : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
                    if (tab instanceof FxMvRecommendFragmente && tab.getView() != null) {
                        list = ((PullToRefreshListView) tab.getView().findViewById(R.id.fx_livehall_listview)).getRefreshableView();
                        mvs = list.getAdapter();
                    }
                }
            }
        }
        assertTrue(asked.toString(), mvs != null && mvs.getCount() > 0);
        assertTrue("the list has room on the index", list.getHeight() > 0);
        View row = mvs.getView(0, null, list);
        View mv = findText(row, "Rain");
        assertNotNull("the server's MV is listed", mv);
        while (!mv.isClickable()) {
            mv = (View) mv.getParent();
        }
        mv.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(FxMvPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(7L, play.getLongExtra("mv_id", 0));

        org.robolectric.android.controller.ActivityController<FxMvPlayActivity> opened = Robolectric.buildActivity(FxMvPlayActivity.class, play).setup();
        FxMvPlayActivity page = opened.get();
        VideoView video = (VideoView) page.findViewById(R.id.videoView);
        ListAdapter comments = null;
        for (int i = 0; i < 300 && (ReflectionHelpers.getField(video, "videoUri") == null
                || comments == null || comments.getCount() < 2); i++) {
            idle(1);
            View found = page.findViewById(R.id.mv_comment_listview);
            comments = found == null ? null : ((PullToRefreshListView) found).getRefreshableView().getAdapter();
        }
        assertEquals(videoUrl, String.valueOf((Object) ReflectionHelpers.getField(video, "videoUri")));
        MvCommentModel comment = null;
        for (int i = 0; comments != null && i < comments.getCount(); i++) {
            if (comments.getItem(i) instanceof MvCommentModel) {
                comment = (MvCommentModel) comments.getItem(i);
            }
        }
        assertNotNull(asked.toString(), comment);
        assertEquals("Nice song", comment.content);
        // signed out, the page stays, back from another screen too; sending a comment asks for the sign-in
        opened.pause().resume();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        page.findViewById(R.id.send).performClick();
        assertEquals("com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        opened.pause().stop().destroy();
    }
}
