package com.zaltatro.ktv.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.message.activity.MessageMainFragment;
import com.zaltatro.proto.sing.News;
import com.zaltatro.proto.sing.Player;
import com.zaltatro.proto.sing.Scommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's entry opens the older karaoke home; a message that comes in shows its notice, which opens
 * the message home (after the karaoke sign-in) with my messages from the server in the settings; at the
 * list's end the messages before the last one held are asked and added.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvHomeTest {
    private HttpServer server;
    private volatile long nextPageFrom;

    @After
    public void stopServer() {
        AccountManager.signOut();
        GlobalUser2.reloadPlayerInfo();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void answer(HttpServer server, String path, com.google.protobuf.MessageLite body) {
        server.createContext(path, exchange -> {
            byte[] bytes = Scommon.SMessage.newBuilder().setCode(0).setBody(body.toByteString()).build().toByteArray();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null) {
                    texts(row, out);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aNewMessagesNoticeOpensTheMessageHomeWithMyMessages() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer(server, "/ktv/user/url/login", Player.SLogin.newBuilder()
                .setPlayerBase(Scommon.PlayerBase.newBuilder().setPlayerId(9).setNickname("我")).build());
        // a full first page (20, the newest first); asked from the last one's time, the page after it
        server.createContext("/ktv/message/url/my", exchange -> {
            byte[] sent = exchange.getRequestBody().readAllBytes();
            Scommon.CMessage request = Scommon.CMessage.parseFrom(java.util.Arrays.copyOfRange(sent, 8, sent.length));
            long from = News.CMyMessage.parseFrom(request.getBody()).getStartTime();
            News.SMyMessage.Builder page = News.SMyMessage.newBuilder();
            if (from == 0) {
                for (int i = 0; i < 20; i++) {
                    page.addMyMsg(News.MyMessage.newBuilder().setPlayerBase(Scommon.PlayerBase.newBuilder().setPlayerId(3)
                            .setNickname("阿星")).setTime(1000L - i).setAction(1).setContent(i == 0 ? "唱得真好" : "消息" + i)
                            .setOpusId(11).setOpusName("小幸运"));
                }
            } else {
                nextPageFrom = from;
                page.addMyMsg(News.MyMessage.newBuilder().setPlayerBase(Scommon.PlayerBase.newBuilder().setPlayerId(4)
                        .setNickname("小花")).setTime(from - 1).setAction(1).setContent("更早的消息").setOpusId(12));
            }
            byte[] bytes = Scommon.SMessage.newBuilder().setCode(0).setBody(page.build().toByteString()).build().toByteArray();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "n", "t", "");

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && activity.getString(R.string.ktv_home_entry).contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof KtvMainFragment);
        View notice = activity.findViewById(R.id.ktv_new_message_warn_layout);
        assertEquals(View.GONE, notice.getVisibility());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.zaltatro.ktv.action.message"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notice.getVisibility());
        notice.performClick();

        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 300 && !shown.contains("唱得真好"); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof MessageMainFragment) {
                texts(FragmentLauncher.getHost().getCurrentFragment().getView(), shown);
            }
        }
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MessageMainFragment);
        assertTrue(shown.toString(), shown.contains("阿星") && shown.contains("唱得真好"));
        assertEquals(9, GlobalUser2.getKtvUserId());

        // scrolled to its end, the list asks the messages before the last one held and adds them
        android.widget.ListView list = ((com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView)
                activity.findViewById(R.id.ktv_mymessage_list_view)).getRefreshableView();
        android.widget.AbsListView.OnScrollListener scroll = Shadows.shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        for (int i = 0; i < 300 && !shown.contains("更早的消息"); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(FragmentLauncher.getHost().getCurrentFragment().getView(), shown);
        }
        assertEquals(981L, nextPageFrom);
        assertTrue(shown.contains("更早的消息") && shown.contains("唱得真好"));
    }
}
