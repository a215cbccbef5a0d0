package com.zaltatro.ktv.android.song.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.main.activity.KtvMainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The karaoke home's search tile opens the song search: an empty word is refused, a word lists the server's songs. */
@RunWith(RobolectricTestRunner.class)
public class SearchSongFragmentTest {
    private HttpServer server;
    private final List<String> asked = new ArrayList<String>();

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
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
    public void anEmptyWordIsRefusedAndAWordListsTheServersSongs() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/song_search", exchange -> {
            synchronized (asked) {
                asked.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            }
            byte[] body = ("{\"status\":1,\"data\":{\"total\":1,\"lists\":[{\"id\":7,\"songName\":\"晴天\","
                    + "\"singerName\":\"周杰伦\",\"hashKey\":\"H7\",\"fileSize\":1024}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(KtvMainFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.search_song_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof SearchSongFragment);
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();

        page.findViewById(R.id.ktv_btn_search).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        ((KtvClearEditText) page.findViewById(R.id.ktv_search_song_edit_text)).getEditText().setText("晴天");
        page.findViewById(R.id.ktv_btn_search).performClick();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 300 && !shown.contains("晴天"); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(page.findViewById(R.id.ktv_search_song_list), shown);
        }
        assertTrue(shown.toString(), shown.contains("晴天"));
        synchronized (asked) {
            assertEquals(asked.toString(), 1, asked.size());
            assertTrue(asked.get(0), asked.get(0).contains("keyword=晴天") && asked.get(0).contains("page=1"));
        }
    }

    @Test
    public void aLinkBannerWithoutItsLinkIsTappedAndTheSearchStays() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/ads_banner_image", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"bannerId\":3,\"gotype\":3,\"url\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/ad.png\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(KtvMainFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.search_song_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View banner = FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.ktv_ads_content);
        for (int i = 0; i < 300 && !banner.isShown(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(banner.isShown());

        banner.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof SearchSongFragment);
    }
}
