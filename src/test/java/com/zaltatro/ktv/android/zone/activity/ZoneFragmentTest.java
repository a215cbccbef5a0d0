package com.zaltatro.ktv.android.zone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.proto.sing.Player;
import com.zaltatro.proto.sing.Scommon;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A user's space shows the user that the server describes and, on its first tab, the user's works. */
@RunWith(RobolectricTestRunner.class)
public class ZoneFragmentTest {
    private HttpServer server;

    private void answer(String path, String data) {
        server.createContext(path, exchange -> {
            byte[] reply = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/get_zone_player_info", "{\"playInfo\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1}}");
        answer("/ktv/opus_list", "{\"count\":1,\"opusInfo\":[{\"listenNum\":8,\"praiseNum\":2,"
                + "\"baseInfo\":{\"opusId\":5,\"opusName\":\"夜曲\",\"status\":1,"
                + "\"player\":{\"playerId\":3,\"nickname\":\"阿明\"}}}]}");
        answer("/ktv/ktv_fans_list", "{\"player\":[{\"playerId\":8,\"nickname\":\"小花\"}]}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        AccountManager.signOut();
        GlobalUser2.reloadPlayerInfo();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static boolean listsWork(ListView list, String title) {
        ListAdapter rows = list == null ? null : list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.zone_opus_item_song_title_text);
            if (name != null && title.equals(name.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theUserAndTheWorksAreShown() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 3);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
        ListView list = null;
        TextView nickname = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = activity.findViewById(R.id.list_view);
            list = lists instanceof KtvPullToRefreshListView ? ((KtvPullToRefreshListView) lists).getRefreshableView() : null;
            nickname = (TextView) activity.findViewById(R.id.ktv_zone_nick_name_text);
            if (listsWork(list, "夜曲") && nickname != null && "阿明".contentEquals(nickname.getText())) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(listsWork(list, "夜曲"));
        assertEquals("阿明", nickname.getText().toString());
    }

    /** The space's fans count opens the user's fans (the user centre's page, named by the space), listed from the server. */
    @Test
    public void theFansOfTheSpaceAreListed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 3);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            TextView nickname = (TextView) activity.findViewById(R.id.ktv_zone_nick_name_text);
            if (nickname != null && "阿明".contentEquals(nickname.getText())) {
                break;
            }
            Thread.sleep(50);
        }
        activity.findViewById(R.id.ktv_zone_fans_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof FansFollowListFragment);
        boolean listed = false;
        for (long end = System.currentTimeMillis() + 30000; !listed && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.list_view);
            ListAdapter rows = lists instanceof KtvPullToRefreshListView ? ((KtvPullToRefreshListView) lists).getRefreshableView().getAdapter() : null;
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                View row = rows.getView(i, null, null);
                TextView name = row == null ? null : (TextView) row.findViewById(R.id.zone_fans_follow_item_nickname);
                listed |= name != null && "小花".contentEquals(name.getText());
            }
            Thread.sleep(50);
        }
        assertTrue(listed);
    }

    /** The works shown, the invitations tab's failed load shows the error, whose tap asks the invitations again. */
    @Test
    public void theInvitationsTabShowsItsErrorAndRetries() throws Exception {
        final java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        server.createContext("/ktv/invite_opus_list_secondary", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 3);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = activity.findViewById(R.id.list_view);
            if (listsWork(lists instanceof KtvPullToRefreshListView ? ((KtvPullToRefreshListView) lists).getRefreshableView() : null, "夜曲")) {
                break;
            }
            Thread.sleep(50);
        }
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        ((KtvPullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView()
                .findViewById(R.id.zone_invite_opus_rb).performClick();
        KtvEmptyView empty = (KtvEmptyView) page.findViewById(R.id.ktv_empty_view);
        for (long end = System.currentTimeMillis() + 30000;
                empty.getEmptyType() != KtvEmptyView.TYPE_ERROR && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(KtvEmptyView.TYPE_ERROR, empty.getEmptyType());
        empty.findViewById(R.id.ktv_emptylayout_view_error_wrap).performClick();
        for (long end = System.currentTimeMillis() + 30000; asked.get() < 2 && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, asked.get());
    }

    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.widget.AdapterView) {
            android.widget.Adapter rows = ((android.widget.AdapterView<?>) view).getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                if (shows(rows.getView(i, null, (android.view.ViewGroup) view), text)) {
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Signed in, the karaoke home's "我的" opens one's own space; with no works yet it says so. */
    @Test
    public void theHomesMineOpensOnesOwnSpaceWithNoWorks() throws Exception {
        server.createContext("/ktv/user/url/login", exchange -> {
            byte[] reply = Scommon.SMessage.newBuilder().setCode(0).setBody(Player.SLogin.newBuilder()
                    .setPlayerBase(Scommon.PlayerBase.newBuilder().setPlayerId(5).setNickname("我")).build()
                    .toByteString()).build().toByteArray();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        answer("/ktv/get_my_zone_info", "{\"playInfo\":{\"playerId\":5,\"nickname\":\"我\",\"sex\":1}}");
        answer("/ktv/opus_list_self", "{\"count\":0,\"opusInfo\":[]}");
        AccountManager.signIn(5, "u", "我", "t", "");
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        android.view.ViewGroup entries = (android.view.ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View entry = entries.getChildAt(i);
            if (entry instanceof android.widget.Button && activity.getString(R.string.ktv_home_entry).contentEquals(((TextView) entry).getText())) {
                entry.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // the karaoke sign-in runs first, then the space opens
        activity.findViewById(R.id.my_home).performClick();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && !(FragmentLauncher.getHost().getCurrentFragment() instanceof ZoneFragment); ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof ZoneFragment);
        assertEquals(5, GlobalUser2.getKtvUserId());
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        for (long end = System.currentTimeMillis() + 30000; !shows(page, "TA还没有作品") && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shows(page, "我的空间") && shows(page, "TA还没有作品"));
    }
    /** Signed in, a praise on the space's dynamics that the server answers without a true flag leaves the work's praises as they were. */
    @Test
    public void aPraiseTheServerDoesNotConfirmIsNotCounted() throws Exception {
        answer("/ktv/friend_events", "{\"eventInfo\":[{\"praiseNum\":2,\"eventPlayer\":{\"playerId\":3,\"nickname\":\"阿明\"},\"praisePlayerList\":[],\"commentList\":[],"
                + "\"sendGiftPlayer\":[],\"opusBaseInfo\":{\"opusId\":5,\"opusName\":\"夜曲\",\"type\":1,"
                + "\"player\":{\"playerId\":3,\"nickname\":\"阿明\"}}}]}");
        answer("/ktv/opus_praise", "{}");
        AccountManager.signIn(5, "u", "我", "t", "");
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 3);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.zone_dynamic_rb).performClick();
        ListView list = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = activity.findViewById(R.id.list_view);
            list = lists instanceof KtvPullToRefreshListView ? ((KtvPullToRefreshListView) lists).getRefreshableView() : null;
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
                break;
            }
            Thread.sleep(50);
        }
        int row = list.getHeaderViewsCount();
        com.zaltatro.dto.sing.event.EventInfo event = (com.zaltatro.dto.sing.event.EventInfo) list.getAdapter().getItem(row);
        list.getAdapter().getView(row, null, list).findViewById(R.id.ktv_dynamic_praise_layout).performClick();
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, event.getPraiseNum());
    }
}
