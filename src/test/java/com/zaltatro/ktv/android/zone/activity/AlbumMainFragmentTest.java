package com.zaltatro.ktv.android.zone.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Adapter;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A visitor's view of a user's album shows the pictures that the server lists. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMainFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/get_player_albums", exchange -> {
            byte[] reply = ("{\"status\":1,\"data\":{\"total\":2,\"albumInfo\":["
                    + "{\"albumId\":1,\"playerId\":3,\"url\":\"a.jpg\"},{\"albumId\":2,\"playerId\":3,\"url\":\"b.jpg\"}]}}")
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
    }

    /** The grid's pictures (its places that hold an album entry, not its header or footer rows). */
    private static int pictures(Adapter places) {
        int n = 0;
        for (int i = 0; places != null && i < places.getCount(); i++) {
            if (places.getItem(i) != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theServersPicturesAreShown() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("play_id", 3);
        args.putInt("AlbumType", 1);
        FragmentLauncher.startFragment(AlbumMainFragment.class, args);
        Adapter pictures = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            KtvPTRGridViewWithHeaderFooter grid = (KtvPTRGridViewWithHeaderFooter) activity.findViewById(R.id.gridView);
            pictures = grid == null ? null : ((android.widget.AbsListView) grid.getRefreshableView()).getAdapter();
            if (pictures(pictures) == 2) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(2, pictures(pictures));
    }
}
