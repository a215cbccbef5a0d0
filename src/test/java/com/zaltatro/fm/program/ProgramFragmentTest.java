package com.zaltatro.fm.program;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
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

@RunWith(RobolectricTestRunner.class)
public class ProgramFragmentTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/fm/program/info/list/101", exchange -> {
            byte[] body = ("{\"channel_key\":101,\"state_code\":1,\"program_list\":["
                    + "{\"program_time\":\"08:30\",\"program_name\":\"Morning\"},"
                    + "{\"program_time\":\"noon\",\"program_name\":\"No time\"},"
                    + "{\"program_time\":\"12:00\",\"program_name\":\"Noon news\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/fm/program/info/list/102", exchange -> {
            byte[] body = "{\"channel_key\":102,\"state_code\":1,\"program_list\":[]}".getBytes(StandardCharsets.UTF_8);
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
    public void theScheduleListsTheStationsProgrammesWithATime() throws Exception {
        Robolectric.buildActivity(MediaActivity.class).setup();
        Bundle args = new Bundle();
        args.putLong("radioKey", 101);
        args.putString("radioName", "City");
        FragmentLauncher.startFragment(ProgramFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ProgramFragment page = (ProgramFragment) FragmentLauncher.getHost().getCurrentFragment();
        ListView list = (ListView) page.getView().findViewById(R.id.fm_program_list_view);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Noon news", ((com.zaltatro.common.module.fm.model.ProgramEntry) list.getAdapter().getItem(1)).getProgramName());
    }

    @Test
    public void aStationWithAnEmptyScheduleShowsTheEmptyView() throws Exception {
        Robolectric.buildActivity(MediaActivity.class).setup();
        Bundle args = new Bundle();
        args.putLong("radioKey", 102);
        FragmentLauncher.startFragment(ProgramFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        View empty = page.findViewById(R.id.fm_program_list_empty);
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fm_program_loading_layout).getVisibility());
    }
}
