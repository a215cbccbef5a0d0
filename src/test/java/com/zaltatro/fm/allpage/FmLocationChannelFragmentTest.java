package com.zaltatro.fm.allpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.db.entity.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FmLocationChannelFragmentTest {

    private HttpServer server;
    private volatile String path;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/fm/channel/list", exchange -> {
            path = exchange.getRequestURI().getRawPath();
            byte[] body = ("{\"program_info_list\":[{\"channel_key\":301,\"channel_name\":\"Traffic\","
                    + "\"hz\":\"FM103.9 City\",\"channel_image_url\":\"http://127.0.0.1/t.png\",\"program_key\":9,"
                    + "\"program_name\":\"Rush hour\",\"listener_count\":40}]}").getBytes(StandardCharsets.UTF_8);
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

    @Test
    public void aCitysPageListsItsStationsFromTheSettingsServer() throws Exception {
        Robolectric.buildActivity(MediaActivity.class).setup();
        Category city = new Category();
        city.setCategoryId(12);
        city.setCategoryName("Hangzhou");
        Bundle args = new Bundle();
        args.putParcelable("fm_location_category", city);
        FragmentLauncher.startFragment(FmLocationChannelFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FmLocationChannelFragment page = (FmLocationChannelFragment) FragmentLauncher.getHost().getCurrentFragment();
        ListView list = (ListView) page.getView().findViewById(R.id.fm_location_listview);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        RadioEntry station = (RadioEntry) list.getAdapter().getItem(0);
        assertEquals("Traffic", station.getRadioName());
        assertEquals("FM103.9", station.getRadioHz());
        assertTrue(path, path.endsWith("/program_info_list/type/1/type_key/12"));
    }
}
