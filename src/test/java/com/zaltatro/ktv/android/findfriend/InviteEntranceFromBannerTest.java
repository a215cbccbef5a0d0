package com.zaltatro.ktv.android.findfriend;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.AutoRunViewPager;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.invitesong.SendInviteSongFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The invitations from the start: the library's recommend banner that names the karaoke page id
 * 2010 opens the invitations page (through the host's launcher and KtvJsonEntrance), whose
 * 我发出的 lists one's invitations from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteEntranceFromBannerTest {
    private HttpServer server;

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the recommend tab's answer is cached at one path for all tests and kept while the server's timestamp stays:
        // the test starts without another test's answer
        new java.io.File(com.zaltatro.common.constant.CommonConstants.REC_DETAIL_CACHE_PATH).delete();
        answer("/listen/music/discovery/rec/detail", "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":5,"
                + "\"info\":{\"entry\":[],\"song\":[],\"topic\":[]}}}");
        answer("/listen/music/discovery/rec/banner", "{\"status\":1,\"data\":{\"info\":[{\"id\":1,\"type\":15,\"title\":\"约歌\","
                + "\"extra\":{\"kanchangid\":2010,\"kanchangparams\":1}}]}}");
        answer("/ktv/send_invite_song_list", "{\"status\":1,\"data\":{\"list\":[{\"recordId\":5,\"inviteId\":9,\"songId\":12,"
                + "\"status\":2001,\"opusName\":\"小情歌\",\"giftName\":\"玫瑰\",\"playerBase\":{\"playerId\":3,"
                + "\"nickname\":\"阿明\",\"sex\":1}}],\"successNum\":1}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(7, "singer", "歌手", "token", "");
    }

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(20);
        Thread.sleep(20);
    }

    private static boolean listed(View lists, String song) {
        ListView list = ((KtvPullToRefreshListView) lists).getRefreshableView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.ktv_send_invite_song_name);
            if (name != null && song.equals(name.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theBannerOpensTheInvitationsAndTheSentOnesAreListed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.discovery_main).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        AutoRunViewPager banner = null;
        for (int i = 0; i < 300 && (banner == null || banner.getAdapter() == null || banner.getAdapter().getCount() == 0); i++) {
            idle();
            banner = (AutoRunViewPager) activity.findViewById(R.id.discovery_rec_view_pager);
        }
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertTrue(String.valueOf(FragmentLauncher.getHost().getCurrentFragment()),
                FragmentLauncher.getHost().getCurrentFragment() instanceof InviteSongEntranceFragment);

        activity.findViewById(R.id.ktv_invite_send_song_layout).performClick();
        idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof SendInviteSongFragment);
        boolean shown = false;
        for (int i = 0; i < 500 && !shown; i++) {
            idle();
            shown = listed(activity.findViewById(R.id.ktv_send_invite_song_all_lv), "小情歌");
        }
        assertTrue(shown);
    }
}
