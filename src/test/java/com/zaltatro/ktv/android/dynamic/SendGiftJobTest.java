package com.zaltatro.ktv.android.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.sendgift.MyPropertyActivity;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Gifts from the friends' feed: a work's gift button opens the gift picker with the gifts of the
 * server in the settings, and the picker's coins button opens the wallet to recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class SendGiftJobTest {
    private HttpServer server;

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private void answer(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFeedWorksGiftButtonOpensTheGiftsAndTheWallet() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/feed_events", "{\"status\":1,\"data\":{\"eventInfo\":[{\"feedId\":7,\"eventPlayer\":{\"playerId\":3,\"nickname\":\"阿星\"},"
                + "\"opusBaseInfo\":{\"opusId\":11,\"opusName\":\"小幸运\",\"opusHash\":\"H1\",\"createTime\":1,\"type\":1,\"status\":1,"
                + "\"player\":{\"playerId\":3,\"nickname\":\"阿星\"}}}]}}");
        answer("/ktv/gift_list", "{\"status\":1,\"data\":{\"list\":[{\"id\":2,\"name\":\"麦克风\",\"price\":10}]}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "我", "t", "");

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        String entry = activity.getString(R.string.ktv_friend_dynamic);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && entry.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        ListView list = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            KtvPullToRefreshListView feed = (KtvPullToRefreshListView) activity.findViewById(R.id.ktv_dynamic_list);
            list = feed == null ? null : feed.getRefreshableView();
            if (list != null && list.getAdapter() != null && listOf(list).getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        listOf(list).getView(0, null, list).findViewById(R.id.ktv_dynamic_btn_send_gift).performClick();

        Dialog picker = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            picker = ShadowDialog.getLatestDialog();
            if (picker != null && shows(picker.getWindow().getDecorView(), "麦克风")) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull(picker);
        assertTrue(shows(picker.getWindow().getDecorView(), "麦克风"));
        picker.getWindow().getDecorView().findViewById(R.id.ktv_my_property_btn).performClick();
        Intent wallet = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPropertyActivity.class.getName(), wallet.getComponent().getClassName());
    }

    @Test
    public void aFreeFlowerWithoutAFreeCountOpensTheSendDialog() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/feed_events", "{\"status\":1,\"data\":{\"eventInfo\":[{\"feedId\":7,\"eventPlayer\":{\"playerId\":3,\"nickname\":\"阿星\"},"
                + "\"opusBaseInfo\":{\"opusId\":11,\"opusName\":\"小幸运\",\"opusHash\":\"H1\",\"createTime\":1,\"type\":1,\"status\":1,"
                + "\"player\":{\"playerId\":3,\"nickname\":\"阿星\"}}}]}}");
        answer("/ktv/gift_list", "{\"status\":1,\"data\":{\"list\":[{\"id\":1,\"name\":\"鲜花\",\"price\":0},"
                + "{\"id\":9,\"name\":\"棒棒糖\",\"price\":0}]}}");
        answer("/ktv/free_gift_num", "{\"status\":1,\"data\":{\"list\":[{\"giftId\":9,\"num\":7}]}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "我", "t", "");

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        String entry = activity.getString(R.string.ktv_friend_dynamic);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && entry.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        ListView list = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            KtvPullToRefreshListView feed = (KtvPullToRefreshListView) activity.findViewById(R.id.ktv_dynamic_list);
            list = feed == null ? null : feed.getRefreshableView();
            if (list != null && list.getAdapter() != null && listOf(list).getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        listOf(list).getView(0, null, list).findViewById(R.id.ktv_dynamic_btn_send_gift).performClick();

        Dialog picker = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            picker = ShadowDialog.getLatestDialog();
            if (picker != null && shows(picker.getWindow().getDecorView(), "鲜花")
                    && shows(picker.getWindow().getDecorView(), "7")) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(shows(picker.getWindow().getDecorView(), "7"));
        GridView gifts = (GridView) picker.findViewById(R.id.ktv_gift_show_layout);
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SendGiftDialog);
    }

    private static ListAdapter listOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
