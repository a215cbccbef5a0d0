package com.zaltatro.ktv.android.sendgift;

import static org.junit.Assert.assertTrue;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** My gift storage lists the invite gifts and the hot gifts that the server keeps for the player. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftStorageFragmentTest {
    private HttpServer server;
    private boolean noInviteGifts;
    private volatile boolean storageEmptied;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/gift_storage", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String name = query != null && query.contains("giftSource=1") ? "玫瑰" : "话筒";
            String gifts = storageEmptied || noInviteGifts && name.equals("玫瑰") ? "" : "{\"giftId\":1,\"giftName\":\""
                    + name + "\",\"giftNum\":3,\"inviteType\":1}";
            byte[] reply = ("{\"status\":1,\"data\":{\"giftWarehouseInfo\":[" + gifts + "],\"total\":1}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
        AccountManager.signOut();
    }

    private static boolean shows(ListView list, String text) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.ktv_gift_name_left);
            if (name != null && text.equals(name.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHotGiftsAreShownWhenNoInviteGiftIsStored() throws Exception {
        noInviteGifts = true;
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        AccountManager.signIn(7, "singer", "歌手", "token", "");
        FragmentLauncher.startFragment(MyGiftStorageFragment.class, null);
        ListView list = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) activity.findViewById(R.id.ktv_gift_storage_invite_listview);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(shows(list, "话筒"));
    }

    @Test
    public void theStoredGiftsOfBothListsAreShown() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        AccountManager.signIn(7, "singer", "歌手", "token", "");
        FragmentLauncher.startFragment(MyGiftStorageFragment.class, null);
        ListView list = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) activity.findViewById(R.id.ktv_gift_storage_invite_listview);
            if (list != null && list.getAdapter() != null && shows(list, "玫瑰") && shows(list, "话筒")) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(shows(list, "玫瑰"));
        assertTrue(shows(list, "话筒"));
    }
    /** Back from using the last gifts, both lists come back empty: the page says the storage is empty. */
    @Test
    public void storageEmptiedWhileAwayShowsTheEmptyViewOnReturn() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        AccountManager.signIn(7, "singer", "歌手", "token", "");
        FragmentLauncher.startFragment(MyGiftStorageFragment.class, null);
        ListView list = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) activity.findViewById(R.id.ktv_gift_storage_invite_listview);
            if (list != null && list.getAdapter() != null && shows(list, "玫瑰") && shows(list, "话筒")) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(shows(list, "玫瑰"));
        View use = list.findViewById(R.id.ktv_gift_use_btn_left);
        storageEmptied = true;
        use.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        View empty = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            empty = activity.findViewById(R.id.ktv_emptylayout_view_empty_wrap);
            if (empty != null && empty.isShown()) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(empty != null && empty.isShown());
    }
}
